/*
 * Reads the device's image store through a ContentResolver and groups its images into albums by
 * bucket id, attaching each image's thumbnail path from a separate thumbnail query. The single
 * shared instance must get a Context through init before getAlbums runs. getAlbums loads once,
 * keeps the result in fields, and reloads only when asked. Besides the per-bucket albums it builds
 * one combined album under id "-1" that receives every image. toFileUri separately turns a media
 * URI into a file URI when storage read permission is held.
 */
package com.renletra.misc;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.renletra.model.ImageBucket;
import com.renletra.model.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AlbumHelper {

    final String TAG = getClass().getSimpleName();
    Context context;
    ContentResolver resolver;
    /**
     * Maps an image id, as a decimal string, to its thumbnail file path; it is filled before
     * albums are built so each image can look up its thumbnail.
     */
    HashMap<String, String> thumbnailPaths = new HashMap<>();
    List<HashMap<String, String>> mediaItems = new ArrayList<>();
    /**
     * Albums keyed by bucket id, plus the combined album under "-1"; cleared before each load.
     */
    HashMap<String,ImageBucket> albums = new HashMap<>();
    /**
     * Set after a load completes, so getAlbums can skip querying on later calls.
     */
    boolean loaded = false;
    boolean initialized = false;

    private AlbumHelper() {
    }

    private static AlbumHelper instance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AlbumHelper getInstance() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    /**
     * Only the first context is kept and later calls do nothing, so the resolver always comes from
     * that first context.
     */
    public void init(Context context) {
        if (this.context == null) {
            this.context = context;
            resolver = context.getContentResolver();
        }
    }


    /**
     * Walks every row and records image id to thumbnail path; a later row with the same image id
     * overwrites the earlier one. The cursor is closed here, so callers must not use it
     * afterwards.
     */
    private void loadThumbnails(Cursor cursor) {

        if (cursor.moveToFirst()) {
            //获取缩略图ID,对应临近图片的_ID
            int thumbId = cursor.getColumnIndex(MediaStore.Images.Thumbnails._ID);
            //获取原图ID
            int imageId = cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);

            int dataId = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);

            do {

                int tid = cursor.getInt(thumbId);
                int iid = cursor.getInt(imageId);
                String path = cursor.getString(dataId);

                thumbnailPaths.put("" + iid, path);
            }
            while (cursor.moveToNext());
        }

        cursor.close();
    }

    /**
     * 检索缩略图
     */
    private void queryThumbnails() {

        String thumbnailsName[] = {MediaStore.Images.Thumbnails._ID,MediaStore.Images.Thumbnails.IMAGE_ID,MediaStore.Images.Thumbnails.DATA};

        // With no selection or sort order, every external thumbnail row is read.
        Cursor cursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, thumbnailsName, null, null, null);

        loadThumbnails(cursor);

    }

    public static Uri toFileUri(Context context, Uri originUri) {
        Uri ret = originUri;
        boolean isPermissed = false;//权限判断
        if (context == null || originUri == null) {
            return ret;
        }
        String storage_permissed = Manifest.permission.READ_EXTERNAL_STORAGE;
        if (PermissionUtils.hasPermissions(context, new String[]{storage_permissed})) {//已经有权限
            isPermissed = true;
        }
        if (!isPermissed) {
            Log.i("AlbumHelper", "fromMediaUriToFileUri");
        } else {
            try {
                String col[] = {MediaStore.Images.Media.DATA};
                Cursor cursor = ((Activity) context).managedQuery(originUri, col, null, null, null);
                int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                String path = cursor.getString(index);
                ret = Uri.parse("file://" + path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Builds albums from every external image row. Each row becomes an item placed in its bucket's
     * album, which is created the first time that bucket id appears, and the same item is also
     * added to the combined album. Thumbnails are queried first because items read their paths
     * from thumbnailPaths.
     */
    void loadAlbums() {


        long start = System.currentTimeMillis();

        queryThumbnails();

        String mediaName[] =
                {
                        MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                        MediaStore.Images.Media.PICASA_ID, MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.TITLE,
                        MediaStore.Images.Media.SIZE, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DATE_MODIFIED
                };

        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaName, null, null, null);

        if (cursor.moveToFirst()) {

            int id = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int image_path = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int display_name = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
            int title = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE);
            int size = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
            int bucket_display_name = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int bucket_id = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
            int picasa_id = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.PICASA_ID);
            int date_added = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED);
            int date_modified = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED);

            int totalCount = cursor.getCount();

            // Combined album under id "-1"; its count is set to 200 here and is not updated from
            // the rows in this method.
            ImageBucket totalAlbum = new ImageBucket();
            totalAlbum.setImageList(new LinkedList<ImageItem>());
            totalAlbum.setBucketName("最新图片");
            totalAlbum.setCount(200);
            totalAlbum.setBucketId("-1");
            do {

                String idString = cursor.getString(id);
                String displayNameString = cursor.getString(display_name);
                String imagePathString = cursor.getString(image_path);
                String titleString = cursor.getString(title);
                String sizeString = cursor.getString(size);
                String bucketDisplayName = cursor.getString(bucket_display_name);
                String bucketId = cursor.getString(bucket_id);
                String picasaId = cursor.getString(picasa_id);
                String dateAdded = cursor.getString(date_added);

                // Modification time is read as a long and narrowed to int for the item.
                int dateModified = (int) cursor.getLong(date_modified);

                ImageBucket album = albums.get(bucketId);

                if (album == null) {
                    album = new ImageBucket();
                    albums.put(bucketId, album);
                    album.setImageList(new LinkedList<ImageItem>());
                    album.setBucketName(bucketDisplayName);
                    album.setBucketId(bucketId);

                }

                //相册图片个数
                album.getCount();
                //图片item
                ImageItem item = new ImageItem();
                item.setImageId(idString);
                item.setImagePath(imagePathString);
                item.setDateAdded(dateAdded);
                // Looked up by media id; the result is null when the image has no thumbnail row.
                item.setThumbnailPath(thumbnailPaths.get(idString));
                item.setDateModified(dateModified);

                album.getImageList().add(item);

                // The same item object ends up both in its bucket's list and in the combined
                // album.
                totalAlbum.addImage(item);

            }
            while (cursor.moveToNext());

            // Reached only when the query returned rows; the combined album is then stored under
            // "-1", the id set on it above.
            if (totalAlbum.getImageList().size() >= 0) {
                albums.put("-1", totalAlbum);
            }

        }

        cursor.close();

        // Marked loaded even when the query returned no rows, so the next getAlbums call without
        // reload returns an empty list.
        loaded = true;

        long end = System.currentTimeMillis();

        Logger.logDebug("use time: " + (end - start) + " ms");

    }

    /**
     * Clears and reloads when reload is true or nothing has loaded yet; otherwise it reuses the
     * stored albums. Entries are copied in HashMap iteration order into an OrderedMap, and that
     * map's toList result is returned.
     */
    public List<ImageBucket> getAlbums(boolean reload) {
        if (reload || !loaded) {
            albums.clear();
            loadAlbums();
        }

        OrderedMap<String,ImageBucket> albumsTemp = new OrderedMap<>();
        for (Map.Entry<String, ImageBucket> entry : albums.entrySet()) {
            albumsTemp.put(entry.getKey(),entry.getValue());
        }
        return albumsTemp.toList();

    }

}
