/*
 * Base PagerAdapter that keeps one view holder per page position in a SparseArray. Subclasses
 * supply onCreateViewHolder, onBindViewHolder and getCount. instantiateItem creates a holder and
 * adds its view only on the first visit to a position, then binds it on every visit. destroyItem
 * drops a holder only while more than 10 are cached, so below that a page's view stays in the
 * container and is bound again on return.
 */
package com.ixdaren.magicalar.mvp.presenter.VideoPlay;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

abstract class RecyclerPagerAdapter<H extends ViewHolder> extends PagerAdapter {
    private SparseArray<H> holders = new SparseArray<>();
    private H mRecycledHolder;

    RecyclerPagerAdapter(int maxCount) {

    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        toRealPosition(position);
        // Holders are keyed by the raw pager position.
        H holder = holders.get(position);
        if (holder == null) {
            holder = onCreateViewHolder(container, position);
            container.addView(holder.contentView);
            holders.put(position, holder);
        }
        onBindViewHolder(container, holder, position);
        return holder;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        toRealPosition(position);
        // At 10 or fewer cached holders nothing is detached. Above that, the holder for this
        // position is detached and forgotten, so a later visit creates a fresh one.
        if(holders.size() > 10) {
            holders.get(position).detach(container);
            holders.remove(position);
        }

    }

    /**
     * Maps a position shifted by one onto 0..count-1 with wrap-around; with count 5, position 0
     * gives -1 % 5 = -1, corrected to 4, and position 6 gives 0.
     */
    private int toRealPosition(int coordPosition) {
        int count = getRealCount();

        if (count == 0) {
            return 0;
        }
        int realPosition = (coordPosition - 1) % count;
        return realPosition < 0 ? (realPosition + count) : realPosition;
    }


    /**
     * 通过view和object标识是否是同一个
     */
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the holder, so a page matches when the holder's contentView is
        // this view.
        return object instanceof ViewHolder && ((ViewHolder) object).contentView == view;
    }

    //根据视图的Position得到ViewHolder
    H itemHolderForPosition(int position) {

        return holders.get(position);
    }

    int getViewHolderSize() {
        return getCount();
    }

    H getViewHolder(int position) {

        return holders.get(position);
    }

    public int getRealCount() {
        return getCount();
    }

    /**
     * Pushes the holder onto a singly linked list through its next field, with mRecycledHolder as
     * the head.
     */
    private void setHolderRecycled(H holder) {
        holder.next = mRecycledHolder;
        mRecycledHolder = holder;
    }

    abstract void onBindViewHolder(@NonNull ViewGroup container, @NonNull H holder, int position);

    //根据视频的Position创建ViewHolder
    @NonNull
    abstract H onCreateViewHolder(@NonNull ViewGroup container, int position);
}
