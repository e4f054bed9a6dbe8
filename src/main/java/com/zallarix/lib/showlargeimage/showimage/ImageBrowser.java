package com.zallarix.lib.showlargeimage.showimage;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/** Opens a large-image browser activity on the pictures, at the given index. */
public class ImageBrowser {
    public static final String EXTRA_IMAGES = "images";
    public static final String EXTRA_INDEX = "index";

    public static void open(Activity activity, Class<?> browser, ArrayList<OnImageInfo> images, int index) {
        Intent intent = new Intent(activity, browser);
        intent.putExtra(EXTRA_IMAGES, images);
        intent.putExtra(EXTRA_INDEX, index);
        activity.startActivity(intent);
    }
}
