/*
 * Reads the image list and start index from the intent that ImageBrowser.open builds, and shows
 * them in a black ViewPager filled by LargeImageAdapter.
 */
package com.zallarix.lib.showlargeimage.demo;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.zallarix.lib.showlargeimage.showimage.ImageBrowser;
import com.zallarix.lib.showlargeimage.showimage.OnImageInfo;

import java.util.ArrayList;

/**
 * Full-screen pictures, one page each, swiped sideways; opens at the index given to
 * ImageBrowser.open.
 */
public class BrowserLargeImageActivity extends Activity {
    ViewPager pager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, which is why the pager is set as
        // content last.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ArrayList<OnImageInfo> images = (ArrayList<OnImageInfo>) getIntent().getSerializableExtra(ImageBrowser.EXTRA_IMAGES);
        // A missing extra gives an empty pager instead of a null list in the adapter.
        if (images == null) images = new ArrayList<OnImageInfo>();
        pager = new ViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new LargeImageAdapter(images));
        // Defaults to page 0; ViewPager clamps an index outside the list.
        pager.setCurrentItem(getIntent().getIntExtra(ImageBrowser.EXTRA_INDEX, 0));
        setContentView(pager);
    }
}
