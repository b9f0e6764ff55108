/*
 * Pager adapter for an endlessly repeating banner: getCount reports Integer.MAX_VALUE, and each
 * page maps onto the list by position modulo the list size. Each page inflates banner_item, loads
 * the item's image with Glide, and on click sets a request id chosen by item type, then passes the
 * wrapped index and the list to the BannerClickView. Items of other types get no image, only the
 * click callback.
 */
package com.ixdaren.magicalar.mvp.adapter.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.httprequest.ReqIdHelper;
import com.ixdaren.magicalar.mvp.entity.discovery.ExerciseBean;
import com.ixdaren.magicalar.mvp.entity.home.BannersBean;
import com.ixdaren.magicalar.mvp.view.BannerClickView;
import com.ixdaren.viewmodule.ImageView.RoundImageView;

import java.util.List;

public class BannerVpAdapter extends PagerAdapter {

    private List<? extends Object> list;
    private Context context;
    private LayoutInflater inflater;
    private BannerClickView main;

    public BannerVpAdapter(Context context, List<? extends Object> list, BannerClickView main) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        this.main = main;
    }

    @Override
    public int getCount() {
        // An empty list makes the modulo in instantiateItem throw ArithmeticException.
        return Integer.MAX_VALUE;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page View is its own key, which destroyItem relies on when it casts the object back
        // to a View.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
            View view = inflater.inflate(R.layout.banner_item, null);
            final RoundImageView image = view.findViewById(R.id.image);
            // E.g. with 3 banners, position 7 shows item 7 % 3 = 1.
            final Object item = list.get(position % list.size());
            if (item instanceof ExerciseBean.BannersBean) {
                ExerciseBean.BannersBean bannersBean = (ExerciseBean.BannersBean) item;
                // This branch sets no error image, so a failed load leaves the view empty.
                Glide.with(context).load(bannersBean.getImage()).into(image);
            } else if (item instanceof BannersBean.BannerBean) {
                BannersBean.BannerBean banner = (BannersBean.BannerBean) item;
                // A null image shows the error resource directly, and a failed load falls back to
                // it through error().
                if (banner.getImage() != null) {
                    Glide.with(context).load(banner.getImage()).error(R.mipmap.banner_error).into(image);
                } else {
                    image.setImageResource(R.mipmap.banner_error);
                }
            }
            container.addView(view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item instanceof ExerciseBean.BannersBean) {
                        ReqIdHelper.setReqId("2020010003");
                    } else if (item instanceof BannersBean.BannerBean) {
                        ReqIdHelper.setReqId("2300010006");
                        // A BannerBean with a null or empty image still sets the request id but
                        // returns before the callback.
                        if (((BannersBean.BannerBean) item).getImage() == null || ((BannersBean.BannerBean) item).getImage().equals("")) {
                            return;
                        }
                    }
                    // Passes the wrapped index, not the raw pager position, with the whole list.
                    main.clickBannerPostion(position % (list.size()), list);
                }
            });
            return view;

    }


}
