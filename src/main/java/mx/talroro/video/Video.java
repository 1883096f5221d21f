/*
 * Holds one video's metadata as filled in by the loader, all kept as strings set through setters.
 * getDuration turns a missing duration into an empty string, so code that parses it gets a
 * NumberFormatException rather than a NullPointerException.
 */
package mx.talroro.video;

public class Video {

    String title;
    String id;
    String duration;
    String path;
    String folderName;
    String parentPath;

    public String getDuration() {
        return duration == null ? "" : duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getTitle() {
        return title;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getParentPath() {
        return parentPath;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setParentPath(String path) {
        this.parentPath = path;
    }
}
