/*
 * Splits a flat list of AdapterItem cells into ViewPager pages of columns x rows cells. initGrid
 * sets the shape and items and refreshes the pager. instantiateItem builds a GridView per page,
 * backed by a subList of the items. Each grid's PageAdapter inflates the subclass layout and keeps
 * the subclass holder in the view's tag for reuse. Taps map back to the page's item and go to the
 * ItemClickListener.
 */
package com.renletra.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages for a ViewPager, each a grid of columns x rows cells. Subclasses give the cell layout and
 * its view holder; a tap on a cell goes to the ItemClickListener.
 */
public abstract class BaseGridAdapter extends PagerAdapter {

    protected final Context context;
    private List<AdapterItem> items = new ArrayList<AdapterItem>();
    private int columns = 1;
    private int rows = 1;
    /**
     * Read by PageAdapter.getView on each bind; only the value 1 changes cell height.
     */
    private int flag = 0;
    private ItemClickListener itemClickListener = null;

    public BaseGridAdapter(Context context) {
        this.context = context;
    }

    public abstract int getLayoutId();

    public abstract BaseViewHolder createViewHolder(View itemView);

    /**
     * @param flag 1: the rows share the page's height equally; 0: each row is as tall as its cells
     */
    public void initGrid(int columns, int rows, ArrayList<AdapterItem> items, int flag) {
        this.columns = columns;
        this.rows = rows;
        // The list is kept as passed, not copied; every page is a subList view of it.
        this.items = items;
        this.flag = flag;
        // Makes the pager ask getCount again and rebuild its pages for the new shape.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getCount() {
        int perPage = columns * rows;
        // Rounds up so a partly filled last page still counts. For example, 10 items at 3 x 2 = 6
        // per page give (10 + 5) / 6 = 2 pages; no items give 0 pages.
        return (items.size() + perPage - 1) / perPage;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int perPage = columns * rows;
        // Page position covers items from position * perPage up to the list end. For example, page
        // 1 of 10 items at 6 per page is subList(6, 10), which holds 4 cells.
        final List<AdapterItem> page = items.subList(position * perPage, Math.min(items.size(), (position + 1) * perPage));
        GridView grid = new GridView(context);
        grid.setNumColumns(columns);
        grid.setAdapter(new PageAdapter(page));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                if (itemClickListener != null) {
                    // The grid index is relative to the page, so it is looked up in the same
                    // subList that backs the grid.
                    itemClickListener.onItemClick(page.get(index));
                }
            }
        });
        container.addView(grid);
        // The grid is both the page view and the key object, which is why isViewFromObject
        // compares by identity and destroyItem casts the object back to a View.
        return grid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private class PageAdapter extends BaseAdapter {
        private final List<AdapterItem> page;

        PageAdapter(List<AdapterItem> page) {
            this.page = page;
        }

        @Override
        public int getCount() {
            return page.size();
        }

        @Override
        public Object getItem(int position) {
            return page.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                // Inflated against the grid without attaching it, so the layout's params apply
                // while the GridView adds the view itself.
                view = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
                // The holder rides in the view's tag, so a recycled convertView is bound again
                // without creating another holder.
                view.setTag(createViewHolder(view));
            }
            ((BaseViewHolder) view.getTag()).bind(page.get(position));
            // The grid's height is 0 before its first layout, so cells keep their own height until
            // then. For example, a 600-pixel grid with 3 rows gives each cell 200 pixels.
            if (flag == 1 && parent.getHeight() > 0) {
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getHeight() / rows));
            }
            return view;
        }
    }
}
