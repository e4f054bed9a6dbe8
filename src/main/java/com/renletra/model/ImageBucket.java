/*
 * Holds one album of images: its bucket id and name, a count and the list of ImageItem entries.
 * The list must be set with setImageList before addImage appends to it.
 */
package com.renletra.model;

import java.util.List;

/**
 * An album: the images of one media store bucket.
 */
public class ImageBucket {

    private String bucketId;
    private String bucketName;
    /**
     * The count is stored as given; addImage does not change it, so it can differ from the size of
     * imageList.
     */
    private int count;
    private List<ImageItem> imageList;

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<ImageItem> getImageList() {
        return imageList;
    }

    public void setImageList(List<ImageItem> imageList) {
        this.imageList = imageList;
    }

    public void addImage(ImageItem item) {
        imageList.add(item);
    }
}
