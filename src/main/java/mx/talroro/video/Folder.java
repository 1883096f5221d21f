/*
 * Groups videos under one directory path, with a display name and a selection flag. Two folders
 * are equal when their paths match ignoring case, and the hash agrees with that, so hash-based
 * collections hold such folders only once.
 */
package mx.talroro.video;

import java.util.ArrayList;

public class Folder {
    public ArrayList<Video> videos;
    String name;
    String path;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Folder) {
            // Needs this folder's path to be non-null. A null path on the other folder gives
            // false, because equalsIgnoreCase returns false for null.
            return this.path.equalsIgnoreCase(((Folder) o).getPath());
        }
        return false;
    }

    /**
     * Matches equals: paths that differ only in case give the same hash.
     */
    @Override
    public int hashCode() {
        return path.toLowerCase().hashCode();
    }
}
