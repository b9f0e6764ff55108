/*
 * Binds one feed item in the video player. The constructor finds the row's buttons once, and
 * onFirstInit styles the play button, picks either a price label or the play icon, and shows or
 * hides the model and history views according to where the player was opened from. Clicks on the
 * play button, model thumbnail and history icon are forwarded to the listener passed in at
 * construction. The play-icon image is stored in the shared VideoListAdapter.imageTag map under
 * the feed id so likeClick can toggle it later. The download methods swap the play button for a
 * progress bar while a download runs.
 */
package com.ixdaren.magicalar.mvp.presenter.VideoPlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.activity.VideoPlayActivity;
import com.ixdaren.magicalar.mvp.entity.Feed;
import com.ixdaren.magicalar.mvp.entity.Model;
import com.ixdaren.magicalar.utils.VerticalCenterSpan;
import com.ixdaren.magicalar.utils.ViewUtils;
import com.ixdaren.viewmodule.progress.RoundedRectProgressBar;
import com.xujiaji.happybubble.Util;

final class ItemViewHolder extends FeedViewHolder implements View.OnClickListener, VideoPlayActivity.LikeListener {

    private final RelativeLayout video_play_rl;
    private final ImageView video_author_img;
    private final LinearLayout guide_click_model;
    private final FrameLayout video_download_fl;
    private final RoundedRectProgressBar video_download_progress;
    private final ImageView video_dowload_img;
    private final ImageView video_history_img;
    private final FrameLayout video_model_fl;
    private ImageView video_item_play_img;
    /**
     * Like state taken from the feed or from onLaudCountChanged; it is compared with DISLIKE to
     * pick the heart drawable or heart animation.
     */
    private int laudStatus = 0;
    private ImageView video_play_img;
    private TextView video_play_tv;
    private TextView video_fee_tv;
    /**
     * Values of the status argument checked in likeClick and of laudStatus.
     */
    public static final int LIKE = 1;
    public static final int DISLIKE = 0;

    public LinearLayout getGuide_click_model() {
        return guide_click_model;
    }

    /**
     * Receives every click this holder handles; the holder itself only adds the step that hides
     * the history icon.
     */
    final View.OnClickListener dispatchClickListener;

    public ItemViewHolder(View itemView, int position, View.OnClickListener listener) {
        super(itemView, position);
        this.dispatchClickListener = listener;
        video_play_rl = findViewById(R.id.video_play_rl);
        video_author_img = findViewById(R.id.video_author_img);
        video_download_fl = findViewById(R.id.video_download_fl);
        video_download_progress = findViewById(R.id.video_download_progress);
        video_dowload_img = findViewById(R.id.video_dowload_img);
        video_history_img = findViewById(R.id.video_history_img);
        video_model_fl = findViewById(R.id.video_model_fl);
        video_item_play_img = findViewById(R.id.video_item_play_img);
        video_play_img = findViewById(R.id.video_play_img);
        video_play_tv = findViewById(R.id.video_play_tv);
        video_fee_tv = findViewById(R.id.video_fee_tv);
        // The adapter position is stored as the play button's tag, so a forwarded click on that
        // button carries the position with it.
        video_play_rl.setTag(position);
        guide_click_model = findViewById(R.id.guide_click_model);
        // All three views route to onClick, which forwards each click to dispatchClickListener.
        setOnClickListener(video_play_rl, this::onClick);
        setOnClickListener(video_author_img, this::onClick);
        setOnClickListener(video_history_img, this::onClick);
    }

