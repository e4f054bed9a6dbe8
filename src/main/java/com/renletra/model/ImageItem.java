/*
 * Holds the media store data of one image: its id, the path of the image file, an optional
 * thumbnail path and two dates. ImageBucket collects these items into albums.
 */
package com.renletra.model;

/**
 * One image of the device's media store.
 */
public class ImageItem {

    private String imageId;
    private String imagePath;
    private String thumbnailPath;
    /**
     * dateAdded is held as text while dateModified is an int. Every setter stores what the caller
     * passes, with no parsing or checks.
     */
    private String dateAdded;
    private int dateModified;

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * Null when the image has no thumbnail.
     */
    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }

    public int getDateModified() {
        return dateModified;
    }

    public void setDateModified(int dateModified) {
        this.dateModified = dateModified;
    }
}
