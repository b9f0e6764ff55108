/*
 * Shows a bottom popup where the user picks a picture layout pattern from a horizontal scroll
 * strip, sees its description and sample image, then opens the Album multi-image picker with
 * counts that depend on the pattern. When showGuidePanel later receives the picked pictures, the
 * same window reappears centered with a preview, and its place button sends the pattern and
 * pictures as JSON to Unity. Pattern 0 instead sends one picture to Unity straight away.
 * picPatternIndex is the state shared by strip clicks, picker limits and the data sent, and a
 * saved checkbox flag lets later strip clicks skip the description and open the picker directly.
 */
package com.ixdaren.magicalar.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.unity.bean.PicFormationBean;
import com.ixdaren.magicalar.unity.unityplayer.ArUnityPlayerProxy;
import com.ixdaren.magicalar.unity.utils.customscrollview.CenterShowHorizontalScrollView;
import com.ixdaren.magicalar.utils.SQlog;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.api.ImageMultipleWrapper;

import java.util.List;

/**
 * Needs an Activity as its context, because show, showGuidePanel and setBackgroundAlpha all cast
 * context to Activity.
 */
public class PhotoSelectPopWindow extends PopupWindow implements View.OnClickListener {


    private static final String TAG = "PhotoSelectPopWindow";
    private Context context;
    private OnPopUpWindowDoSomething popDoSomething;
    private final View rootLayout;
    /**
     * Indexed by pattern minus one, so its eight images cover strip positions 1 to 8; position 0
     * has no image.
     */
    private int[] pics_pattern_main = new int[]{
            R.mipmap.pics_pattern_main1, R.mipmap.pics_pattern_main2, R.mipmap.pics_pattern_main3,
            R.mipmap.pics_pattern_main4, R.mipmap.pics_pattern_main5, R.mipmap.pics_pattern_main6,
            R.mipmap.pics_pattern_main7,    R.mipmap.pics_pattern_main8
    };
    /**
     * Nine titles, one per strip item; an item's position is the pattern value stored and sent.
     */
    private String[]   titles                  = new String[]{"摆放单图", "单行平铺", "单图轮播", "单行倾斜", "单列摆放", "圆形环绕", "圆形图幕", "双行平铺", "随机摆放"};
    /**
     * 以下为描述选中图片的描述字段
     *
     */
    private String[]   descriptionOfPicsPattern         = new String[]
            {
            "第一张图片展示在手机屏幕正前方，依次向右平铺，图片间无间距。最少可选2张图片，最多可选10张；",

            "单张图片展示在手机屏幕正前方，所有选定的图片按照次序依次轮流展现。最少可选2张图片，最多可选10张；",

            "第一张图片展示在手机屏幕正前方，依次向右，垂直方向旋转45度。最少可选2张图片，最多可选10张；",

            "第一张图片展示在手机屏幕正前方，依次向后方排列。最少可选2张图片，最多可选10张；",

            "第一张图片将在你的屏幕正前方，以手机为圆心，顺时针面向手机摆放。最少可选3张图片，最多可选10张；",

            "第一张图片将在你的屏幕正前方，第一张图后方为圆心，顺时针面向圆心摆放。最少可选3张图片，最多可选10张；",

            "图片以两行方式展示在手机屏幕正前方，依次向右平铺。最少可选2张图片，最多可选10张；",

            "图片以手机取景的正前方空间内随机摆放。最少可选2张图片，最多可选10张；"
    };
    private TextView   pics_pattern_select_tv;
    private TextView   pics_pattern_description;
    private ImageView  pics_pattern_main_iv;
    private CheckBox pics_pattern_checkbox;

