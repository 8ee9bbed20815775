package org.obvivex.photoselector.service;

import android.net.Uri;

import java.io.File;

/**
 * One cell of the photo pickers: a gallery image (MediaStore id, file path, content uri, date), a
 * photo just taken with the camera, or the camera tile itself. Two items are the same photo when
 * their paths match, so selections made in one album stay marked in another.
 */
public class ImageMediaItem {
    private long id = -1;
    private String path;
    private Uri uri;
    private long dateAdded;
    private boolean cameraItem = false;
    private boolean captured = false;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * The content uri of a gallery image, or the file uri of a captured photo.
     */
    public Uri getImageUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public boolean isCameraItem() {
        return cameraItem;
    }

    public void setCameraItem(boolean cameraItem) {
        this.cameraItem = cameraItem;
    }

    public void setCaptured(boolean captured) {
        this.captured = captured;
    }

    /**
     * What Glide loads for the thumbnail: the content uri when there is one, else the file.
     */
    public Object getImageSource() {
        if (uri != null) {
            return uri;
        }
        return path == null ? null : new File(path);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImageMediaItem)) {
            return false;
        }
        ImageMediaItem other = (ImageMediaItem) o;
        if (cameraItem || other.cameraItem) {
            return false;
        }
        if (path != null) {
            return path.equals(other.path);
        }
        return id >= 0 && id == other.id;
    }

    @Override
    public int hashCode() {
        if (path != null) {
            return path.hashCode();
        }
        return (int) (id ^ (id >>> 32));
    }
}