    @Override
    final void onFirstInit(Context context, Feed feed) {
        super.onFirstInit(context, feed);
        Log.e("zzz", feed.toString());
        // The icon is looked up again here in case the constructor's lookup returned null, so that
        // a real view gets registered below.
        if(video_item_play_img==null){
            video_item_play_img = findViewById(R.id.video_item_play_img);
        }
        // Registering under the feed id lets likeClick reach this item's play icon through the
        // shared map, whichever holder receives the like callback.
        VideoListAdapter.imageTag.put(feed.getFeedId(), video_item_play_img);
        // The cast requires the layout to give video_play_rl a GradientDrawable background; any
        // other drawable type throws ClassCastException here.
        GradientDrawable bg = (GradientDrawable) video_play_rl.getBackground();
        //设置背景颜色
        bg.setColor(Color.parseColor("#EC424B"));
        //设置背景圆角半径
        bg.setCornerRadius(Util.dpToPx(context,24));
        video_play_rl.setBackground(bg);
        Model mode = feed.getRelatedModel();
        // The price shows only for a paid model (is_fee 1) that has not been bought (purchased 0);
        // a null, free or purchased model shows the play icon and text instead.
        if (mode!=null && mode.getIs_fee() == 1 && mode.getPurchased() == 0){
            video_play_img.setVisibility(View.GONE);
            video_play_tv.setVisibility(View.GONE);
            video_fee_tv.setVisibility(View.VISIBLE);
            SpannableString spannableString = new SpannableString("\u00a5"+mode.getFee());
            int  textSize = ViewUtils.sp2px(context,14);
            // The span covers index 0 to 1, which is only the currency sign, so for a fee of 9.9
            // the text "¥9.9" has just its "¥" vertically centred at 14sp.
            spannableString.setSpan(new VerticalCenterSpan(textSize), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            video_fee_tv.setText(spannableString);
        }else {
            video_play_img.setVisibility(View.VISIBLE);
            video_play_tv.setVisibility(View.VISIBLE);
            video_fee_tv.setVisibility(View.GONE);
        }

        // The layout choices below apply only when the holder lives in VideoPlayActivity; with any
        // other context those views keep their inflated visibility.
        if (context instanceof VideoPlayActivity) {
            int whereFrom = ((VideoPlayActivity) context).getWhereFrom();
            showView(whereFrom);

            // The model thumbnail frame appears only for the HOME_ALL entry point when the feed
            // has a related model, and Glide loads that model's image into it.
            if (whereFrom == WhereFrom.HOME_ALL
                    && feed.getRelatedModel() != null) {
                video_model_fl.setVisibility(View.VISIBLE);
                String url = feed.getRelatedModel().getImageURL();
                Glide.with(context).load(url).into(video_author_img);
            } else {
                video_model_fl.setVisibility(View.GONE);
            }
        }
        laudStatus = feed.getLaudStatus();
        // The holder registers itself as the activity's like listener on each bind.
        if (context instanceof VideoPlayActivity)
            ((VideoPlayActivity) context).setLikeListener(this);
    }

    private void showView(int whereFrom) {
        // Videos from MY_VIDEO swap the play button for the history icon; every other entry point
        // shows the play button and hides the history icon.
        if(whereFrom == WhereFrom.MY_VIDEO){
            // 去掉 widget 按钮
            video_play_rl.setVisibility(View.GONE);
            video_history_img.setVisibility(View.VISIBLE);
        }else {
            video_play_rl.setVisibility(View.VISIBLE);
            video_history_img.setVisibility(View.GONE);
        }

    }

    private void showFollow(boolean show, String author) {
    }

    private void setLaudStatus(ImageView view, int laudStatus) {
        // DISLIKE (0) selects the red heart image, and any other status selects the lose-love
        // image.
        int res = laudStatus == DISLIKE ? R.mipmap.red_love_00000
                : R.mipmap.lose_love_00000;
        Drawable drawable;
        // Context.getDrawable exists only from API 21, so older devices go through
        // Resources.getDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = getContext().getDrawable(res);
        } else {
            drawable = getContext().getResources().getDrawable(res);
        }
        view.setImageDrawable(drawable);
    }

    final void onLaudCountChanged(int count, int laud_status) {
        // Only the status is kept; this holder does not display the count.
        laudStatus = laud_status;
    }

    final void onFollowChanged(boolean isFollowed) {
        showFollow(isFollowed, null);
    }

    final void onRestLaudStatus(Feed feed) {
    }

