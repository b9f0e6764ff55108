/*
 * Shows a dialog that lists images horizontally and offers a play button that later turns into a
 * progress display. The constructor copies the given paths or URLs into the dialog's own list,
 * which the inner adapter loads with Glide. Clicks on close and play are forwarded to an optional
 * onPayListener. The caller then drives the download view through showProgress and setProgress,
 * which use views assigned in onCreate, so they work only after the dialog has been shown.
 */
package com.ixdaren.magicalar.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixdaren.magicalar.R;
import com.ixdaren.viewmodule.progress.RoundedRectProgressBar;

import java.util.ArrayList;
import java.util.List;

public class ScanImageDiglog extends Dialog {

    private Activity context;
    /**
     * The dialog keeps its own list, so later changes to the caller's list do not reach the
     * adapter.
     */
    private List<String> list = new ArrayList<>();
    private RoundedRectProgressBar circular;
    /**
     * Set through setOnPayListener. While it is null, clicks on close and play are ignored.
     */
    private onPayListener onPayListener;
    private TextView play;
    private ImageView close;
    private TextView donwModelTv;

    public void setOnPayListener(ScanImageDiglog.onPayListener onPayListener) {
        this.onPayListener = onPayListener;
    }

    public ScanImageDiglog(Activity context, List<String> list) {
        super(context, R.style.DialogTheme_MyDialog);
        this.context = context;
        this.list.clear();
        // Clearing first is harmless here because the field starts empty, so the list ends up
        // holding exactly the caller's entries in order.
        this.list.addAll(list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_image_diglog);
        setWindownSize();
        circular = (RoundedRectProgressBar) findViewById(R.id.circular);
        // The progress bar starts at 0 before any setProgress call.
        circular.setProgress(0);
        donwModelTv = (TextView) findViewById(R.id.donwModelTv);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        MyAdapter myAdapter = new MyAdapter();
        // The images scroll sideways in one row, in list order.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(myAdapter);
        close = (ImageView) findViewById(R.id.close);
        // Neither the close nor the play handler dismisses the dialog. Closing is left to the
        // listener.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onPayListener != null)
                    onPayListener.cancel();
            }
        });
        play = (TextView) findViewById(R.id.play);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (onPayListener != null)
                    onPayListener.success();

            }
        });
    }

    private void setWindownSize() {
        Window dialogWindow = this.getWindow();
        Display d = context.getWindowManager().getDefaultDisplay();   //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); //获取对话框当前的参数值
        // The cast truncates, so a 720-pixel-wide display gives a width of 576.
        p.width = (int) (d.getWidth() * 0.8); //宽度设置为屏幕的0.8  根据实际需要调整
        dialogWindow.setAttributes(p);
    }

    public interface onPayListener {
        void cancel();

        void success();
    }

    /**
     * Values below 99 show the downloading label, and 99 and above show the decompressing label.
     * For example, 98 gives downloading and 99 gives decompressing. The bar is set to the value in
     * both cases.
     */
    public void setProgress(int progress) {
        if (progress < 99) {
            donwModelTv.setText("下载中");
            circular.setProgress(progress);
        } else {
            donwModelTv.setText("解压中");
            circular.setProgress(progress);
        }
    }

    /**
     * The close button becomes INVISIBLE rather than GONE, so it keeps its space but cannot be
     * tapped while progress is shown.
     */
    public void showProgress() {
        play.setVisibility(View.GONE);
        donwModelTv.setVisibility(View.VISIBLE);
        circular.setVisibility(View.VISIBLE);
        close.setVisibility(View.INVISIBLE);
    }

    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The item is inflated without a parent, so its root layout parameters come from the
            // RecyclerView's defaults.
            View view = View.inflate(context, R.layout.item_scan_image, null);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }


        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Each position loads the matching list entry into its ImageView through Glide, tied
            // to the activity's lifecycle.
            Glide.with(context).load(list.get(position)).into(holder.imageView);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private final ImageView imageView;
            private final RelativeLayout downImage;

            public ViewHolder(View view) {
                super(view);
                imageView = (ImageView) view.findViewById(R.id.imageView);
                downImage = (RelativeLayout) view.findViewById(R.id.downImage);
            }
        }
    }

}
