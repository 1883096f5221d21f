/*
 * Checks PlayerActivity under Robolectric: playback, moving between clips, seeking, swipe
 * gestures, locking, toggles, the track and capture dialogs, and how state survives pausing and
 * recreation. Before each test, setUp clears the static file and player state, then registers
 * three 60 s clips, a, b and c, with ShadowMediaPlayer and builds a VideoAdapter over them. Each
 * test opens the player at a list position through open, which builds the activity and hands its
 * video view a surface. The test then moves time forward with idle and sends touches with swipe.
 * open and attach set the controller and player fields, which every helper reads.
 */
package mx.talroro;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import mx.talroro.utils.AdHelper;
import mx.talroro.video.Video;
import mx.talroro.video.VideoAdapter;

import static android.media.AudioManager.STREAM_MUSIC;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Installs TrackPlayer in place of the default MediaPlayer shadow, so every MediaPlayer the
 * activity creates reports the tracks below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerTest.TrackPlayer.class)
public class PlayerTest {

    /** Stands in for the phone's media engine: reports a video track and two audio tracks, records the one selected. */
    @Implements(MediaPlayer.class)
    public static class TrackPlayer extends ShadowMediaPlayer {
        /**
         * Index passed to the last selectTrack call, or -1 if it was never called; the audio-track
         * test reads it through Shadow.extract.
         */
        int selected = -1;

        @Implementation
        protected MediaPlayer.TrackInfo[] getTrackInfo() {
            // Three entries: index 0 is video, indexes 1 and 2 are audio. The audio dialog is
            // expected to list two buttons, and choosing the second should select index 2.
            MediaPlayer.TrackInfo[] tracks = new MediaPlayer.TrackInfo[3];
            for (int i = 0; i < tracks.length; i++) {
                int type = i == 0 ? MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO : MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO;
                // Each TrackInfo is built through ReflectionHelpers with the (int type,
                // MediaFormat) constructor, using an empty MediaFormat.
                tracks[i] = ReflectionHelpers.callConstructor(MediaPlayer.TrackInfo.class,
                        ClassParameter.from(int.class, type), ClassParameter.from(MediaFormat.class, new MediaFormat()));
            }
            return tracks;
        }

        @Implementation
        protected void selectTrack(int index) {
            // Only records the index and does not call the superclass, so no track actually
            // changes.
            selected = index;
        }
    }

    /**
     * Set by open, and replaced by recreate plus attach; the pause, resume and destroy steps go
     * through it.
     */
    ActivityController<PlayerActivity> controller;
    /**
     * The activity the assertions read; attach must refresh it after any recreate.
     */
    PlayerActivity player;

    @Before
    public void setUp() {
        // Both statics outlive a test, so a file or player state saved by an earlier test would
        // otherwise leak into this one.
        HomeActivity.selectedFile = null;
        AdHelper.playerState = null;
        ArrayList<Video> list = new ArrayList<>();
        for (String title : new String[]{"a", "b", "c"}) {
            Video video = new Video();
            video.setTitle(title);
            video.setPath("/sdcard/Movies/" + title + ".mp4");
            // The duration string and the 60000 ms registered with the shadow below agree, so the
            // list and the player see the same length.
            video.setDuration("60000");
            list.add(video);
            // ShadowMediaPlayer only plays data sources registered beforehand, so each clip path
            // is registered here.
            addMedia(video.getPath(), 60000);
        }
        // Only the constructor's effect is wanted, because the instance is dropped. The tests then
        // expect the position extras 0, 1 and 2 to open a, b and c.
        new VideoAdapter(RuntimeEnvironment.getApplication(), list);
    }

    static void addMedia(String path, int duration) {
        // The key is a DataSource built from the file Uri, so the player must set its source in
        // that same Uri form to find the entry. MediaInfo(duration, 0) asks for no preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.fromFile(new File(path))), new ShadowMediaPlayer.MediaInfo(duration, 0));
    }