    final void onCommentCountChanged(int count) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_author_img:
                dispatchClickListener.onClick(v);
                break;
            case R.id.video_history_img:
                // The history icon hides itself before the click is forwarded.
                video_history_img.setVisibility(View.GONE);
                dispatchClickListener.onClick(v);
                break;
            case R.id.video_play_rl:
                dispatchClickListener.onClick(v);
                break;
        }
    }

    private void setOnClickListener(int id, View.OnClickListener l) {
        setOnClickListener(findViewById(id), l);
    }

    private void doLaudAnimation(int id) {
        // The view with this id must be an ImageView and the resource must be an animation
        // drawable, otherwise the casts throw.
        ImageView view = (ImageView) contentView.findViewById(id);
        int res = laudStatus == DISLIKE ? R.drawable.ic_anim_red_love
                : R.drawable.ic_anim_lose_love;
        AnimationDrawable anim;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            anim = (AnimationDrawable) getContext().getDrawable(res);
        } else {
            anim = (AnimationDrawable) getContext().getResources().getDrawable(
                    res);
        }
        view.setImageDrawable(anim);
        anim.start();
    }

    private void showEventIcon(LinearLayout view, TextView tv, String event) {
        // A null or empty event string hides the whole container.
        if (!TextUtils.isEmpty(event)) {
            view.setVisibility(View.VISIBLE);
            tv.setText(event);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private void showContent(TextView view, String prefix) {
        view.setText(prefix);
    }

    @Override
    public void likeClick(String feedId, int status) {
        // The icon comes from the shared map, not from this holder, so whichever item registered
        // feedId is updated; an unknown id does nothing.
        ImageView image = VideoListAdapter.imageTag.get(feedId);
        if (image == null)
            return;
        // DISLIKE shows the play icon again; LIKE or any other status hides it.
        if (ItemViewHolder.DISLIKE == status) {
            image.setVisibility(View.VISIBLE);
        } else {
            image.setVisibility(View.GONE);
        }
    }

    public void showDownLoadProgress(boolean show) {
        // The download frame and the play button are always shown opposite each other.
        if (show) {
            video_download_fl.setVisibility(View.VISIBLE);
            video_play_rl.setVisibility(View.GONE);
        } else {
            video_download_fl.setVisibility(View.GONE);
            video_play_rl.setVisibility(View.VISIBLE);
        }
    }

    public void setProgressContent(String content) {
        video_download_progress.setContent(content);
    }

    public void setProgress(int progress) {
        video_download_progress.setProgress(progress);
    }

    public FrameLayout getDownloadView() {
        return video_download_fl;
    }

    public RelativeLayout getVideo_play_rl() {
        return video_play_rl;
    }

    public RoundedRectProgressBar getVideo_download_progress() {
        return video_download_progress;
    }

    public ImageView getVideoDowloadImg() {
        return video_dowload_img;
    }

    public ImageView getVideo_item_play_img() {
        return video_item_play_img;
    }

    /**
     * Repeats the price-or-play choice from onFirstInit using the holder's own context, so the row
     * can be refreshed after the model's fee or purchase state changes without a full rebind.
     */
    public void onNotifyModel(Feed feed) {
        Model mode = feed.getRelatedModel();
        if (mode!=null && mode.getIs_fee() == 1 && mode.getPurchased() == 0){
            video_play_img.setVisibility(View.GONE);
            video_play_tv.setVisibility(View.GONE);
            video_fee_tv.setVisibility(View.VISIBLE);
            SpannableString spannableString = new SpannableString("\u00a5"+mode.getFee());
            int  textSize = ViewUtils.sp2px(getContext(),14);
            spannableString.setSpan(new VerticalCenterSpan(textSize), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            video_fee_tv.setText(spannableString);
        }else {
            video_play_img.setVisibility(View.VISIBLE);
            video_play_tv.setVisibility(View.VISIBLE);
            video_fee_tv.setVisibility(View.GONE);
        }
    }
}
