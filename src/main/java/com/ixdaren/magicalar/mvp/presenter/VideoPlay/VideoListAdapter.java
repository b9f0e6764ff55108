/*
 * Backs a pager of video pages with a list of Feed items, building one item_video_play page per
 * position and handing the visible one to PlayNotify so it starts playing. Player callbacks for
 * buffering and first frame are sent to the holder whose video URL matches the callback. Like,
 * comment and follow changes first update the Feed in mItems and then, when asked, refresh the
 * cached holder. View accessors look up a cached holder by position and return null when none is
 * cached. setHandler must be called before any page is bound, because onBindViewHolder posts to
 * the handler without checking it.
 */
package com.ixdaren.magicalar.mvp.presenter.VideoPlay;

import android.content.Context;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.danikula.videocache.HttpProxyCacheServer;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.activity.VideoPlayActivity;
import com.ixdaren.magicalar.mvp.entity.Feed;
import com.ixdaren.magicalar.mvp.entity.VideoPlay.PlaybackInfo;
import com.ixdaren.viewmodule.progress.RoundedRectProgressBar;
import com.ixdaren.viewmodule.videoVideo.RatioConstraintView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoListAdapter extends RecyclerPagerAdapter<ItemViewHolder> {

    /**
     * Update flags for dispatchLaudChange and dispatchCommentChange: any value above zero updates
     * the Feed data, and only UPDATE_FLAG_ALL (2) also refreshes the page's holder.
     */
    public static final int UPDATE_FLAG_NONE = 0;
    public static final int UPDATE_FLAG_DATA = UPDATE_FLAG_NONE + 1;
    public static final int UPDATE_FLAG_ALL = UPDATE_FLAG_DATA + 1;

    /**
     * A typed null, so that the single-Feed constructor can delegate to the List overload; a bare
     * null would match both constructors and not compile.
     */
    private static final List<Feed> NULL_FEED = null;
    private final List<Feed> mItems = new ArrayList<>();
    public static final HashMap<String, ImageView> imageTag = new HashMap<>();
    private final View.OnClickListener dispatchClickListener;
    private final LayoutInflater layoutInflater;
    private final PlayNotify playNotify;
    private final Context context;
    private VideoPlayActivity.VideoPlayHandler handler;

    public void setHandler(VideoPlayActivity.VideoPlayHandler handler) {
        this.handler = handler;
    }

    public VideoListAdapter(
            Context context,
            int maxItemCount,
            List<Feed> items,
            PlayNotify playNotify,
            View.OnClickListener dispatchClickListener) {
        // maxItemCount goes to the base adapter; a null or empty items list adds nothing.
        super(maxItemCount);
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.playNotify = playNotify;
        this.dispatchClickListener = dispatchClickListener;
        addItems(items);
    }

    public VideoListAdapter(
            Context context,
            int maxItemCount,
            Feed item,
            PlayNotify playNotify,
            View.OnClickListener dispatchClickListener) {
        // Builds an empty adapter through the list constructor, then appends the one feed; a null
        // item is still added as a null entry, because addItems checks only the list.
        this(context, maxItemCount, NULL_FEED, playNotify, dispatchClickListener);
        List<Feed> rs = new ArrayList<>(1);
        rs.add(item);
        addItems(rs);
    }



    /**
     * Appends in order without removing duplicates, so positions of existing items never shift;
     * returns false and changes nothing for a null or empty list.
     */
    public boolean addItems(List<Feed> items) {
        if (items != null && items.size() > 0){
            mItems.addAll(items);
            return true;
        }
        return false;
    }

    /**
     * Bounds-checked lookup that returns null outside 0..getCount()-1, unlike getItemData, which
     * throws IndexOutOfBoundsException.
     */
    public Feed getData(int position) {
        if (position >= 0 && position < getCount()){
            return mItems.get(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override ItemViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
        View view = inflateContentView(container);

        return new ItemViewHolder(view, viewType, dispatchClickListener);
    }

    @Override void onBindViewHolder(ViewGroup container, ItemViewHolder holder, int position) {

        // The holder is filled before the messages are queued, so the handler finds the page
        // content ready; each message carries the bound position in arg1.
        holder.onFirstInit(context, mItems.get(position));
        Message message = Message.obtain();
        message.what = 1;
        message.arg1 = position;
        // The message with what=2 (5000 ms) is sent before the one with what=1 (7000 ms), and
        // every bind of a position queues both again.
        handler.sendMessageDelayed(message, 7000);
        Message message2 = Message.obtain();
        message2.what = 2;
        message2.arg1 = position;
        handler.sendMessageDelayed(message2, 5000);
        // The container must be a ViewPager or this cast throws ClassCastException; pages bound
        // off-screen are only filled and are not played.
        int curIndex = ((ViewPager) container).getCurrentItem();
        if (curIndex == position) {//已显示的界面
            final PlaybackInfo info = new PlaybackInfo(mItems.get(curIndex).getVideoURL());
            info.surface = holder.getSurface();
            info.mPosition = position;
            info.feed = mItems.get(curIndex);
            // Playback goes through PlayNotify with the holder's Surface, so the video renders
            // into this page; a what=16 message then goes to the handler with no delay.
            playNotify.notifyPlay(info);
            Message message3 = Message.obtain();
            message3.what = 16;
            message3.arg1 = position;
            handler.sendMessage(message3);
        }

    }

    private View inflateContentView(ViewGroup container) {
        return layoutInflater.inflate(R.layout.item_video_play, container, false);
    }

    public final void dispatchBufferState(int state, int updateIndex, int playingIndex,
                                          String cacheUrl, HttpProxyCacheServer proxyServer) {
        final String playingUri = getItemData(playingIndex).getVideoURL();
        // Use the playing item when the callback URL belongs to it, otherwise the updated one.
        int current = playingUri.equals(cacheUrl) || proxyServer.getProxyUrl(playingUri).equals(cacheUrl)
                ? playingIndex : updateIndex;
        // For example, with item 3 playing and cacheUrl equal to item 3's proxy URL, holder 3 is
        // updated even when updateIndex is 5; a position with no cached holder is ignored.
        final ItemViewHolder holder = itemHolderForPosition(current);
        if(holder != null) holder.onBufferStateChanged(state);
    }

    public final void dispatchFirstFrame(boolean render, int updateIndex, int playingIndex,
                                         String cacheUrl, HttpProxyCacheServer proxyServer) {
        final String playingUri = getItemData(playingIndex).getVideoURL();
        // Use the playing item when the callback URL belongs to it, otherwise the updated one.
        int current = playingUri.equals(cacheUrl) || proxyServer.getProxyUrl(playingUri).equals(cacheUrl)
                ? playingIndex : updateIndex;
        final ItemViewHolder holder = itemHolderForPosition(current);
        if(holder != null) holder.onFirstFrameRender(render);
    }

    /**
     * 通过视频ID在已加载的ItemHolder中寻找对应的位置
     */
    public final int getPositionCached(String feedID){
        // Looks only at holders the base adapter has cached and returns the adapter position of
        // the first one whose feed id matches, or -1 if none does, for example when no holder is
        // loaded.
        int holderSize = getViewHolderSize();
        if (holderSize > 0){
            for (int i = 0; i < holderSize; i++) {
                if (getViewHolder(i) != null){
                    int position = getViewHolder(i).getAdapterPosition();
                    if (getItemData(position).getFeedId().equals(feedID))
                        return position;
                }
            }
        }
        return -1;
    }

    /**
     * 以视频ID为依据去搜索对应的position
     */
    public final int getPositionById(int position,String feedID){
        // Searches from position-1 down to 0 first, then from position+1 to the end, and never
        // checks position itself; with ids [a,b,c,d,a], position 2 and feedID a, it returns 0 and
        // not 4.
        if (position > 0){
            for (int i = position - 1; i >= 0; i--){
                if (getItemData(i).getFeedId().equals(feedID)){
                    return i;
                }
            }
        }
        if (position+1 < getCount()){
            for (int i = position + 1;i < getCount();i++)
                if (getItemData(i).getFeedId().equals(feedID)){
                    return i;
                }
        }
        return -1;
    }

    public final void dispatchRestLaud(int index){
        final ItemViewHolder holder = itemHolderForPosition(index);
        // Redraws the like state from the stored Feed; the holder for index must be cached,
        // because it is used without a null check.
        holder.onRestLaudStatus(getData(index));
    }

    public final void dispatchNotifyModel(int index,Feed feed){
        final ItemViewHolder holder = itemHolderForPosition(index);
        holder.onNotifyModel(feed);
    }

    public final void dispatchLaudChange(int likesCount, int index, int laudStatus, String cacheUrl) {
        // Negative statuses become 0, so the holder only ever receives 0 or a positive value.
        laudStatus = laudStatus>0?laudStatus:0;
        final ItemViewHolder holder = itemHolderForPosition(index);
        holder.onLaudCountChanged(likesCount, laudStatus);
    }

    /**
     * laudStatus here is an update flag and action is the change in likes. Example: with 10 likes
     * and action -1, likes become 9 and the status 0; with UPDATE_FLAG_ALL the holder gets count 9
     * and status -1, which the overload turns into 0.
     */
    public final void dispatchLaudChange(int laudStatus,int action,int index){
        if (laudStatus > 0 && index >= 0){
            Feed data = mItems.get(index);
            data.setLikes(data.getLikesNum()+action);
            data.setLaudStatus(action>=0?1:0);
            if (laudStatus == UPDATE_FLAG_ALL){
                dispatchLaudChange(data.getLikesNum(),index,action,"");
            }
        }
    }

    public final void dispatchCommentChange(int laudStatus,int action,int index){
        // Same flag rule as the like update: action is added to the stored comment count, and only
        // UPDATE_FLAG_ALL pushes the new total to the holder.
        if (laudStatus > 0 && index >= 0){
            Feed data = mItems.get(index);
            data.setComments(data.getCommentsNum()+action);
            if (laudStatus == UPDATE_FLAG_ALL){
                dispatchCommentChange(data.getCommentsNum(),index);
            }
        }
    }

    public final void dispatchCommentChange(int commentCount,int index){
        // The holder for index must be cached, because it is used without a null check.
        final ItemViewHolder holder = itemHolderForPosition(index);
        holder.onCommentCountChanged(commentCount);
    }

    public final void changeFollow(int relation_state,int index){
        // Writes the relation state into the feed's Holder object and stores it back. Any value
        // above zero shows as followed, and zero or below as not followed.
        Feed data = mItems.get(index);
        Feed.Holder user = data.getHolder();
        user.setFollowState(relation_state);
        data.setHolder(user);
        if (relation_state >0){
            final ItemViewHolder holder = itemHolderForPosition(index);
            holder.onFollowChanged(true);
        }else{
            final ItemViewHolder holder = itemHolderForPosition(index);
            holder.onFollowChanged(false);
        }
    }

    /**
     * Unchecked lookup: an index outside the list throws IndexOutOfBoundsException.
     */
    public Feed getItemData(int position) {
        return mItems.get(position);
    }

    /**
     * This accessor and the ones below return the view of the holder cached for position, or null
     * when no holder is cached; most of them log an error in that case.
     */
    public Surface getItemSurface(int position) {
        ItemViewHolder holder = itemHolderForPosition(position);
        if (holder == null) {
            Log.e(getClass().getSimpleName(),
                    "getItemSurface\tposition=" + position +";null");
            return null;
        }
        return holder.getSurface();
    }

    public RatioConstraintView getItemVideoView(int position) {
        ItemViewHolder holder = itemHolderForPosition(position);
        if (holder == null) {
            Log.e(getClass().getSimpleName(),
                    "getItemVideoView\tposition=" + position +";null");
            return null;
        }
        return holder.getVideoView();
    }

    public LinearLayout getLinearLayoutView(int position){
        ItemViewHolder holder = itemHolderForPosition(position);
        if (holder == null){
            return null;
        }
        return holder.getGuide_click_model();
    }

    public RelativeLayout getVideo_play_rl(int position){
        ItemViewHolder holder = itemHolderForPosition(position);
        if (holder == null) {
            Log.e(getClass().getSimpleName(),
                    "getItemVideoView\tposition=" + position +";null");
            return null;
        }
        return holder.getVideo_play_rl();
    }

    public FrameLayout getDownloadView(int position){
        ItemViewHolder holder = itemHolderForPosition(position);
        if (holder == null) {
            Log.e(getClass().getSimpleName(),
                    "getItemVideoView\tposition=" + position +";null");
            return null;
        }
        return holder.getDownloadView();
    }

    public RoundedRectProgressBar getVideo_download_progress(int position){
        ItemViewHolder holder = itemHolderForPosition(position);
        if (holder == null) {
            Log.e(getClass().getSimpleName(),
                    "getItemVideoView\tposition=" + position +";null");
            return null;
        }
        return holder.getVideo_download_progress();
    }

    public ImageView getVideo_item_play_img(int position){
        ItemViewHolder holder = itemHolderForPosition(position);
        if (holder == null) {
            Log.e(getClass().getSimpleName(),
                    "getItemVideoView\tposition=" + position +";null");
            return null;
        }
        return holder.getVideo_item_play_img();
    }

    public ImageView getVideoDowloadImg(int position){
        ItemViewHolder holder = itemHolderForPosition(position);
        if (holder == null) {
            Log.e(getClass().getSimpleName(),
                    "getItemVideoView\tposition=" + position +";null");
            return null;
        }
        return holder.getVideoDowloadImg();
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // Only a NullPointerException from the base finishUpdate is caught and logged at debug
        // level; any other exception still propagates.
        try {
            super.finishUpdate(container);
        } catch (NullPointerException nullPointerException) {
            Log.d("tag", "Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
        }
    }

}