    /**
     * Follows the checkbox, but reaches the preferences only when the select text is tapped.
     */
    private boolean pics_pattern_select_tv_checked;
    private RelativeLayout pics_pattern_panel;
    private LinearLayout pics_pattern_linlay;
    private CenterShowHorizontalScrollView center_show_horizontal_scroll_view;
    /**
     * Current pattern, equal to the strip position; starts at 1 and is set back to 1 on every
     * show, and 0 means a single picture.
     */
    private int picPatternIndex = 1;
    /**
     * Filled by showGuidePanel and serialized by the place button, so it carries the last pictures
     * and pattern.
     */
    private PicFormationBean picFormationBean = new PicFormationBean();
    Gson gson = new Gson();
    private ImageView pics_pics_pattern_preview_imgview;
    private LinearLayout        pics_pattern_preview_panel;
    private ImageView pics_place_btn;
    private SharedPreferences checkSP;
    /**
     * Set from outside through setBuild; show resets the strip only when it is true.
     */
    private boolean isBuilded;

    public interface OnPopUpWindowDoSomething {

        void onPopUpWindowDismiss();
    }

    public PhotoSelectPopWindow(final Context context) {
        this.context = context;
        rootLayout = LayoutInflater.from(context).inflate(R.layout.popwinow_photo_select_layout, null);
        setContentView(rootLayout);

        //设置宽度和高度
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        //设置可以获取焦点
        this.setFocusable(true);
        // The listener is called with no null check, so setPopUpWindowDoSomethingListener must run
        // before any dismiss, including those from selectImage and the place button.
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {

                //恢复背景透明度
                setBackgroundAlpha(1f);
                popDoSomething.onPopUpWindowDismiss();

            }
        });
        pics_pattern_linlay = (LinearLayout) rootLayout.findViewById(R.id.pics_pattern_linlay);
        pics_pattern_select_tv = (TextView) rootLayout.findViewById(R.id.pics_pattern_select_tv);
        Paint paint = pics_pattern_select_tv.getPaint();
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        paint.setAntiAlias(true);

        pics_pattern_select_tv.setOnClickListener(this);
        pics_pattern_description = (TextView) rootLayout.findViewById(R.id.pics_pattern_description);
        pics_pattern_main_iv = (ImageView) rootLayout.findViewById(R.id.pics_pattern_main_iv);
        pics_pattern_checkbox = (CheckBox) rootLayout.findViewById(R.id.pics_pattern_checkbox);
        // The flag under "PIC_SELECT_CHEDKED" is read here, in show and in each strip click, and
        // decides whether the description panel is skipped.
        checkSP = context.getSharedPreferences("CheckStateOfPicPanel", Context.MODE_MULTI_PROCESS);
        pics_pattern_select_tv_checked = checkSP.getBoolean("PIC_SELECT_CHEDKED", false);
        pics_pattern_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                pics_pattern_select_tv_checked = isChecked;

            }
        });
        pics_pattern_panel = (RelativeLayout) rootLayout.findViewById(R.id.pics_pattern_panel);
        center_show_horizontal_scroll_view = (CenterShowHorizontalScrollView) rootLayout.findViewById(R.id
                .center_show_horizontal_scroll_view);
        // Must run after pics_pattern_select_tv is found, because building the strip sets that
        // view's tag.
        initCenterShowHorizontalScrollView();
        pics_pics_pattern_preview_imgview = (ImageView) rootLayout.findViewById(R.id.pics_pics_pattern_preview_imgview);
        pics_pattern_preview_panel = (LinearLayout) rootLayout.findViewById(R.id.pics_pattern_preview_panel);
        pics_place_btn = (ImageView) rootLayout.findViewById(R.id.pics_place_btn);
        pics_place_btn.setOnClickListener(this);
    }

    public void setPopUpWindowDoSomethingListener(OnPopUpWindowDoSomething popDoSomething) {
        this.popDoSomething = popDoSomething;
    }

    /**
     * Restores the default state (pattern 1, preview hidden, chooser visible, box unchecked)
     * before showing, on the UI thread.
     */
    public void show(final View parent) {
        // 在底部弹出阵型选择面板
        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                pics_pattern_preview_panel.setVisibility(View.GONE);
                pics_pattern_linlay.setVisibility(View.VISIBLE);
                pics_pattern_checkbox.setChecked(false);
                picPatternIndex = 1;
                pics_pattern_description.setText(descriptionOfPicsPattern[picPatternIndex - 1]);
                pics_pattern_main_iv.setImageResource(pics_pattern_main[picPatternIndex - 1]);
                pics_pattern_select_tv.setTag(picPatternIndex);
                if(isBuilded){
                    resetCenterShowHorizontalScrollView();
                }
                // Once the flag has been saved as true, the description panel stays hidden and
                // strip clicks go straight to the picker.
                if (checkSP.getBoolean("PIC_SELECT_CHEDKED", false)) {
                    pics_pattern_panel.setVisibility(View.GONE);
                }
                showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                // Dims the activity behind the popup; the dismiss listener sets alpha back to 1.
                setBackgroundAlpha(0.5f);
            }
        });


    }

    /**
     * Highlights the second strip item again to match pattern 1. It calls onItemClicked directly,
     * so the item's own click handler, which could open the picker, does not run; it returns early
     * when there is no second child.
     */
    private void resetCenterShowHorizontalScrollView() {
        LinearLayout linear = center_show_horizontal_scroll_view.getLinear();
        View childAt = linear.getChildAt(1);
        if(childAt == null){
            return;
        }
        center_show_horizontal_scroll_view.onItemClicked(childAt);
        pics_pattern_select_tv.setTag(1);
    }

    /**
     * 显示所选阵型的预览面板；阵型为单图时直接回传给Unity
     *  @param parent
     * @param picsInfo
     */
    public void showGuidePanel(final View parent, final List<PicFormationBean.PicsInfoEntity> picsInfo) {
        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // Hides the chooser so the reopened window shows only the preview.
                if(picsInfo.size() > 0){
                    pics_pattern_linlay.setVisibility(View.GONE);
                }

                picFormationBean.setPicsInfo(picsInfo);
                picFormationBean.setPattern(picPatternIndex);

                SQlog.w(TAG, "!!!图片阵型：picPatternIndex=" + picPatternIndex);
                SQlog.w(TAG, "!!!图片阵型：" + gson.toJson(picFormationBean));
                // Eight preview images, indexed by pattern minus one like pics_pattern_main.
                int[] pics_pattern_preview = new int[]{
                        R.mipmap.pics_pattern_preview1, R.mipmap.pics_pattern_preview2, R.mipmap.pics_pattern_preview3, R.mipmap.pics_pattern_preview4,
                        R.mipmap.pics_pattern_preview5, R.mipmap.pics_pattern_preview6, R.mipmap.pics_pattern_preview7, R.mipmap.pics_pattern_preview8
                };
                // Patterns 1 to 8 show their preview centered and wait for the place button;
                // pattern 0 sends the first picture to Unity's PickImageCallBack as name and
                // degree joined by "|".
                if(picPatternIndex > 0){
                    pics_pics_pattern_preview_imgview.setImageResource(pics_pattern_preview[picPatternIndex - 1]);
                    pics_pattern_preview_panel.setVisibility(View.VISIBLE);
                    showAtLocation(parent, Gravity.CENTER, 0, 0);
                }else{
                    ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "PickImageCallBack", picsInfo.get(0).getPicName() + "|" + picsInfo.get(0).getDegree());
                }
            }
        });
    }

    //设置添加屏幕的背景透明度
    public void setBackgroundAlpha(float bgAlpha) {
        // alpha applies to the whole activity window, so 0.5 dims everything behind the popup.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        ((Activity) context).getWindow().setAttributes(lp);
    }

    /**
     * Clears the strip and adds one item per title.
     */
    private void initCenterShowHorizontalScrollView() {
        // 状态为还原状态
        center_show_horizontal_scroll_view.scrollTo(0, 0);
        // 移除所有子view
        center_show_horizontal_scroll_view.getLinear().removeAllViews();
        // 动态设置子view
        for (int i = 0; i < titles.length; i++) {
            View view = View.inflate(context, R.layout.item_scroll_view, null);
            // Item 1 starts highlighted and sets the select text's tag, matching the default
            // pattern 1.
            if (i == 1) {
                view.setBackgroundResource(R.drawable.round_corners_red);
                pics_pattern_select_tv.setTag(1);
            }
            center_show_horizontal_scroll_view.addItemView(view, i);
            TextView tv = (TextView) view.findViewById(R.id.text);
            tv.setText(titles[i]);
            // 设置颜色
            if (i == 0) {
                tv.setTextColor(context.getResources().getColor(R.color.purple_btn, null));
            }
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // 当view发生点击,触发点击效果
                    center_show_horizontal_scroll_view.onItemClicked(view);
                    // Items without an item_position tag are only highlighted; otherwise the tag
                    // becomes the pattern.
                    if (view.getTag(R.id.item_position) != null) {
                        int pos = (Integer) view.getTag(R.id.item_position);
                        picPatternIndex = pos;
                        if(pos > 0){
                            // For position 6 with the flag set this calls selectImage(3, 10); with
                            // the flag unset it shows description and image entry 5 and waits for
                            // the select text.
                            if(checkSP.getBoolean("PIC_SELECT_CHEDKED", false)){
                                int pic_Suppose_Length;
                                if (pos == 5 || pos == 6) {
                                    pic_Suppose_Length = 3;
                                } else {
                                    pic_Suppose_Length = 2;
                                }
                                selectImage(pic_Suppose_Length, 10);
                            }else{
                                pics_pattern_description.setText(descriptionOfPicsPattern[pos - 1]);
                                pics_pattern_main_iv.setImageResource(pics_pattern_main[pos - 1]);
                                pics_pattern_select_tv.setTag(pos);
                            }
                        }else{
                            // The single-picture pattern opens the picker for exactly one picture.
                            selectImage(1, 1);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pics_pattern_select_tv:
                int pic_Suppose_Length;
                // Patterns 5 and 6 ask for at least three pictures; every other pattern asks for
                // two, with ten as the upper count.
                if (picPatternIndex == 5 || picPatternIndex == 6) {
                    pic_Suppose_Length = 3;
                } else {
                    pic_Suppose_Length = 2;
                }
                // Saves the checkbox state before leaving, so later shows and strip clicks can
                // skip the description.
                saveCheckStateOfPicPanel();
                selectImage(pic_Suppose_Length, 10);
                break;
            case R.id.pics_place_btn:
                // Dismissing runs the dismiss listener; the JSON sent holds the pictures and
                // pattern from the last showGuidePanel.
                dismiss();
                SQlog.w(TAG, "!!!PickImageGroupCallBack json:" + gson.toJson(picFormationBean));
                ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "PickImageGroupCallBack", gson.toJson(picFormationBean));
                break;
        }

    }

    /**
     * commit writes synchronously, so the flag is stored before the picker opens.
     */
    private void saveCheckStateOfPicPanel() {
        SharedPreferences.Editor editor = checkSP.edit();
        SQlog.w(TAG, "!!!saveCheckStateOfPicPanel: " + pics_pattern_select_tv_checked);
        editor.putBoolean("PIC_SELECT_CHEDKED", pics_pattern_select_tv_checked);
        editor.commit();
    }

    /**
     * Closes the popup first, which also restores alpha and notifies the listener. It then starts
     * the picker with camera enabled, four columns and the given counts, and the hosting activity
     * receives the result under request code 1220.
     */
    private void selectImage(int pic_Suppose_Length, int maxLength) {
        dismiss();
        ImageMultipleWrapper wrapper = Album.image(context)
                .multipleChoice()
                .camera(true)
                .columnCount(4)
                .selectCount(pic_Suppose_Length, maxLength);
        wrapper.startActivityForResult(1220);
    }

    /**
     * Marks the strip as built so later calls to show reset it to the second item.
     */
    public void setBuild(boolean build) {
        isBuilded = build;
    }

    public boolean isBuilded() {
        return isBuilded;
    }
}
