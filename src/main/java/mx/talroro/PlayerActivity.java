/*
 * Runs a full-screen video player in a TextureVideoView, playing either a single file handed over
 * by HomeActivity or an entry of the shared VideoAdapter.allVideos list, with an overlay of
 * buttons, a seek bar and gesture controls. A single-finger horizontal drag seeks, a vertical drag
 * on the right half changes the music stream volume and one on the left half changes the window
 * brightness, while a two-finger pinch scales the whole layout. After each prepare a 1 ms polling
 * loop drives the seek bar, the time labels and end-of-video detection, which moves on to the next
 * list entry. Overlay visibility follows a hide timer that callers re-arm in a fixed order: remove
 * pending callbacks, call initHideControls, then post the hiding runnable. Player state is packed
 * into a Bundle in onPause, kept in the static AdHelper.playerState, applied again in onResume,
 * and cleared by onBackPressed.
 */
package mx.talroro;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sprylab.android.widget.TextureVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import mx.talroro.utils.AdHelper;
import mx.talroro.video.VideoAdapter;

/**
 * Acts as the click listener for every overlay button itself, so a single onClick tells them apart
 * by view identity.
 */
public class PlayerActivity extends AppCompatActivity implements View.OnClickListener {

    public ImageView volumeIcon;
    public ImageView brightnessIcon;
    public ImageView backButton;
    public ImageView backwardButton;
    public ImageView forwardButton;
    public FrameLayout centerBox;
    AlertDialog audioTrackDialog;
    public ImageView videoToggleButton;
    public ImageView audioToggleButton;
    public LinearLayout volumeBox;
    public TextView volumeText;
    public LinearLayout brightnessBox;
    public TextView brightnessText;
    public LinearLayout fastForwardBox;
    public TextView fastForwardText;
    public TextView fastForwardTargetText;
    public TextView fastForwardAllText;
    public ImageView audioTrackButton;
    public ImageView playPauseButton;
    public ImageView captureButton;
    public TextView titleText;
    public ImageView previousButton;
    public ImageView nextButton;
    public ImageView lockButton;
    public ImageView unlockButton;
    public LinearLayout topLayout;
    public LinearLayout bottomLayout;
    public RelativeLayout mainLayout;
    public TextView currentTimeText;
    public TextView endTimeText;
    public SeekBar progressBar;
    /**
     * The MediaPlayer passed to onPrepared, used by the audio track dialog; while it is null the
     * dialog lists no tracks.
     */
    public MediaPlayer trackPlayer;
    public ImageView cropButton;
    public ImageView rotateButton;
    /**
     * True draws the video at alpha 1; false makes the picture transparent by alpha 0, without
     * stopping playback.
     */
    public boolean videoVisible = true;
    public SeekBar seekBar;
    /**
     * Mirrors the speaker icon; set by the audio toggle, by adjustVolume when a drag reaches 0%,
     * and by SettingsObserver when the system volume changes.
     */
    public boolean audioMuted = true;
    /**
     * Index into the full track info array, which holds tracks of every type, not a count of audio
     * tracks.
     */
    int selectedTrackIndex;
    MediaMetadataRetriever metadataRetriever;
    boolean isPlaying = true;
    /**
     * Cached by updateProgress and onPause; position and duration are in milliseconds.
     */
    long duration = 0;
    long position = 0;
    /**
     * Seek bar units, 0 to 1000, where 1000 is the end of the video; onResume turns it back into
     * milliseconds.
     */
    int progress = 0;
    /**
     * 0 means no orientation has been chosen for the current video yet; onVideoSizeChanged then
     * sets 1 for portrait or 2 for landscape, and playNext and playPrevious reset it to 0.
     */
    int orientation =0;
    /**
     * Index into VideoAdapter.allVideos; -1 until onCreate reads the "position" extra from the
     * intent.
     */
    int currentIndex = -1;
    Uri videoUri = null;
    String videoPath = "";
    public boolean gesturesEnabled = true;
    /**
     * Although it starts at 0.25, the first onScale call raises it to at least 1.0 before it is
     * applied.
     */
    private float zoomScale = 0.25f;
    TextureVideoView videoView;
    MediaPlayer preparedPlayer;
    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progressSeek, boolean fromUser) {
            // Stored for every change, including the programmatic ones made by updateProgress, so
            // the field always holds the bar's latest value.
            progress = progressSeek;
            // Programmatic updates from the polling loop stop here; seeking on them would fight
            // the playback position.
            if (!fromUser) {
                return;
            }
            // Maps per-mille to milliseconds, e.g. duration 120000 and progress 250 give 30000 ms,
            // shown as "00:30".
            int newPosition = (int) (duration * progressSeek / 1000.0);
            String time = formatTime(newPosition);
            videoView.seekTo(newPosition);
            currentTimeText.setText(time);
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
            // Cancels the hide timer while a finger is on the bar, so the controls stay up during
            // the drag.
            hideHandler.removeCallbacksAndMessages(null);
        }

        // Seeks once more to where the thumb was released, then re-arms the hide timer with a 1 s
        // delay, shorter than the 2.5 s used elsewhere.
        public void onStopTrackingTouch(SeekBar seekBar) {
            int newPosition = (int) (duration * seekBar.getProgress() / 1000.0);
            String time = formatTime(newPosition);
            videoView.seekTo(newPosition);
            currentTimeText.setText(time);
            hideHandler.removeCallbacksAndMessages(null);
            initHideControls();
            hideHandler.postDelayed(hideControlsRunnable, 1000L);
        }
    };
    /**
     * Main-thread handler that runs progressUpdater; onPrepared removes its callbacks before
     * starting the loop again.
     */
    private Handler progressHandler = new Handler();
    private Runnable progressUpdater = new Runnable() {
        public void run() {
            updateProgress();
            // Re-posts itself with a 1 ms delay, so progress polling runs as often as the main
            // thread allows, until onDestroy removes it.
            progressHandler.postDelayed(this, 1);
        }
    };
    /**
     * Label such as "Track 2" of the audio track picked in the dialog; empty until a track is
     * picked, and saved under "selectLanguage".
     */
    public String selectedTrackLabel = "";
    MediaPlayer.TrackInfo trackInfos[] = null;
    public int cropMode = 0;
    /**
     * Replaced by a new Handler on each initHideControls call; removeCallbacksAndMessages only
     * drops messages posted through the same handler, so callers must clear the old one before
     * replacing it.
     */
    Handler hideHandler;
    Runnable hideControlsRunnable;
    public boolean locked = false;
    private AudioManager audioManager;
    private int maxVolume;
    /**
     * -1 means no volume drag is in progress; the first step of a drag reads the stream volume
     * here, and ACTION_UP resets it, so each drag is measured from the volume at its start.
     */
    private int initialVolume = -1;
    private int screenWidth;
    private ScaleGestureDetector scaleDetector;
    private SettingsObserver settingsObserver;
    /**
     * Last seek position chosen by a horizontal drag, in milliseconds and clamped to the video's
     * length.
     */
    private long seekTarget = -1L;
    private float savedBrightness = -1.0f;
    /**
     * Same drag-start rule as initialVolume, but for the window brightness in the range 0.01 to
     * 1.0.
     */
    private float initialBrightness = -1.0f;
    /**
     * Tracks whether immersive flags are set, so a single tap can switch between hiding and
     * showing the system bars.
     */
    public boolean systemUiHidden = true;
    boolean controlsShown = true;

    /**
     * Truncates to whole seconds and adds an hours field only from one hour on, e.g. 3725000 ms
     * gives "01:02:05" and 65000 ms gives "01:05".
     */
    private String formatTime(long timeMs) {
        int totalSeconds = (int) (timeMs / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }
    }

    /**
     * percent is the fraction of the video view's height dragged upward, negative when dragging
     * down; it is added to the volume at drag start, scaled by the stream's maximum.
     */
    private void adjustVolume(float percent) {
        if (initialVolume == -1) {
            initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Guards the base against a negative reading, so the sum below starts from 0 at worst.
            if (initialVolume < 0) initialVolume = 0;
        }
        // e.g. maxVolume 15, initialVolume 6 and percent 0.4 give 6 + 6 = 12; the result is then
        // clamped to 0..maxVolume.
        int newVolume = (int) (percent * maxVolume) + initialVolume;
        if (newVolume > maxVolume) newVolume = maxVolume;
        else if (newVolume < 0) newVolume = 0;
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
        // 12 of 15 gives 80, shown as "80%"; only exactly 0 is shown as "off".
        int volumePercent = (int) (newVolume * 1.0 / maxVolume * 100);
        String text = volumePercent + "%";
        if (volumePercent == 0) {
            text = "off";
        }
        Log.d("onPLayerHandler", " ---onVolumeSlide -- " + text);
        // Keeps the mute flag and both icons in step with the new level, so the audio toggle acts
        // from the right state afterwards.
        if (volumePercent == 0) {
            audioMuted = true;
            audioToggleButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_mute));
            volumeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_off_white_36dp));
        } else {
            audioMuted = false;
            audioToggleButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_high_volume));
            volumeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_up_white_36dp));
        }
        // Only one feedback box is shown at a time; each of the three adjusters hides the other
        // two.
        brightnessBox.setVisibility(View.GONE);
        fastForwardBox.setVisibility(View.GONE);
        volumeBox.setVisibility(View.VISIBLE);
        volumeText.setText(text);
    }

    /**
     * percent is the signed fraction of the view width dragged, positive for a rightward drag;
     * each scroll event shows the bars and restarts the 2.5 s hide timer.
     */
    private void adjustProgress(float percent) {
        topLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        hideHandler.removeCallbacksAndMessages(null);
        initHideControls();
        hideHandler.postDelayed(hideControlsRunnable, 2500L);
        long currentPosition = videoView.getCurrentPosition();
        // Local values read from the view; the duration field is left for updateProgress to set.
        long duration = videoView.getDuration();
        // A full-width drag moves at most 5 s; forward it never passes the remaining time, and
        // backward the clamp below stops it at 0.
        long deltaMax = percent < 0 ? 5000L : Math.min(5000L, duration - currentPosition);
        // e.g. percent 0.5 with at least 5 s left gives a delta of 2500 ms.
        long delta = (long) (deltaMax * percent);
        // Clamped to 0..duration; at the lower bound the delta is rewritten so the label shows the
        // jump that really happens.
        seekTarget = delta + currentPosition;
        if (seekTarget > duration) {
            seekTarget = duration;
        } else if (seekTarget <= 0) {
            seekTarget = 0;
            // e.g. at 3000 ms with a delta of -4000 the target becomes 0 and the delta -3000,
            // shown as "-3s".
            delta = -currentPosition;
        }
        videoView.seekTo((int) seekTarget);
        // Whole seconds, truncated toward zero, so 2500 ms shows "+2s"; a sign is added only for
        // positive values, since negatives carry their own.
        int showDelta = (int) delta / 1000;
        Log.d("onPLayerHandler", " ---onProgressSlide -- " + seekTarget);
        brightnessBox.setVisibility(View.GONE);
        fastForwardBox.setVisibility(View.VISIBLE);
        volumeBox.setVisibility(View.GONE);
        String text = (showDelta > 0 ? "+" : "") + showDelta;
        fastForwardText.setVisibility(View.VISIBLE);
        fastForwardTargetText.setVisibility(View.VISIBLE);
        fastForwardAllText.setVisibility(View.VISIBLE);
        fastForwardText.setText(text + "s");
        // Shows the target and the total side by side, e.g. "00:32/" followed by "02:00".
        fastForwardTargetText.setText(formatTime(seekTarget) + "/");
        fastForwardAllText.setText(formatTime(duration));
    }

    /**
     * percent is the fraction of view height dragged upward, added directly to the drag-start
     * brightness of the window, not of the system setting.
     */
    private void adjustBrightness(float percent) {
        if (initialBrightness < 0) {
            initialBrightness = getWindow().getAttributes().screenBrightness;
            // A negative window value means the window follows the system brightness; such a
            // value, or 0, starts the drag from 0.5.
            if (initialBrightness <= 0.0f) {
                initialBrightness = 0.5f;
            } else if (initialBrightness < 0.01f) {
                initialBrightness = 0.01f;
            }
        }
        Log.d(this.getClass().getSimpleName(), "brightness:" + initialBrightness + ",percent:" + percent);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // e.g. start 0.5 and percent 0.3 give 0.8, shown as "80%"; results are clamped to
        // 0.01..1.0, so the screen never goes fully dark.
        attributes.screenBrightness = initialBrightness + percent;
        if (attributes.screenBrightness > 1.0f) {
            attributes.screenBrightness = 1.0f;
        } else if (attributes.screenBrightness < 0.01f) {
            attributes.screenBrightness = 0.01f;
        }
        brightnessBox.setVisibility(View.VISIBLE);
        fastForwardBox.setVisibility(View.GONE);
        volumeBox.setVisibility(View.GONE);
        Log.d("onPLayerHandler", " ---onBrightnessSlide -- " + (int) (attributes.screenBrightness * 100) + "%");
        brightnessText.setText((int) (attributes.screenBrightness * 100) + "%");
        // Applied last, after the label, and only to this window; leaving the player with back
        // discards it.
        getWindow().setAttributes(attributes);
    }

    /**
     * Called by the polling loop; reads the live position and duration from the view, updates the
     * bar and labels, and checks for the end of the video.
     */
    private long updateProgress() {
        long position = videoView.getCurrentPosition();
        long duration = videoView.getDuration();
        if (progressBar != null) {
            // Before preparation the duration is not positive, so the bar and the end check are
            // skipped and only the labels update.
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                progressBar.setProgress((int) pos);
                Log.d("onPlayerProgress", (int) pos + "");
                // The end-of-video check runs on every bar update, so finishing a video is
                // detected within one polling cycle.
                updatePlayState((int) pos);
            }
            videoView.getBufferPercentage();
        }
        // These fields are what the seek bar listener uses to turn per-mille values back into
        // milliseconds.
        this.duration = duration;
        this.position = position;
        currentTimeText.setText(formatTime(position));
        endTimeText.setText(formatTime(this.duration));
        return position;
    }

    /**
     * <p>This Method are used for capture video play to screen short. that screen shorts are save in your folder<p/>
     */
    private void captureScreenshot() {

        // The file name uses Date.toString().
        final Date now = new Date();

        try {
            // Captures go to one folder at the root of external storage; mkdir creates only that
            // last level.
            String mPath = Environment.getExternalStorageDirectory().toString() + "/Mx Player Capture";

            File folder = new File(mPath);
            if (!folder.exists()) {
                folder.mkdir();
            }
            final String path = mPath + "/" + now + ".jpg";
            // Grabs the frame currently on the texture; onClick pauses the view first, so the
            // preview matches what was on screen.
            final Bitmap bitmap = videoView.getBitmap();
            View dialogView = LayoutInflater.from(this).inflate(R.layout.capture_dailog, null);

            ImageView screenshotView = (ImageView) dialogView.findViewById(R.id.ivImage);
            screenshotView.setImageBitmap(bitmap);
            // Nothing is written until SAVE is pressed; the preview dialog holds the bitmap and
            // the target path until then.
            AlertDialog.Builder alert = new AlertDialog.Builder(PlayerActivity.this);
            alert.setView(dialogView);
            alert.setPositiveButton("SAVE", new DialogInterface.OnClickListener() {

                // Playback resumes only after a successful write; on an I/O error a message says
                // so and the video stays paused.
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    File imagePath = new File(path);
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(imagePath);
                        // JPEG at quality 100, written to the path built from the capture time.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                        fos.close();
                        videoView.start();
                        isPlaying = true;
                        playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_button));
                        hideHandler.removeCallbacksAndMessages(null);
                        initHideControls();
                        hideHandler.postDelayed(hideControlsRunnable, 2500L);
                        Toast.makeText(PlayerActivity.this, "Your Capturing Screenshort Save To SDCard", Toast.LENGTH_LONG).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(PlayerActivity.this, "Screenshot not saved", Toast.LENGTH_LONG).show();
                    } finally {
                        try {
                            if (fos != null) {
                                fos.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
            // Cancel starts playback and shows the pause icon, whatever the play state was before
            // the capture.
            alert.setNegativeButton("CANCLE", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    videoView.start();
                    isPlaying = true;
                    playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_button));
                    hideHandler.removeCallbacksAndMessages(null);
                    initHideControls();
                    hideHandler.postDelayed(hideControlsRunnable, 2500L);
                }
            });

            // Any exception while setting up the folder or the dialog falls through to the catch
            // below, and the video stays paused.
            alert.create().show();

        } catch (Throwable t) {
            // Several error may come out with file handling or OOM
            t.printStackTrace();
        }

    }


    /**
     * Builds a dialog with one radio button per audio track; picking one switches tracks, and the
     * dialog pauses playback while open without changing isPlaying.
     */
    public void showAudioTrackDialog(boolean isPause) throws Exception {
        try {
            final AlertDialog.Builder alertAudioTrack = new AlertDialog.Builder(PlayerActivity.this);
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.selectaudiotrack_dialog, null);
            alertAudioTrack.setView(dialogView);
            // Not cancelable, so the dialog ends only through a selection or one of its two
            // buttons.
            alertAudioTrack.setCancelable(false);
            RadioGroup radioGroup = (RadioGroup) dialogView.findViewById(R.id.radiogroup);
            if (trackPlayer != null) {
                // getTrackInfo returns tracks of every type; only audio ones get a button,
                // numbered in the order they appear.
                trackInfos = trackPlayer.getTrackInfo();
                int audioCount = 0;
                for (int i = 0; i < trackInfos.length; i++) {
                    if (trackInfos[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                        // Labels number the audio tracks in order: "Track 1", "Track 2", ...
                        final String trackLabel = "Track " + (++audioCount);

                        RadioButton rdbtn = new RadioButton(PlayerActivity.this);
                        rdbtn.setTextSize(15);
                        rdbtn.setPadding(5, 5, 5, 5);

                        rdbtn.setText(trackLabel);
                        // Checks the button of the previously chosen label and selects that track
                        // again; an empty label matches no button.
                        if (trackLabel.equalsIgnoreCase(selectedTrackLabel)) {
                            selectedTrackIndex = i;
                            trackPlayer.selectTrack(selectedTrackIndex);
                            rdbtn.setChecked(true);
                        }
                        // The button id is the track's index in the full array, not its audio
                        // number.
                        rdbtn.setId(i);
                        radioGroup.addView(rdbtn, new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT));
                    }
                }
            }
            // Added after the buttons, so the setChecked call above does not trigger a switch.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int selectedId) {
                    try {
                        // Runs the same numbering again so the label compared here matches the one
                        // on the button.
                        trackInfos = trackPlayer.getTrackInfo();
                        int audioCount = 0;
                        for (int count = 0; count < trackInfos.length; count++) {
                            if (trackInfos[count].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                                final String trackLabel = "Track " + (++audioCount);
                                // The chosen track is found again by comparing labels, not ids;
                                // each audio track has its own label.
                                if (trackLabel.equals(((RadioButton) group.findViewById(selectedId)).getText())) {
                                    selectedTrackLabel = trackLabel;
                                    selectedTrackIndex = count;
                                    // Dismissed before switching, so the dialog closes even if
                                    // selectTrack throws.
                                    audioTrackDialog.dismiss();
                                    // While paused only the label and index are recorded; the next
                                    // opening of the dialog selects that track.
                                    if (isPlaying) {
                                        trackPlayer.selectTrack(count);
                                        // After switching, playback jumps 1 s ahead of the current
                                        // position and resumes.
                                        videoView.seekTo(videoView.getCurrentPosition() + 1000);
                                        videoView.start();
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            // This button only closes the dialog; playback stays paused.
            Button btnyes = (Button) dialogView.findViewById(R.id.btn_yes);
            btnyes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    audioTrackDialog.dismiss();
                }
            });
            Button btnReminderLater = (Button) dialogView.findViewById(R.id.btnRemLater);
            btnReminderLater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    audioTrackDialog.dismiss();
                    // Resumes only if the video was playing before the dialog opened, since
                    // isPlaying kept that state.
                    if (isPlaying) {
                        videoView.start();
                    }

                }
            });

            // Assigned before show, because all three listeners dismiss through this field.
            audioTrackDialog = alertAudioTrack.create();

            if (isPlaying) {
                videoView.pause();
            }

            audioTrackDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrown wrapped in a new Exception; the onClick caller catches it and only logs it.
            throw new Exception(e);
        }
    }

    /**
     * pos is used only for logging; the end check reads the position and duration from the view
     * again.
     */
    public void updatePlayState(int pos) {
        long position = videoView.getCurrentPosition();
        long duration = videoView.getDuration();
        Log.d("timecompletedata", " ---current time  -- " + position + " \n ---total time  -- " + duration);
        if (isPlaying) {
            Log.d("onResume", " ---Play -- " + pos);
            // Within 300 ms of the end counts as finished, e.g. from 119700 ms in a 120000 ms
            // video.
            if (position >= duration - 300) {
                playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_button));
                isPlaying = false;
                // Rewinds and pauses before advancing; playNext then sets isPlaying again only if
                // a next entry exists, so the last video or a single launched file stays paused at
                // 0.
                videoView.seekTo(0);
                videoView.pause();
                playNext();
            } else {
                playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_button));
                isPlaying = true;
            }
        } else {
            // When paused, the play icon is shown and the flag ends up false.
            if (position >= duration - 300) {
                isPlaying = true;
            }
            Log.d("onResume", " ---Pause -- " + pos);
            playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_button));
            isPlaying = false;
        }
    }

    /**
     * Locking hides both bars and the rotate button and shows only the unlock button; unlocking
     * reverses this.
     */
    public void updateLockState(boolean isLock) {
        if (isLock) {
            topLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            rotateButton.setVisibility(View.GONE);
            unlockButton.setVisibility(View.VISIBLE);
        } else {
            topLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            rotateButton.setVisibility(View.VISIBLE);
            unlockButton.setVisibility(View.GONE);
        }
    }

    /**
     * Called again on each playlist change, which rebinds listeners and restarts the hide timer.
     */
    public void bindViews() {

        captureButton = (ImageView) findViewById(R.id.ivCapture);
        backButton = (ImageView) findViewById(R.id.ivBack);
        backwardButton = (ImageView) findViewById(R.id.ivBackward);
        forwardButton = (ImageView) findViewById(R.id.ivForward);
        centerBox = (FrameLayout) findViewById(R.id.app_video_center_box);
        volumeBox = (LinearLayout) findViewById(R.id.app_video_volume_box);
        volumeIcon = (ImageView) findViewById(R.id.app_video_volume_icon);
        volumeText = (TextView) findViewById(R.id.app_video_volume);
        brightnessBox = (LinearLayout) findViewById(R.id.app_video_brightness_box);
        brightnessIcon = (ImageView) findViewById(R.id.app_video_brightness_icon);
        brightnessText = (TextView) findViewById(R.id.app_video_brightness);
        fastForwardBox = (LinearLayout) findViewById(R.id.app_video_fastForward_box);
        fastForwardText = (TextView) findViewById(R.id.app_video_fastForward);
        fastForwardTargetText = (TextView) findViewById(R.id.app_video_fastForward_target);
        fastForwardAllText = (TextView) findViewById(R.id.app_video_fastForward_all);
        videoView = (TextureVideoView) findViewById(R.id.videoView1);
        lockButton = (ImageView) findViewById(R.id.ivLock);
        videoToggleButton = (ImageView) findViewById(R.id.ivVideoViewHideShow);
        audioTrackButton = (ImageView) findViewById(R.id.ivSelectAudioTrack);
        audioToggleButton = (ImageView) findViewById(R.id.ivAudioHideShow);
        previousButton = (ImageView) findViewById(R.id.ivPrivious);
        playPauseButton = (ImageView) findViewById(R.id.ivPlayPause);
        nextButton = (ImageView) findViewById(R.id.ivNext);
        cropButton = (ImageView) findViewById(R.id.ivCrop);
        rotateButton = (ImageView) findViewById(R.id.ivRotate);
        unlockButton = (ImageView) findViewById(R.id.ivUnlock);
        topLayout = (LinearLayout) findViewById(R.id.toplayout);
        bottomLayout = (LinearLayout) findViewById(R.id.bottomlayout);
        mainLayout = (RelativeLayout) findViewById(R.id.rlMain);
        currentTimeText = (TextView) findViewById(R.id.app_video_currentTime);
        titleText = (TextView) findViewById(R.id.tvTitle);
        endTimeText = (TextView) findViewById(R.id.app_video_endTime);
        seekBar = (SeekBar) findViewById(R.id.app_video_seekBar);
        // A maximum of 1000 makes every progress value per-mille; each conversion to milliseconds
        // divides by 1000.0.
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        // progressBar and seekBar refer to the same widget; updateProgress writes through
        // progressBar.
        progressBar = seekBar;
        previousButton.setOnClickListener(PlayerActivity.this);
        playPauseButton.setOnClickListener(PlayerActivity.this);
        nextButton.setOnClickListener(PlayerActivity.this);
        cropButton.setOnClickListener(PlayerActivity.this);
        rotateButton.setOnClickListener(PlayerActivity.this);
        unlockButton.setOnClickListener(PlayerActivity.this);
        lockButton.setOnClickListener(PlayerActivity.this);
        backButton.setOnClickListener(PlayerActivity.this);
        backwardButton.setOnClickListener(PlayerActivity.this);
        forwardButton.setOnClickListener(PlayerActivity.this);
        videoToggleButton.setOnClickListener(PlayerActivity.this);
        audioToggleButton.setOnClickListener(PlayerActivity.this);
        audioTrackButton.setOnClickListener(PlayerActivity.this);
        captureButton.setOnClickListener(PlayerActivity.this);
        topLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        // hideHandler is null until initHideControls runs, so it must come before postDelayed on
        // the first call from onCreate.
        initHideControls();
        hideHandler.postDelayed(hideControlsRunnable, 2500L);
        // The settings observer and the retriever are made once per player and released in
        // onDestroy; later calls for the next or previous video keep them.
        if (settingsObserver == null) {
            settingsObserver = new SettingsObserver(new Handler());
            getApplicationContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, settingsObserver);
        }
        if (metadataRetriever == null) {
            metadataRetriever = new MediaMetadataRetriever();
        }

    }

    /**
     * Works only on the VideoAdapter.allVideos list and does nothing when it is null or empty; a
     * move always unlocks the controls first.
     */
    public void playNext() {
        if (VideoAdapter.allVideos != null && VideoAdapter.allVideos.size() != 0) {
            locked = false;
            updateLockState(locked);
            currentIndex++;
            // Cleared so the next video's size decides the orientation again.
            orientation = 0 ;

            // Past the last entry the index is pulled back, e.g. size 5 and index 4 become 5 and
            // then 4, and nothing new is loaded.
            if (currentIndex < VideoAdapter.allVideos.size()) {
                videoPath = VideoAdapter.allVideos.get(currentIndex).getPath();
                videoUri = Uri.fromFile(new File(videoPath));
                titleText.setText(VideoAdapter.allVideos.get(currentIndex).getTitle());
                // Rebinds all views and listeners for the new video before loading it.
                bindViews();
                isPlaying = true;
                // Setting the URI starts a new preparation, and onPrepared restarts the progress
                // loop for the new video.
                videoView.setVideoURI(videoUri);
                videoView.start();
                playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_button));
            } else {
                currentIndex = VideoAdapter.allVideos.size() - 1;
            }
            hideHandler.removeCallbacksAndMessages(null);
            initHideControls();
            hideHandler.postDelayed(hideControlsRunnable, 2500L);

        }
    }

    /**
     * Mirrors playNext; here playback is left to onPrepared, which starts the video because
     * isPlaying is set to true.
     */
    public void playPrevious() {
        if (VideoAdapter.allVideos != null && VideoAdapter.allVideos.size() != 0) {
            locked = false;
            updateLockState(locked);
            currentIndex--;
            orientation = 0 ;
            if (currentIndex >= 0) {
                if (currentIndex < VideoAdapter.allVideos.size()) {
                    videoPath = VideoAdapter.allVideos.get(currentIndex).getPath();
                    videoUri = Uri.fromFile(new File(videoPath));

                    titleText.setText(VideoAdapter.allVideos.get(currentIndex).getTitle());
                    bindViews();
                    isPlaying = true;
                    videoView.setVideoURI(videoUri);
                    playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_button));
                }

            } else {
                // Before the first entry the index goes back to 0, e.g. 0 becomes -1 and then 0,
                // and the current video keeps playing.
                currentIndex = 0;
            }
            hideHandler.removeCallbacksAndMessages(null);
            initHideControls();
            hideHandler.postDelayed(hideControlsRunnable, 2500L);

        }
    }

    /**
     * Jumps 12 s ahead, pausing around the seek when playing and resuming afterwards.
     */
    public void fastForward() {
        if (isPlaying) {
            videoView.pause();
        }
        long currentPosition = videoView.getCurrentPosition();
        videoView.seekTo((int) (currentPosition + 12000));
        if (isPlaying)
            videoView.start();
        hideHandler.removeCallbacksAndMessages(null);
        initHideControls();
        hideHandler.postDelayed(hideControlsRunnable, 2500L);
    }

    public void rewind() {
        if (isPlaying) {
            videoView.pause();
        }
        long currentPosition = videoView.getCurrentPosition();
        // Positions over 20 s jump back 12 s; up to 20 s it goes to 0.
        if (currentPosition > 20000) {
            videoView.seekTo((int) (currentPosition - 12000));
        } else {
            videoView.seekTo(0);
        }
        if (isPlaying)
            videoView.start();
        hideHandler.removeCallbacksAndMessages(null);
        initHideControls();
        hideHandler.postDelayed(hideControlsRunnable, 2500L);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AdHelper.playerState = null;
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
        onRestoreInstanceState(new Bundle());
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onClick(View v) {
        if (v == previousButton) {
            playPrevious();
        } else if (v == playPauseButton) {
            // Decides from the view's real playing state, not from the isPlaying flag.
            if (videoView.isPlaying()) {
                videoView.pause();
                isPlaying = false;
                playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_button));
                // Pausing only cancels the timer, so the controls stay on screen while paused.
                hideHandler.removeCallbacksAndMessages(null);
            } else {
                videoView.start();
                isPlaying = true;
                playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_button));
                hideHandler.removeCallbacksAndMessages(null);
                initHideControls();
                hideHandler.postDelayed(hideControlsRunnable, 2500L);

            }


        } else if (v == nextButton) {
            playNext();
        } else if (v == cropButton) {
            // cropping has no action
        } else if (v == rotateButton) {
            rotateScreen();
        } else if (v == unlockButton) {
            locked = false;
            updateLockState(locked);
            hideHandler.removeCallbacksAndMessages(null);
            initHideControls();
            hideHandler.postDelayed(hideControlsRunnable, 2500L);
        } else if (v == lockButton) {
            locked = true;
            updateLockState(locked);
            hideHandler.removeCallbacksAndMessages(null);
            initHideControls();
            hideHandler.postDelayed(hideControlsRunnable, 2500L);
        } else if (v == backButton) {
            onBackPressed();
        } else if (v == backwardButton) {
            rewind();
        } else if (v == forwardButton) {
            fastForward();
        } else if (v == videoToggleButton) {
            // Hides the picture through alpha instead of visibility, so the view keeps its surface
            // and goes on playing.
            if (videoVisible) {
                videoVisible = false;
                videoView.setAlpha(0f);
            } else {
                videoVisible = true;
                videoView.setAlpha(1f);
            }
        } else if (v == audioToggleButton) {
            // Mutes or unmutes the system music stream itself, not only this player.
            if (audioMuted) {
                audioMuted = false;
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                audioToggleButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_high_volume));
            } else {
                audioMuted = true;
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                audioToggleButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_mute));
            }
            hideHandler.removeCallbacksAndMessages(null);
            initHideControls();
            hideHandler.postDelayed(hideControlsRunnable, 2500L);
        } else if (v == audioTrackButton) {
            try {
                // Any failure in building the dialog is caught here and only logged.
                showAudioTrackDialog(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == captureButton) {
            try {
                // Pauses before capturing so the grabbed frame stays on screen; the timer is
                // cancelled so the controls stay visible behind the dialog.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    isPlaying = false;
                    playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_button));
                    hideHandler.removeCallbacksAndMessages(null);
                }
                captureScreenshot();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_main);
            bindViews();
            audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            final GestureDetector gestureDetector = new GestureDetector(this, new PlayerActivity.GestureListener());

            // Pixel width at creation; GestureListener compares the touch x against half of it to
            // pick volume or brightness.
            screenWidth = getResources().getDisplayMetrics().widthPixels;
            try {
                if (getIntent() != null) {
                    // The intent's "position" extra is read only while the index is still -1.
                    if (currentIndex == -1) {
                        currentIndex = this.getIntent().getIntExtra("position", 0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A file chosen in HomeActivity takes precedence over the list; otherwise the index
            // from the intent must lie within the list.
            if (HomeActivity.selectedFile != null) {
                videoPath = HomeActivity.selectedFile.getAbsolutePath();
                videoUri = HomeActivity.launchUri;
                titleText.setText(HomeActivity.selectedFile.getName());
            } else {
                if (VideoAdapter.allVideos != null && VideoAdapter.allVideos.size() != 0) {
                    videoPath = VideoAdapter.allVideos.get(currentIndex).getPath();
                    titleText.setText(VideoAdapter.allVideos.get(currentIndex).getTitle());
                    videoUri = Uri.fromFile(new File(videoPath));
                }
            }
            videoView.setVideoURI(videoUri);
            mainLayout.setClickable(true);
            scaleDetector = new ScaleGestureDetector(this, new ScaleListener(mainLayout));
            // One pointer goes to the gesture detector, two go to the pinch detector; returning
            // false lets the clickable layout handle the event too.
            mainLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getPointerCount() == 1) {
                        // Cleared during a pinch, so a finger lifted mid-pinch does not start a
                        // seek or volume drag.
                        if (gesturesEnabled) {
                            if (gestureDetector.onTouchEvent(event)) {
                                return true;
                            }
                            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                // A lifted finger ends any drag: the feedback boxes are hidden and
                                // both drag bases reset to -1, so the next drag reads fresh
                                // values.
                                case MotionEvent.ACTION_UP:
                                    brightnessBox.setVisibility(View.GONE);
                                    fastForwardBox.setVisibility(View.GONE);
                                    volumeBox.setVisibility(View.GONE);
                                    initialVolume = -1;
                                    initialBrightness = -1f;
                                    break;
                            }
                        }
                    } else if (event.getPointerCount() == 2) {
                        scaleDetector.onTouchEvent(event);
                    }
                    return false;
                }
            });
            // isPlaying starts as true, so playback is requested at once; onPrepared repeats the
            // choice when the media is ready.
            if (isPlaying) {
                videoView.start();
                playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_button));
            } else {
                playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_button));
                videoView.pause();
            }
            // Runs after every setVideoURI, including those from playNext, playPrevious and
            // onResume.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    try {
                        trackPlayer = mp;
                        MediaPlayer.OnTimedTextListener timedTextListener = new
                                MediaPlayer.OnTimedTextListener() {
                                    @Override
                                    public void onTimedText(MediaPlayer mediaPlayer, TimedText timedText) {
                                        if (timedText != null) {
                                            Log.d("TimedText", timedText.getText());
                                        }
                                    }
                                };
                        // Timed text is only logged; no subtitle view is updated.
                        mp.setOnTimedTextListener(timedTextListener);
                        mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                            @Override
                            public void onVideoSizeChanged(MediaPlayer mediaPlayer, int videowidth, int videoheight) {
                                // Chooses an orientation only once per video; e.g. 1920x1080
                                // requests landscape and sets 2, while a square or taller video
                                // requests portrait and sets 1.
                                if (orientation == 0) {
                                    if (videowidth > videoheight) {
                                        PlayerActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                        orientation = 2 ;
                                    } else {
                                        PlayerActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                        orientation = 1 ;
                                    }
                                }

                            }
                        });
                        preparedPlayer = mp;
                        // Applies the saved play state again now that the player is ready.
                        if (isPlaying) {
                            videoView.start();
                            playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_button));
                        } else {
                            playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_button));
                            videoView.pause();

                        }
                        // Starts the progress loop; the loop of an earlier prepare is removed
                        // first, so only one runs.
                        progressHandler.removeCallbacks(progressUpdater);
                        progressUpdater.run();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        progressHandler.removeCallbacks(progressUpdater);
        if (settingsObserver != null) {
            getApplicationContext().getContentResolver().unregisterContentObserver(settingsObserver);
        }
        try {
            if (metadataRetriever != null) {
                metadataRetriever.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A player left with back keeps no state, so the bundle cleared in onBackPressed stays
        // cleared.
        if (isFinishing()) {
            return;
        }
        try {
            Bundle outState = new Bundle();
            outState.putBoolean("isLockUnLock", locked);
            outState.putBoolean("isVideoPlay", isPlaying);
            outState.putBoolean("videoShowHide", videoVisible);
            // Despite its key, this entry holds the mute flag, read back by onResume under the
            // same key.
            outState.putBoolean("audioShowHide", audioMuted);
            outState.putInt("orientation", orientation);
            position = videoView.getCurrentPosition();
            duration = videoView.getDuration();
            outState.putLong("currentDuration", position);
            outState.putLong("totalDuration", duration);
            outState.putString("url", videoPath);
            // Throws when videoUri is null; the catch then skips storing the bundle.
            outState.putString("uri", videoUri.toString());
            outState.putString("title", titleText.getText().toString());
            // Progress is taken from the bar in per-mille, and onResume seeks with it instead of
            // the saved milliseconds.
            progress = progressBar.getProgress();
            outState.putInt("progress", progress);
            outState.putInt("pos", currentIndex);
            // The window brightness is saved as it stands, including a negative value that means
            // the system setting.
            outState.putFloat("brightnessPercent", getWindow().getAttributes().screenBrightness);
            outState.putString("selectLanguage", selectedTrackLabel);
            // Only passes the bundle to the framework's own save; the copy in AdHelper is the one
            // read back.
            onSaveInstanceState(outState);
            AdHelper.playerState = outState;
            Log.d("onResume", " ---onPause");
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        try {
            super.onRestoreInstanceState(savedInstanceState);
            Log.d("onResume", " ---onResume");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {

            // restore the player state saved in onPause
            if (null != AdHelper.playerState) {
                Bundle outState = AdHelper.playerState;
                selectedTrackLabel = outState.getString("selectLanguage");
                videoVisible = outState.getBoolean("videoShowHide");
                audioMuted = outState.getBoolean("audioShowHide");
                // Re-applies the saved mute flag to the system music stream, which may have
                // changed while away.
                if (!audioMuted) {
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                } else {
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                }
                if (!videoVisible) {
                    videoView.setAlpha(0f);
                } else {
                    videoView.setAlpha(1f);
                }
                position = outState.getLong("currentDuration");
                duration = outState.getLong("totalDuration");
                progress = outState.getInt("progress");
                currentIndex = outState.getInt("pos");
                videoPath = outState.getString("url");
                titleText.setText(outState.getString("title"));
                try {
                    videoUri = Uri.parse(outState.getString("uri"));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                // Setting the URI again restarts preparation, so the seek below is made on the
                // newly loading video.
                videoView.setVideoURI(videoUri);
                // The position comes back from the per-mille progress, e.g. duration 120000 and
                // progress 250 give 30000 ms, accurate to a thousandth of the video.
                int newPosition = (int) (duration * progress / 1000.0);
                String time = formatTime(newPosition);
                videoView.seekTo(newPosition);
                currentTimeText.setText(time);
                locked = outState.getBoolean("isLockUnLock");
                isPlaying = outState.getBoolean("isVideoPlay");
                if (isPlaying) {
                    videoView.start();
                    playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_button));
                } else {
                    playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_button));
                    videoView.pause();
                }
                updateLockState(locked);
                // A saved non-zero orientation stops onVideoSizeChanged from choosing a new one
                // for this video.
                orientation = outState.getInt("orientation");
                // The window brightness saved in onPause is set back as it was; a negative value
                // follows the system.
                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                attributes.screenBrightness = outState.getFloat("brightnessPercent");
                getWindow().setAttributes(attributes);
                brightnessBox.setVisibility(View.GONE);
                // The system keeps the volume; a zero drag leaves it and syncs the mute icons.
                adjustVolume(0);
                volumeBox.setVisibility(View.GONE);
                hideHandler.removeCallbacksAndMessages(null);
                initHideControls();
                // Controls stay visible 3 s after resuming, a little longer than the usual 2.5 s.
                hideHandler.postDelayed(hideControlsRunnable, 3000L);
                // Passes the saved bundle to onRestoreInstanceState, which only forwards it to the
                // framework.
                onRestoreInstanceState(AdHelper.playerState);
            }
            Log.d("onResume", " ---onResume");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        try {
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();


    }

    /**
     * Swaps between portrait and landscape according to the current display shape; a square
     * display gives 3, which matches neither branch, so nothing changes.
     */
    public void rotateScreen() {
        if (getScreenOrientation() == 1) {
            orientation = 2 ;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (getScreenOrientation() == 2) {
            orientation = 1 ;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }

    }

    /**
     * Compares the default display's width and height: 1 when taller than wide, 2 when wider, 3
     * when equal.
     */
    public int getScreenOrientation() {
        Display display = getWindowManager().getDefaultDisplay();
        int orientation = 3;

        if (display.getWidth() == display.getHeight()) {
            orientation = 3;
        } else {
            if (display.getWidth() < display.getHeight()) {
                orientation = 1;
            } else {
                orientation = 2;
            }
        }
        return orientation;
    }

    /**
     * Creates a fresh Handler and hiding runnable on each call; callers must remove callbacks from
     * the old handler first, because the new one cannot cancel the runnable already posted.
     */
    public void initHideControls() {
        hideHandler = new Handler();
        hideControlsRunnable = new Runnable() {
            @Override
            public void run() {
                // The runnable hides the system bars, the overlay bars and the rotate and unlock
                // buttons together.
                PlayerActivity.this.hideSystemUi();
                rotateButton.setVisibility(View.GONE);
                unlockButton.setVisibility(View.GONE);
                topLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
            }
        };
    }

    /**
     * Sets immersive full-screen flags that hide both the status and navigation bars, and records
     * this in systemUiHidden.
     */
    public void hideSystemUi() {
        try {
            systemUiHidden = true;
            final View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Brings the system bars back with a stable layout and a light status bar, and records this in
     * systemUiHidden.
     */
    public void showSystemUi() {
        try {
            systemUiHidden = false;
            final View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Observes Settings.System and everything below it; each change reads the music stream volume
     * again and updates the mute flag and icon.
     */
    public class SettingsObserver extends ContentObserver {
        public SettingsObserver(Handler handler) {
            super(handler);
        }

        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            AudioManager audio = (AudioManager) PlayerActivity.this.getSystemService(Context.AUDIO_SERVICE);
            int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
            Log.d("AUDIODETECT", currentVolume + "");
            // Volumes 1 and 2 leave the state as it is; 0 or below sets muted, 3 and above
            // unmuted. Only the toggle icon changes, not the volume box icon.
            if (currentVolume <= 2 && currentVolume >= 1) {
                return;
            } else if (currentVolume <= 1) {
                audioMuted = true;
                audioToggleButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_mute));
            } else if (currentVolume > 2) {
                audioMuted = false;
                audioToggleButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_high_volume));
            }


        }

    }

    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Set on each touch-down so the first scroll event of a gesture fixes its direction and
         * side for the whole drag.
         */
        private boolean firstScroll;
        private boolean horizontalScroll;
        private boolean rightHalf;

        public boolean onDoubleTap(MotionEvent e) {
            Log.d("onResume", " ---onDoubleTap");
            return super.onDoubleTap(e);
        }

        /**
         * Returning true consumes every event of a double tap, so the touch listener's ACTION_UP
         * reset does not run for it.
         */
        public boolean onDoubleTapEvent(MotionEvent e) {
            Log.d("onResume", " ---onDoubleTapEvent");
            return true;
        }

        public boolean onDown(MotionEvent e) {
            firstScroll = true;
            return super.onDown(e);
        }

        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }

        /**
         * Ignored while locked; otherwise the gesture goes to seeking, volume or brightness, based
         * on its first movement.
         */
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!locked) {
                float x = e1.getX();
                // Distances are measured from the touch-down point: yDistance is positive for an
                // upward drag and xDistance positive for a leftward one.
                float yDistance = e1.getY() - e2.getY();
                float xDistance = x - e2.getX();
                if (firstScroll) {
                    // Chosen from the first step's deltas; ties count as horizontal.
                    horizontalScroll = Math.abs(distanceX) >= Math.abs(distanceY);
                    rightHalf = x > screenWidth * 0.5f;
                    firstScroll = false;
                }
                if (horizontalScroll) {
                    // xDistance is negated so that a rightward drag seeks forward, e.g. a drag of
                    // half the view width to the right gives 0.5.
                    PlayerActivity.this.adjustProgress(-xDistance / videoView.getWidth());
                } else {
                    float percent = yDistance / videoView.getHeight();
                    if (rightHalf) {
                        PlayerActivity.this.adjustVolume(percent);
                    } else {
                        PlayerActivity.this.adjustBrightness(percent);
                    }
                }
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        /**
         * Unlocked, a tap switches the system bars and shows the overlay; locked, it shows only
         * the unlock button. The 2.5 s hide timer restarts either way.
         */
        public boolean onSingleTapUp(MotionEvent e) {
            Log.d("onResume", " ---onSingleTapUp");
            if (!locked) {
                if (systemUiHidden) {
                    showSystemUi();
                } else {
                    hideSystemUi();
                }

                controlsShown = true;
                rotateButton.setVisibility(View.VISIBLE);
                topLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);

            } else {
                unlockButton.setVisibility(View.VISIBLE);
            }
            hideHandler.removeCallbacksAndMessages(null);
            initHideControls();
            hideHandler.postDelayed(hideControlsRunnable, 2500L);
            return true;
        }
    }

    /**
     * Pinch zoom applied to the whole main layout; the constructor's argument is not kept.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        public ScaleListener(RelativeLayout contentView) {

        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Scales cumulatively, floors at 1.0 and truncates to five decimals, e.g. 1.0 times
            // 1.1 gives 1.1.
            zoomScale *= detector.getScaleFactor();
            zoomScale = zoomScale < 1.0f ? 1.0f : zoomScale;
            zoomScale = (int) (zoomScale * 100000) / 100000f;
            // Applied only below 2.0; past that the layout keeps its last scale while zoomScale
            // can keep growing, so pinching in must bring it back below 2.0 before the view
            // shrinks.
            if (zoomScale < 2.0) {
                mainLayout.setScaleX(zoomScale);
                mainLayout.setScaleY(zoomScale);
            }
            return true;

        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Turns off single-finger gestures for the whole pinch; onScaleEnd turns them back on.
            PlayerActivity.this.gesturesEnabled = false;
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            PlayerActivity.this.gesturesEnabled = true;
            super.onScaleEnd(detector);
        }
    }

}
