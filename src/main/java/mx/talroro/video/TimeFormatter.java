/*
 * Formats a duration in milliseconds as m:ss, or as h:mm:ss once it reaches an hour. Minutes are
 * zero-padded only when hours are shown.
 */
package mx.talroro.video;

public class TimeFormatter {
    public String formatDuration(long durationMs) {
        String duration = "";
        // For 3,725,000 ms: hours 1, remaining 125,000, minutes 2, seconds 5, giving "1:02:05".
        // For 65,000 ms the result is "1:05".
        int hours = (int) (durationMs / (60 * 60 * 1000));
        int remaining = (int) (durationMs % (60 * 60 * 1000));
        int minutes = remaining / (60 * 1000);
        int seconds = (remaining % (60 * 1000)) / 1000;

        if (hours > 0) {
            duration = hours + ":";
        }
        String secondString = (seconds < 10 ? "0" : "") + seconds;
        String minutesString = minutes + "";
        if (duration.length() > 0) {
            minutesString = (minutes < 10 ? "0" : "") + minutes;
        }
        duration = duration + minutesString + ":" + secondString;
        return duration;
    }
}