    static void idle(long millis) {
        // Advances the main looper's clock by millis and runs every task that falls due. idle(0)
        // runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /** Starts the player with the intent the list sends and gives its view a surface, as the display would. */
    void open(Intent intent) {
        // setup() takes the activity through create, start, postCreate, resume and visible before
        // the surface is attached.
        controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        attach();
    }

    void attach() {
        player = controller.get();
        // Nothing gives the TextureView a real surface here, so the test sets one and calls the
        // listener itself with the 320x470 size that the swipe coordinates assume.
        SurfaceTexture st = new SurfaceTexture(0);
        player.videoView.setSurfaceTexture(st);
        player.videoView.getSurfaceTextureListener().onSurfaceTextureAvailable(st, 320, 470);
        // Runs the work queued once the surface is ready, such as starting playback.
        idle(0);
    }

    void open(int position) {
        open(new Intent("video_folder").putExtra("position", position));
    }

    boolean playing() {
        return player.videoView.isPlaying();
    }

    int position() {
        return player.videoView.getCurrentPosition();
    }

    String title() {
        return player.titleText.getText().toString();
    }

    AudioManager audio() {
        return (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
    }

    int volume() {
        return audio().getStreamVolume(STREAM_MUSIC);
    }

    /** One finger over the 320x470 player: up/down on the right half is volume, on the left brightness; sideways seeks. */
    void swipe(float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        // Each row holds an action, then x and y. The action is cast back to int when the event is
        // built.
        float[][] points = {{MotionEvent.ACTION_DOWN, x0, y0}, {MotionEvent.ACTION_MOVE, x1, y1}, {MotionEvent.ACTION_UP, x1, y1}};
        for (float[] p : points) {
            // The arguments are downTime t, eventTime t+10, action, x, y and meta state 0. All
            // three events share one timestamp, so the gesture lasts 10 ms.
            MotionEvent e = MotionEvent.obtain(t, t + 10, (int) p[0], p[1], p[2], 0);
            // Events go to mainLayout rather than the video view, so the layout's own touch
            // handling sees the whole gesture.
            player.mainLayout.dispatchTouchEvent(e);
            e.recycle();
        }
        // Runs anything the gesture posted, such as hiding or showing the controls.
        idle(0);
    }

    @Test
    public void rowTapPlaysThatVideoWithTitleAndTimes() throws Exception {
        // Goes from the home tile through the list to the player. Each Start.VIDEOS path is
        // registered with the shadow using its own duration, so beach plays as 42000 ms.
        Start.noNetwork();
        for (String[] row : Start.VIDEOS) {
            addMedia(row[0], Integer.parseInt(row[2]));
        }
        HomeActivity home = Start.launchHome(Start.VIDEOS);
        home.findViewById(R.id.llGeneral).performClick();
        ListActivity list = Robolectric.buildActivity(ListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Start.run(300);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rvList);
        // In the all-videos list birthday comes first, so child 1 is beach.
        rows.getChildAt(1).findViewById(R.id.cardView).performClick();
        open(shadowOf(list).getNextStartedActivity());
        // After 1100 ms of play, the current time reads 00:01 and the end reads 00:42 (42000 ms).
        idle(1100);
        assertEquals("beach", title());
        assertTrue(playing());
        assertEquals("00:01", player.currentTimeText.getText().toString());
        assertEquals("00:42", player.endTimeText.getText().toString());
    }

    @Test
    public void playPauseNextAndPreviousStopAtTheEnds() {
        open(1);
        player.playPauseButton.performClick();
        assertFalse(playing());
        player.playPauseButton.performClick();
        assertTrue(playing());
        // The test opens on b, so next goes to c. c is last, so the second next leaves c in place.
        player.nextButton.performClick();
        idle(0);
        assertEquals("c", title());
        assertTrue(playing());
        player.nextButton.performClick();
        idle(0);
        assertEquals("c", title());
        player.previousButton.performClick();
        // Two presses of previous from c reach a. Previous at a then stays on a, and the next
        // after it gives b.
        player.previousButton.performClick();
        idle(0);
        assertEquals("a", title());
        assertTrue(playing());
        player.previousButton.performClick();
        player.nextButton.performClick();
        idle(0);
        assertEquals("b", title());
    }

    @Test
    public void reachingTheEndPlaysTheNextVideo() {
        open(0);
        // 200 ms before the 60000 ms end; completion is expected to move on to b and keep playing.
        player.videoView.seekTo(59800);
        idle(5);
        assertEquals("b", title());
        assertTrue(playing());
    }

    @Test
    public void seekBarForwardAndBackSeek() {
        open(0);
        View bar = player.seekBar;
        // The centre of the track inside the padding, which should map to half of 60000, that is
        // 30000 ms, within 50 ms.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point form a tap at x. y of 5 assumes the bar is at least
        // that tall.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 5, 0));
        idle(0);
        assertEquals(30000, position(), 50);
        // The time text is expected only after one more millisecond of the progress loop, once the
        // seek has gone through.
        idle(1);
        assertEquals("00:30", player.currentTimeText.getText().toString());
        player.forwardButton.performClick();
        idle(0);
        // Forward is expected to add 12000 ms (30000 to 42000), and back to return to 30000.
        assertEquals(42000, position(), 100);
        player.backwardButton.performClick();
        idle(0);
        assertEquals(30000, position(), 150);
        assertTrue(playing());
    }

    @Test
    public void backGoesToTheStartUpTo20s() {
        open(0);
        // The clip is paused first, so position only changes through the buttons. Forward then
        // back from 12000 ms is expected to land on 0.
        player.playPauseButton.performClick();
        player.forwardButton.performClick();
        idle(0);
        player.backwardButton.performClick();
        idle(0);
        assertEquals(0, position());
        // From 9000 ms back is expected to stop at 0 rather than go negative.
        player.videoView.seekTo(9000);
        idle(0);
        player.backwardButton.performClick();
        idle(0);
        assertEquals(0, position());
    }

    @Test
    public void lockHidesTheControlsIgnoresSwipesAndUnlockBringsThemBack() {
        open(0);
        player.lockButton.performClick();
        assertFalse(player.topLayout.isShown());
        assertFalse(player.bottomLayout.isShown());
        assertTrue(player.unlockButton.isShown());
        // The unlock button itself is expected to hide after 2500 ms.
        idle(2500);
        assertFalse(player.unlockButton.isShown());
        int volume = volume();
        int start = position();
        // A vertical drag on the right half (volume) and then a sideways drag (seek); while
        // locked, neither may change volume or position.
        swipe(240, 235, 240, 0);
        swipe(80, 235, 240, 235);
        assertEquals(volume, volume());
        assertEquals(start, position(), 100);
        // A drag of zero length counts as a tap. It should bring back only the unlock button, not
        // the top bar.
        swipe(160, 235, 160, 235);
        assertTrue(player.unlockButton.isShown());
        assertFalse(player.topLayout.isShown());
        player.unlockButton.performClick();
        assertTrue(player.topLayout.isShown());
        assertTrue(player.bottomLayout.isShown());
        assertFalse(player.unlockButton.isShown());
    }

    @Test
    public void videoHideShowAndMuteToggle() {
        open(0);
        player.videoToggleButton.performClick();
        // Hiding the video sets the view's alpha to 0 and leaves playback alone; showing it again
        // sets alpha back to 1.
        assertEquals(0f, player.videoView.getAlpha(), 0);
        player.videoToggleButton.performClick();
        assertEquals(1f, player.videoView.getAlpha(), 0);
        // After two presses the stream is expected to be muted, and a third press unmutes it.
        player.audioToggleButton.performClick();
        player.audioToggleButton.performClick();
        assertTrue(audio().isStreamMute(STREAM_MUSIC));
        player.audioToggleButton.performClick();
        assertFalse(audio().isStreamMute(STREAM_MUSIC));
    }

    @Test
    public void audioTrackDialogListsTheAudioTracksAndSelectsOne() {
        open(0);
        // Two seconds of play first, so the position check after the dialog has a known starting
        // point.
        idle(2000);
        player.audioTrackButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Opening the dialog is expected to pause playback until a track is chosen.
        assertFalse(playing());
        RadioGroup group = (RadioGroup) dialog.findViewById(R.id.radiogroup);
        // Two buttons for the two audio entries TrackPlayer reports; the video entry at index 0 is
        // not listed.
        assertEquals(2, group.getChildCount());
        assertEquals("Track 1", ((RadioButton) group.getChildAt(0)).getText().toString());
        group.getChildAt(1).performClick();
        idle(0);
        assertEquals(2, ((TrackPlayer) Shadow.extract(player.trackPlayer)).selected);
        assertFalse(dialog.isShowing());
        assertTrue(playing());
        assertEquals(3000, position(), 50);
    }

    @Test
    public void captureShowsTheFrameAndSaveWritesAJpeg() throws Exception {
        open(0);
        player.captureButton.performClick();
        assertFalse(playing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ImageView frame = (ImageView) dialog.findViewById(R.id.ivImage);
        // 320 is the surface width set in attach, so the captured frame keeps the view's width.
        assertEquals(320, ((BitmapDrawable) frame.getDrawable()).getBitmap().getWidth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // Saving writes to the "Mx Player Capture" folder in external storage; exactly one file is
        // expected.
        File[] files = new File(Environment.getExternalStorageDirectory(), "Mx Player Capture").listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".jpg"));
        byte[] jpeg = Files.readAllBytes(files[0].toPath());
        // Joins the first two bytes into the JPEG start-of-image marker. The & 0xFF stops sign
        // extension: byte -1 becomes 255, shifts to 0xFF00, then ORs with 0xD8 to give 0xFFD8.
        assertEquals(0xFFD8, (jpeg[0] & 0xFF) << 8 | jpeg[1] & 0xFF);
        assertTrue(playing());
    }

    @Test
    public void swipesChangeVolumeBrightnessAndPosition() {
        open(0);
        idle(1000);
        // Swipe distances are measured against the view's height, so the test scales its drags by
        // h.
        float h = player.videoView.getHeight();
        audio().setStreamVolume(STREAM_MUSIC, 5, 0);
        int max = audio().getStreamMaxVolume(STREAM_MUSIC);
        swipe(240, 235, 240, 235 - h / 2);
        // A drag up by half the height adds half the maximum, cut down to an int. With a maximum
        // of 15, for example, 5 + (int) 7.5 gives 12.
        assertEquals(5 + (int) (0.5f * max), volume());
        swipe(80, 235, 80, 235 - h / 4);
        assertEquals(0.75f, player.getWindow().getAttributes().screenBrightness, 0);
        int start = position();
        // A 160 px drag to the right is expected to seek forward 2500 ms. The text shows +2s, so
        // the half second is dropped.
        swipe(80, 235, 240, 235);
        assertEquals(start + 2500, position(), 50);
        assertEquals("+2s", player.fastForwardText.getText().toString());
    }

    @Test
    public void swipesStopAtTheirLimits() {
        open(0);
        idle(1000);
        float h = player.videoView.getHeight();
        audio().setStreamVolume(STREAM_MUSIC, 5, 0);
        // A drag over the whole height from 5 must stop at the maximum, shown as 100%.
        swipe(240, 235, 240, 235 - h);
        assertEquals(audio().getStreamMaxVolume(STREAM_MUSIC), volume());
        assertEquals("100%", player.volumeText.getText().toString());
        // Two heights down must stop at 0, shown as off, and the activity also counts as muted.
        swipe(240, 235, 240, 235 + 2 * h);
        assertEquals(0, volume());
        assertEquals("off", player.volumeText.getText().toString());
        assertTrue(player.audioMuted);
        // Brightness has a floor of 0.01 rather than reaching 0.
        swipe(80, 235, 80, 235 + h);
        assertEquals(0.01f, player.getWindow().getAttributes().screenBrightness, 0);
        // Starting about 1000 ms in, a 2500 ms step back is cut off at 0, and the text reports
        // -1s.
        swipe(240, 235, 80, 235);
        assertEquals(0, position(), 50);
        assertEquals("-1s", player.fastForwardText.getText().toString());
    }

    @Test
    public void controlsHideAfter2500msAndATapBringsThemBack() {
        open(0);
        // At 2400 ms the controls still show and at 2600 ms they are gone, so the timeout falls
        // between.
        idle(2400);
        assertTrue(player.topLayout.isShown());
        idle(200);
        assertFalse(player.topLayout.isShown());
        assertFalse(player.bottomLayout.isShown());
        swipe(160, 235, 160, 235);
        assertTrue(player.topLayout.isShown());
        assertTrue(player.bottomLayout.isShown());
        // The tap restarts the 2500 ms timer from the tap, not from the first show.
        idle(2400);
        assertTrue(player.bottomLayout.isShown());
        idle(200);
        assertFalse(player.bottomLayout.isShown());
    }

    @Test
    public void pauseThenResumeRestoresVideoPositionAndSettings() {
        open(1);
        // Two forwards from 0 on b are expected to reach 24000 ms.
        player.forwardButton.performClick();
        idle(0);
        player.forwardButton.performClick();
        idle(5);
        player.videoToggleButton.performClick();
        player.audioToggleButton.performClick();
        player.audioToggleButton.performClick();
        player.lockButton.performClick();
        controller.pause();
        // Unmutes the stream from outside while paused. The resume that follows is expected to
        // mute it again from the activity's own saved state.
        audio().setStreamMute(STREAM_MUSIC, false);
        controller.resume();
        idle(5);
        assertEquals(24000, position(), 100);
        assertTrue(playing());
        assertTrue(audio().isStreamMute(STREAM_MUSIC));
        // A new player, as after a rotation, takes the same state back.
        controller.recreate();
        // recreate makes a new activity instance, so the surface must be attached and the player
        // field read again.
        attach();
        idle(0);
        assertEquals("b", title());
        assertEquals(24000, position(), 100);
        assertTrue(playing());
        assertTrue(player.locked);
        assertFalse(player.topLayout.isShown());
        assertEquals(0f, player.videoView.getAlpha(), 0);
    }

    @Test
    public void pauseAndResumeLeaveVolumeAndBrightness() {
        open(0);
        idle(1000);
        audio().setStreamVolume(STREAM_MUSIC, 5, 0);
        swipe(80, 235, 80, 235 - player.videoView.getHeight() / 4f);
        for (int i = 0; i < 2; i++) {
            // Two rounds, so a pause that reset or stacked the volume (5) or the brightness (0.75)
            // would show in either round.
            controller.pause().resume();
            assertEquals(5, volume());
            assertEquals(0.75f, player.getWindow().getAttributes().screenBrightness, 0);
        }
    }

    /** The progress loop runs every millisecond and logs each update. */
    int progressUpdatesIn100ms() {
        // Clears earlier logs, steps 100 single milliseconds, and counts the log lines under the
        // onPlayerProgress tag.
        ShadowLog.clear();
        for (int i = 0; i < 100; i++) {
            idle(1);
        }
        return ShadowLog.getLogsForTag("onPlayerProgress").size();
    }

    @Test
    public void nextVideosKeepOneSettingsObserverAndProgressLoopUntilClosed() {
        open(0);
        // Two nexts (a to b to c) must still leave exactly one settings observer and one progress
        // loop. Two loops would log about 200 lines in 100 ms.
        player.nextButton.performClick();
        player.nextButton.performClick();
        idle(0);
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        assertEquals(1, resolver.getContentObservers(Settings.System.CONTENT_URI).size());
        assertEquals(100, progressUpdatesIn100ms(), 2);
        // After destroy, no observer may remain and the loop must log nothing.
        controller.pause().stop().destroy();
        assertEquals(0, resolver.getContentObservers(Settings.System.CONTENT_URI).size());
        assertEquals(0, progressUpdatesIn100ms());
    }

    @Test
    public void backLeaves() {
        open(0);
        controller.pause().resume(); // leaves a saved state behind
        player.backButton.performClick();
        controller.pause();
        assertTrue(player.isFinishing());
        // The player state saved by the earlier pause and resume is expected to be cleared once
        // back is pressed.
        assertNull(AdHelper.playerState);
        assertFalse(playing());
    }
}
