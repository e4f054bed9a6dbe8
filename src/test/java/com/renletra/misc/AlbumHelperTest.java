/*
 * Checks how AlbumHelper groups device photos into albums and turns a content URI into a file URI.
 * A content provider registered under the media authority answers image and thumbnail queries from
 * a fixed table of three images in two buckets, filling only the requested columns. The test
 * registers that provider before initialising the helper, then checks the buckets, the thumbnail
 * link and a URI conversion that depends on the read permission.
 */
package com.renletra.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.renletra.model.ImageBucket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AlbumHelperTest {

	/** The device's media store: three photos in two buckets, one with a thumbnail. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Each row holds id, bucket id, file path, bucket name, date added and date modified, in
		 * that order.
		 */
		static final Object[][] IMAGES = {
				{"11", "b1", "/sdcard/DCIM/a.jpg", "Camera", "100", "110"},
				{"12", "b1", "/sdcard/DCIM/b.jpg", "Camera", "200", "210"},
				{"13", "b2", "/sdcard/Pictures/c.png", "Screenshots", "300", "310"}};

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Built from the caller's projection so the cursor has exactly the columns the helper
			// asked for.
			MatrixCursor cursor = new MatrixCursor(projection);
			boolean thumbnails = uri.equals(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI);
			for (Object[] image : IMAGES) {
				String id = uri.getLastPathSegment();
				// By precedence this is (thumbnails and not image 12) or (numeric last segment and
				// not that id); the plain images and thumbnails URIs end in a word, so an image
				// query keeps all three rows and a thumbnail query keeps only image 12.
				if (thumbnails && !image[0].equals("12") || id.matches("\\d+") && !image[0].equals(id)) {
					continue;
				}
				Map<String, Object> row = new HashMap<String, Object>();
				// A thumbnail row gets id 1 and a fixed thumbnail path while keeping the image's
				// id in IMAGE_ID, which links it back to image 12.
				row.put(MediaStore.MediaColumns._ID, thumbnails ? "1" : image[0]);
				row.put(MediaStore.Images.Thumbnails.IMAGE_ID, image[0]);
				row.put(MediaStore.MediaColumns.DATA, thumbnails ? "/sdcard/.thumbnails/12.jpg" : image[2]);
				row.put(MediaStore.Images.Media.BUCKET_ID, image[1]);
				row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, image[3]);
				row.put(MediaStore.MediaColumns.DATE_ADDED, image[4]);
				row.put(MediaStore.MediaColumns.DATE_MODIFIED, image[5]);
				// Values are copied out in projection order; a requested column that the row map
				// lacks comes back as null.
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					values[i] = row.get(projection[i]);
				}
				cursor.addRow(values);
			}
			return cursor;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void albumsGroupImagesByBucketPlusOneOfAll() {
		// The provider must be registered before init so that the helper's queries reach it.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AlbumHelper.getInstance().init(activity);

		Map<String, ImageBucket> byId = new HashMap<String, ImageBucket>();
		for (ImageBucket bucket : AlbumHelper.getInstance().getAlbums(true)) {
			byId.put(bucket.getBucketId(), bucket);
		}
		// Three buckets: b1, b2 and one more with id -1.
		assertEquals(3, byId.size());
		assertEquals("Camera", byId.get("b1").getBucketName());
		assertEquals(2, byId.get("b1").getImageList().size());
		// Only image 12, second in b1, has a thumbnail; image 11's thumbnail path stays null.
		assertEquals("/sdcard/.thumbnails/12.jpg", byId.get("b1").getImageList().get(1).getThumbnailPath());
		assertNull(byId.get("b1").getImageList().get(0).getThumbnailPath());
		assertEquals(1, byId.get("b2").getImageList().size());
		assertEquals("最新图片", byId.get("-1").getBucketName());
		// The bucket with id -1 holds all three images across both real buckets.
		assertEquals(3, byId.get("-1").getImageList().size());

		Uri photo = Uri.parse("content://media/external/images/media/13");
		// Without read permission the content URI comes back unchanged; with it, the data path of
		// image 13 is returned as a file URI.
		shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		assertEquals(photo, AlbumHelper.toFileUri(activity, photo));
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		assertEquals("file:///sdcard/Pictures/c.png", AlbumHelper.toFileUri(activity, photo).toString());
	}
}
