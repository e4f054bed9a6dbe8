/*
 * ViewPager calls instantiateItem for pages near the current one and destroyItem for pages it
 * drops. Each page's key is its ImageView, which isViewFromObject compares by identity.
 */
package com.zallarix.lib.showlargeimage.demo;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallarix.lib.cache.BitmapCache;
import com.zallarix.lib.showlargeimage.showimage.OnImageInfo;

import java.util.List;

/**
 * One ImageView per picture: the cached bitmap at once when there is one, the full picture
 * through the image loader.
 */
class LargeImageAdapter extends PagerAdapter {
    final List<OnImageInfo> images;

    LargeImageAdapter(List<OnImageInfo> images) {
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        OnImageInfo info = images.get(position);
        ImageView view = new ImageView(container.getContext());
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A null cache key skips the lookup. A cached bitmap shows at once while the loader
        // fetches the full picture into the same view.
        Bitmap cached = info.getCacheUrl() == null ? null : BitmapCache.getInstance().get(info.getCacheUrl());
        if (cached != null) {
            view.setImageBitmap(cached);
        }
        // The image loader must already be initialised, as LibInitializer.init does, or
        // displayImage throws.
        ImageLoader.getInstance().displayImage(info.getUrl(), view);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is discarded; if the page comes back, instantiateItem builds a new ImageView
        // and loads the picture again.
        container.removeView((View) object);
    }
}
