/*
 * Binds a list of DiskMusic items to music rows in a RecyclerView and turns row taps into
 * download, play or pause, cut and "use this music" actions. Each item's isFile() state picks
 * which of the download button, progress ring and cut button is visible. Its isPlay and
 * isShowUseMusic flags pick the play icon and the highlighted use button. Those flags live on the
 * items themselves, so click handlers change them and then call notify methods to redraw. Playback
 * goes through the MusicPlayer singleton. Hosts take part through the three listener interfaces.
 */
package com.ixdaren.magicalar.mvp.arMusic.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.activity.ArLocalMusicActivity;
import com.ixdaren.magicalar.activity.ArSelectMusicActivity;
import com.ixdaren.magicalar.activity.CutMusicActivity;
import com.ixdaren.magicalar.httprequest.ReqIdHelper;
import com.ixdaren.magicalar.musicplayer.utils.MusicPlayer;
import com.ixdaren.magicalar.mvp.entity.music.DiskMusic;
import com.ixdaren.magicalar.utils.viewui.SQToast;
import com.ixdaren.viewmodule.progress.CircularProgressView;

import java.util.List;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter
        .ViewHolder> {

    private String TAG = "MusicAdapter";
    private List<DiskMusic> musicList;
    private Context context;

    private OnDownMusicListener onDownMusicListener;
    private onPlayMusicViewListener onPlayMusicListener;
    private onClickUseMusic onClickUseMusic;
    /**
     * Index of the row most recently passed to playMusic; -1 means none, and setAllplay checks
     * this range before using it.
     */
    private int playPostion = -1;
    /**
     * Prefix used to build request ids; it stays null when the two-argument constructor is used.
     */
    private String viewId;
    /**
     * When true, the next "play" in playMusic skips starting MusicPlayer once and then clears the
     * flag.
     */
    private boolean isDestory;

    public MusicAdapter(Context context, List<DiskMusic> ms) {
        this.context = context;
        musicList = ms;
    }
    /**
     * Same as the two-argument constructor, but also keeps the view id that the cut and play
     * actions use to build request ids.
     */
    public MusicAdapter(Context context, List<DiskMusic> ms,String id) {
        this.context = context;
        musicList = ms;
        viewId = id;
    }


    public void setOnDownMusicListener(OnDownMusicListener onDownMusicListener) {
        this.onDownMusicListener = onDownMusicListener;
    }
    public void setOnPlayMusicViewListener(onPlayMusicViewListener listener) {
        onPlayMusicListener = listener;
    }
    public void setOnClickUseMusic(onClickUseMusic listener) {
        onClickUseMusic = listener;
    }

    @Override
    public MusicAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = View.inflate(context, R.layout.ar_music_item, null);
        return new ViewHolder(v);
    }

    /**
     * Appends with addAll to the list already held, which is stored by reference, so any other
     * holder of that list also sees the new items; a null argument is ignored.
     */
    public void addItems(List<DiskMusic> items) {
        if (items == null) {
            return;
        }
        if (musicList == null) {
            setItems(items);
        } else {
            musicList.addAll(items);
            setItems(musicList);
        }
    }

    public void setItems(List<DiskMusic> items) {
        this.musicList = items;
    }

    /**
     * Every tap handler below captures the position passed to this call, so it acts on the item
     * that was at that index when the row was bound.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The icon shows the pause image while the item is playing and the play image otherwise.
        if (musicList.get(position).isPlay()) {
            holder.music_play.setImageResource(R.mipmap.music_pause);
        } else {
            holder.music_play.setImageResource(R.mipmap.music_play);
        }
        // Only the item marked for use gets the red name and author colours and the visible use
        // button.
        if (musicList.get(position).isShowUseMusic()) {
            holder.music_name.setTextColor(Color.parseColor("#F65448"));
            holder.music_author.setTextColor(Color.parseColor("#80F65448"));
            holder.shapeItem.setVisibility(View.VISIBLE);
        } else {
            holder.music_name.setTextColor(Color.parseColor("#ffffff"));
            holder.music_author.setTextColor(Color.parseColor("#9b9b9b"));
            holder.shapeItem.setVisibility(View.GONE);
        }

        if (musicList.get(position).isFile() > 0) {//音乐下载中或已下载
            // Three states by isFile(): 0 shows only the download button, 1 shows the progress
            // ring filled to getProgress(), and 2 or more hides the ring and shows the cut button.
            setVisibility(holder.music_down, View.GONE);
            setVisibility(holder.music_cut, View.GONE);
            setVisibility(holder.circular, View.VISIBLE);
            holder.circular.setProgress(musicList.get(position).getProgress());

            if (musicList.get(position).isFile() > 1) {//音乐可播放状态
                setVisibility(holder.music_down, View.GONE);
                setVisibility(holder.circular, View.GONE);
                setVisibility(holder.music_cut, View.VISIBLE);
            }else setVisibility(holder.music_cut, View.GONE);
        } else {
            setVisibility(holder.music_down, View.VISIBLE);
            setVisibility(holder.circular, View.GONE);
            setVisibility(holder.music_cut, View.GONE);
        }

        //portrait imageView
        if (null != musicList.get(position).getImageUrl()) {
            // Items with no image URL fall back to a bundled placeholder; Glide loads the others
            // scaled to 100x100.
            Glide.with(context)
                    .load(musicList.get(position).getImageUrl())
                    .override(100, 100)
                    .into(holder.music_photo);
        } else {
            holder.music_photo.setImageResource(R.mipmap.music_load);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e(TAG, "!!!itemView.onclick: "+musicList.get(position).isFile()+"---");
                // A not-yet-downloaded item asks the host to download it, becomes the only
                // selected row, and stops any playback before the whole list redraws.
                if (musicList.get(position).isFile() == 0 && onDownMusicListener != null) {
                    onDownMusicListener.onItemClick(view, position);
                    for(int i=0; i < musicList.size(); i++){
                        musicList.get(i).setShowUseMusic(false);
                    }
                    musicList.get(position).setShowUseMusic(true);
                    MusicPlayer.getInstance().stopMusic();
                    notifyDataSetChanged();
                } else if(musicList.get(position).isFile() == 2 && onPlayMusicListener != null){
                    // A downloaded item (state 2) toggles playback, but only when a play listener
                    // is set; playMusic has already flipped isPlay, so the check below sees the
                    // new state.
                    playMusic(position);
                    if (musicList.get(position).isPlay()) {
                        for(int i=0; i < musicList.size(); i++){
                            musicList.get(i).setShowUseMusic(false);
                        }
                        musicList.get(position).setShowUseMusic(true);
                        notifyDataSetChanged();

                    } else {
                        // On pause, playMusic has already refreshed the list, and this clears the
                        // selection and hides the button on this holder at once.
                        musicList.get(position).setShowUseMusic(false);
                        holder.shapeItem.setVisibility(View.GONE);
                    }

                }

            }
        });

        holder.shapeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onClickUseMusic != null) {
                    if (musicList.size() <= 0) {
                        return;
                    }
                    // Guards against a position that was captured before the list shrank.
                    if(position >= musicList.size()) return;
                    if(musicList.get(position).isFile()==2){
                        // Setting isDestory here makes the next play request skip starting
                        // MusicPlayer once, and MusicPlayer is told the same thing before the host
                        // receives the item.
                        isDestory = true;
                        MusicPlayer.getInstance().setDestory(true);
                        onClickUseMusic.useMusic(musicList.get(position));

                    }
                    else SQToast.quickToast(context, "请先下载音乐");
                }
            }
        });




        // Tapping the cover gives the same play/pause toggle as the row tap, but it runs even when
        // no play listener is set.
        holder.music_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playMusic(position);
                if (musicList.get(position).isPlay()) {
                    for(int i=0; i < musicList.size(); i++){
                        musicList.get(i).setShowUseMusic(false);
                    }
                    musicList.get(position).setShowUseMusic(true);
                    notifyDataSetChanged();

                } else {
                    musicList.get(position).setShowUseMusic(false);
                    holder.shapeItem.setVisibility(View.GONE);
                }

            }
        });
        // The download button hands the tap to the host without changing selection or playback.
        holder.music_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onDownMusicListener != null) {
                    Log.w(TAG, "!!!music_down-----onClick-----");
                    onDownMusicListener.onItemClick(view, position);
                }
            }
        });
        holder.music_name.setText(musicList.get(position).getName());
        holder.music_author.setText(musicList.get(position).getArtist());
        holder.music_cut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // How the cut screen is opened depends on which activity hosts the list; any other
                // host makes the tap do nothing.
                if (context instanceof ArSelectMusicActivity) {
                    ((ArSelectMusicActivity)context).findViewById(R.id.bottomView).setVisibility(View.GONE);
                    if(musicList.get(position).isFile() > 1){
                        // Without a view id a fixed request id is used; otherwise the view id plus
                        // a suffix is used.
                        if(TextUtils.isEmpty(viewId)){
                            ReqIdHelper.setReqId("2320030010");
                        }else {
                            ReqIdHelper.setReqId(viewId + "0005");
                        }
                        // Only tracks whose duration is above 30000 can be cut: 45000 gives 15000
                        // and passes, while 30000 gives 0 and shows the toast.
                        if (musicList.get(position).getDuration() - 30000 > 0) {
                            // Stops playback and clears the playing row before the cut screen
                            // opens; the host gets the result under request code 1001.
                            setAllplay();
                            Intent intent = new Intent(context, CutMusicActivity.class);
                            // DiskMusic is Serializable, so it goes in as a Serializable extra.
                            intent.putExtra("Music", musicList.get(position));
                            intent.putExtra("viewId", viewId);
                            ((ArSelectMusicActivity)context).startActivityForResult(intent, 1001);
                        } else{
                            SQToast.makeText(context, "音乐小于30秒不可剪辑", Toast.LENGTH_SHORT).show();
                        }
                    } else{
                        SQToast.makeText(context, "音乐未下载不可剪辑", Toast.LENGTH_SHORT).show();
                    }

                } else if (context instanceof ArLocalMusicActivity) {
                    ((ArLocalMusicActivity)context).findViewById(R.id.bottomView).setVisibility(View.GONE);
                    if(musicList.get(position).isFile() > 1){
                        // The local-music host always uses the fixed request id and sends no
                        // viewId extra.
                        ReqIdHelper.setReqId("2320030010");
                        if (musicList.get(position).getDuration() - 30000 > 0) {
                            setAllplay();
                            Intent intent = new Intent(context, CutMusicActivity.class);
                            intent.putExtra("Music", musicList.get(position));
                            ((ArLocalMusicActivity)context).startActivityForResult(intent, 1001);
                        } else{
                            SQToast.makeText(context, "音乐小于30秒不可剪辑", Toast.LENGTH_SHORT).show();
                        }
                    } else{
                        SQToast.makeText(context, "音乐未下载不可剪辑", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
    }

    /**
     * Toggles playback of one row: the listener is told first, then the item flags and MusicPlayer
     * are updated, and the whole list redraws.
     */
    public void playMusic(int position) {

        playPostion = position;
        // Pause branch: sets the pause request id, clears this item's flag and stops the player.
        if(musicList.get(position).isPlay()){//暂停
            ReqIdHelper.setReqId(viewId + "0007");
            if(onPlayMusicListener != null)
                onPlayMusicListener.playMusic(musicList.get(position), position, false);
            musicList.get(position).setPlay(false);
            MusicPlayer.getInstance().stopMusic();

        }else{//播放
            ReqIdHelper.setReqId(viewId + "0003");

            if(onPlayMusicListener != null)
                onPlayMusicListener.playMusic(musicList.get(position), position, true);
            // Play branch: clears every item's play flag before setting this one, so at most one
            // row shows the pause icon.
            for(int i=0;i<musicList.size(); i++){
                musicList.get(i).setPlay(false);
            }
            musicList.get(position).setPlay(true);
            // When isDestory is set, the player is not started and the flag is reset, so a second
            // play request starts normally.
            if(!isDestory) MusicPlayer.getInstance().startMusic(musicList.get(position).getPath(), musicList.get(position).getId());
            else isDestory = false;

        }
        notifyDataSetChanged();
    }

    /**
     * Only raises isDestory; it stops nothing itself.
     */
    public void onDestroyFrame(){
        isDestory = true;
        Log.w(TAG, "!!!onDestroyFrame--------");
    }
    /**
     * Syncs the use button with the item's current play state: a playing item becomes the only
     * selected one and the whole list redraws, while a paused one is deselected and only its row
     * redraws.
     */
    public void setPlayBtn(int position) {
        if (musicList.get(position).isPlay()) {
            for(int i=0;i<musicList.size(); i++){
               musicList.get(i).setShowUseMusic(false);
            }
            musicList.get(position).setShowUseMusic(true);
            notifyDataSetChanged();
        } else {
            musicList.get(position).setShowUseMusic(false);
            notifyItemChanged(position);
        }
    }

    /**
     * Stops the player and, if the last played index is still in range, clears that item's play
     * flag and redraws its row.
     */
    private void setAllplay(){
        MusicPlayer.getInstance().stopMusic();
        Log.e("TAGTAGTAG", "!!!!:"+playPostion+"------"+musicList.size());
        if(playPostion > -1 && playPostion < musicList.size()) {
            musicList.get(playPostion).setPlay(false);
            // The payload-only call still reaches the two-argument onBindViewHolder, because
            // RecyclerView's payload overload falls back to it when it is not overridden.
            notifyItemChanged(playPostion, 0);
        }
    }

    public void setVisibility(View v, int visibility) {
        v.setVisibility(visibility);
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    /**
     * Holds the row's views, which are looked up once per inflated ar_music_item layout and reused
     * on rebind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView music_photo;
        private final TextView music_name;
        private final TextView music_author;
        private final ImageView music_play;
        private final CircularProgressView circular;
        private final ImageView music_cut;
        private final ImageView music_down;
        private final RelativeLayout shapeItem;

        public ViewHolder(View itemView) {
            super(itemView);

            music_photo = (ImageView) itemView.findViewById(R.id.music_photo);
            music_name = (TextView) itemView.findViewById(R.id.music_name);
            music_author = (TextView) itemView.findViewById(R.id.music_author);
            music_play = (ImageView) itemView.findViewById(R.id.music_play);
            circular = (CircularProgressView) itemView.findViewById(R.id.circular);
            music_cut = (ImageView) itemView.findViewById(R.id.music_cut);
            music_down = (ImageView) itemView.findViewById(R.id.music_down);
            // The use-music button is the layout's shape container, and its visibility doubles as
            // the selection marker.
            shapeItem = (RelativeLayout) itemView.findViewById(R.id.shape);
        }
    }


    /**
     * Called on the host for a row tap on an undownloaded item, or for the download button, with
     * the tapped view and its position.
     */
    public interface OnDownMusicListener {
        void onItemClick(View view, int position);
    }
    /**
     * Gets the item, its position, and true when playback is starting or false when it is pausing.
     */
    public interface onPlayMusicViewListener {
        void playMusic(DiskMusic music, int position, boolean isPlay);
    }
    /**
     * Gets the downloaded item that the user chose to use.
     */
    public interface onClickUseMusic {
        void useMusic(DiskMusic music);
    }



}
