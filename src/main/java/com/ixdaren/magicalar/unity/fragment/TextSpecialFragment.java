/*
 * Shows one of three horizontal pickers for AR text (color swatches, animated effects or display
 * styles) and forwards each tap to Unity through ArUnityPlayerProxy.UnitySendMessage on the
 * "AndroidiOSBradge" object. The host picks which one by calling getPosition with 0, 1 or 2 before
 * onActivityCreated runs, because the adapter reads that field in its constructor, getItemCount
 * and onCreateViewHolder. Selection lives in the shared isClicks list, one flag per item. A tap
 * clears every flag, sets its own and calls notifyDataSetChanged, so each bound item redraws as
 * selected or not. The inflated root view is cached and reused when the fragment's view is
 * recreated.
 */
package com.ixdaren.magicalar.unity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixdaren.magicalar.MagiApplication;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.mvp.base.BaseFragment;
import com.ixdaren.magicalar.unity.unityplayer.ArUnityPlayerProxy;
import com.ixdaren.magicalar.utils.SQlog;
import com.ixdaren.magicalar.utils.segmentbar.Utils;
import com.ixdaren.magicalar.utils.viewui.SQToast;
import com.ixdaren.viewmodule.ImageView.RoundImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TextSpecialFragment extends BaseFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "TextSpecialFragment";
    private RecyclerView text_recycler;
    private View view;
    private int position;
    /**
     * Effect previews, indexed like gifNamesArray; slot 0 is 0 because the first effect has no
     * animation and is drawn as a plain colored tile with a text label instead.
     */
    int[] gifResArray = new int[]{0, R.drawable.font_special_electricity, R.drawable.font_special_fire, R.drawable.font_special_particle, R.drawable.font_special_balloon, R.drawable.font_special_star, R.drawable.font_special_fireworks};
    /**
     * Effect names sent to Unity with PickTextEffect; the array length also sets the item count
     * and the size of isClicks for picker 1.
     */
    final String[] gifNamesArray = new String[]{"wu", "dian", "huoyan", "lizi", "qiqiu", "xingxing", "yanhua"};
    /**
     * One selection flag per list item, created by the adapter constructor; at most one flag is
     * true after any click.
     */
    private List<Boolean> isClicks;
    private String mParam1;
    private String mParam2;
    private String packagePath;
    /**
     * Swatch colors for picker 0; each entry is both the image shown and, once resolved to an int,
     * the source of the RGB string sent to Unity.
     */
    private int[] colorIds = {R.color.model_red, R.color.model_orang, R.color.model_yellow, R.color.model_green, R.color.model_cyan, R.color.model_blue, R.color.model_purple, R.color.model_black, R.color.model_white};
    /**
     * Pixel value recomputed during binds (5dp in the color branch, 10dp in the other two) and
     * read when a selected swatch draws its border.
     */
    private int borderWidthDp;
    /**
     * Preview animations for picker 2, in list order; the style index sent to Unity comes from the
     * switch in onBindViewHolder, not from this array's order.
     */
    int[] textStyleGifArray = new int[]{R.drawable.text_style_1, R.drawable.text_style_3, R.drawable.text_style_6, R.drawable.text_style_7, R.drawable.text_style_8, R.drawable.text_style_11};
    /**
     * Style labels; in this code only their count is used, to size the list and isClicks.
     */
    final String[] textStyleGifNamesArray = new String[]{"完整显示", "逐行展示", "传统书法", "星战", "扑面而来", "弹幕"};

    public TextSpecialFragment() {
    }

    /**
     * Stores the index as an int argument, but the picker actually shown is driven by the position
     * field, which only getPosition sets.
     */
    public static TextSpecialFragment newInstance(int position) {
        TextSpecialFragment fragment = new TextSpecialFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }
            /**
             * Chooses which picker the adapter builds; it must run before onActivityCreated, and a
             * value outside 0–2 gives an empty list.
             */
            public void getPosition(int position) {
                this.position = position;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached view is detached from its old parent before being returned, because a View can
        // have only one parent and adding it again would throw.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            return view;
        }
        // getExternalFilesDir can return null when shared storage is unavailable; in that case
        // only a toast is shown and inflation still goes ahead.
        File externalDir = getContext().getExternalFilesDir(null);
        packagePath = externalDir == null ? null : externalDir.getAbsolutePath();
        if (null == packagePath) {
            SQToast.makeText(MagiApplication.getInstance(), "手机存储卡异常，请检查手机", Toast.LENGTH_SHORT).show();
        }
        view = inflater.inflate(R.layout.fragment_text_special, container, false);
        view = injectView(view, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        text_recycler = (RecyclerView) getViewById(R.id.text_recycler);
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        text_recycler.setLayoutManager(llm);
        // A new adapter is built on every call, so its constructor resets isClicks and any earlier
        // selection is lost when the view is recreated.
        TextStyleAdapter textStyleAdapter = new TextStyleAdapter();
        text_recycler.setAdapter(textStyleAdapter);
    }
    /**
     * Resizes the image to itemSize dp, then scales it; a selected swatch uses 40dp at 1.2x, about
     * 48dp on screen, against 32dp at 1x for the rest.
     */
    private void setAnim(RoundImageView textcolor_img, int itemSize, float scale) {
        ViewGroup.LayoutParams layoutParams = textcolor_img.getLayoutParams();
        layoutParams.width = Utils.dp2px(getActivity(), itemSize);
        layoutParams.height = Utils.dp2px(getActivity(), itemSize);
        textcolor_img.setLayoutParams(layoutParams);
        textcolor_img.setScaleX(scale);
        textcolor_img.setScaleY(scale);
    }
    /**
     * Extracts the red, green and blue bytes and drops alpha, e.g. 0xFFF5A623 gives (0xF5, 0xA6,
     * 0x23) = "245,166,35".
     */
    public String setColor(int curColor) {
        return ((0xFF0000 & curColor) >> 16) + "," + ((0xFF00 & curColor) >> 8) + "," + (0xFF & curColor);
    }

    private class TextStyleAdapter extends RecyclerView.Adapter {
        public TextStyleAdapter() {
            //设置默认数据：0个多选
            isClicks = new ArrayList<>();
            // Here position is the fragment field that picks the picker; every flag starts false,
            // so no item is selected at first.
            switch (position) {
                case 0:
                    isClicks.clear();
                    for (int i = 0; i < colorIds.length; i++) {
                        isClicks.add(false);
                    }
                    break;
                case 1:
                    isClicks.clear();
                    for (int i = 0; i < gifNamesArray.length; i++) {
                        isClicks.add(false);
                    }
                    break;
                case 2:
                    isClicks.clear();
                    for (int i = 0; i < textStyleGifNamesArray.length; i++) {
                        isClicks.add(false);
                    }
                    break;
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Returns null only for a picker other than 0–2, whose item count is 0, so no holder
            // is requested in that case.
            switch (position) {
                case 0:
                    View colorView = View.inflate(getContext(), R.layout.item_text_color, null);
                    return new TextColorHolder(colorView);
                case 1:
                    View effectsView = View.inflate(getContext(), R.layout.item_text_effects, null);
                    return new TextEffectsHolder(effectsView);

                case 2:
                    View styleView = View.inflate(getContext(), R.layout.item_text_style, null);
                    return new TextStyleHolder(styleView);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof TextColorHolder) {
                //提前定义变量，方便携带到逻辑中
                final TextColorHolder textColorHolder = (TextColorHolder) holder;

                // Selected swatches get a border and the larger size; others lose the border, and
                // both branches set every property because holders are recycled.
                if (isClicks.get(position)) {
                    textColorHolder.textcolor_img.setBorderColor(R.color.color_F5A623);
                    textColorHolder.textcolor_img.setBorderWidth(borderWidthDp);
                    setAnim(textColorHolder.textcolor_img, 40, 1.2f);

                } else {
                    textColorHolder.textcolor_img.setBorderColor(colorIds[position]);
                    textColorHolder.textcolor_img.setBorderWidth(0);
                    setAnim(textColorHolder.textcolor_img, 32, 1f);
                }
                //设置颜色
                textColorHolder.textcolor_img.setImageResource(colorIds[position]);

                //BorderWidth：转为像素
                borderWidthDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
                //添加点击事件
                textColorHolder.textcolor_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Clears all flags, marks this swatch, redraws the list, then sends the
                        // color to Unity through PickTextColor.
                        for (int i = 0; i < colorIds.length; i++) {
                            isClicks.set(i, false);
                        }
                        isClicks.set(position, true);
                        notifyDataSetChanged();

                        // getColor resolves the resource id to an ARGB int, which setColor turns
                        // into the "R,G,B" string that Unity receives.
                        ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "PickTextColor", setColor(getResources().getColor(colorIds[position])));
                    }
                });

            }else if(holder instanceof TextEffectsHolder){
                final TextEffectsHolder textEffectsHolder = (TextEffectsHolder) holder;
                borderWidthDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
                // Selected effect cards get an opaque orange background and the rest a fully
                // transparent one, so the card acts as a highlight frame around the image.
                if (isClicks.get(position)) {
                    textEffectsHolder.cardview_border.setCardBackgroundColor(0xFFF5A623);
                } else {
                    textEffectsHolder.cardview_border.setCardBackgroundColor(0x00000000);

                }
                // Item 0 has no animation (its gifResArray slot is 0), so it shows its text label
                // over a solid color; visibility is set in both branches because holders are
                // recycled.
                if(position==0){
                    textEffectsHolder.txt_3d_text.setVisibility(View.VISIBLE);
                    textEffectsHolder.img_3d_text.setImageResource(R.color.text_primary);
                }else {
                    textEffectsHolder.txt_3d_text.setVisibility(View.GONE);
                    // Glide plays the drawable GIF into the image and keeps its source data in the
                    // disk cache.
                    Glide.with(getActivity()).load(gifResArray[position]).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(textEffectsHolder.img_3d_text);
                }

                textEffectsHolder.img_3d_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The effect name is sent to Unity before the selection flags are reset
                        // and the list is redrawn.
                        SQlog.w(TAG, "!!!文字特效：" + gifNamesArray[position]);
                        //发送给unity
                        ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "PickTextEffect", gifNamesArray[position]);

                        for (int i = 0; i < gifNamesArray.length; i++) {
                            isClicks.set(i, false);
                        }
                        isClicks.set(position,true);
                        notifyDataSetChanged();
                    }
                });

            }else if(holder instanceof TextStyleHolder){
                final TextStyleHolder textStyleHolder = (TextStyleHolder) holder;
                borderWidthDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
                if (isClicks.get(position)) {
                    textStyleHolder.cardview_border.setCardBackgroundColor(0xFFF5A623);
                } else {
                    textStyleHolder.cardview_border.setCardBackgroundColor(0x00000000);
                }
                Glide.with(getActivity()).load(textStyleGifArray[position]).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(textStyleHolder.img_3d_text);

                // map the list position to the style index Unity expects
                int styleIndex=0;
                // List items map to Unity style indices 0, 2, 5, 6, 7 and 10; the click sends the
                // index plus one as a string, so item 2 sends "6". An item beyond 5 would fall
                // back to 0.
                switch (position) {
                    case 0:
                        styleIndex = 0;
                        break;
                    case 1:
                        styleIndex = 2;
                        break;
                    case 2:
                        styleIndex = 5;
                        break;
                    case 3:
                        styleIndex = 6;
                        break;
                    case 4:
                        styleIndex = 7;
                        break;
                    case 5:
                        styleIndex = 10;
                        break;
                }
                // Copied into a final local so the anonymous listener can capture it.
                final int finalI = styleIndex;
                textStyleHolder.img_3d_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        SQlog.w(TAG, "!!!textStyleHolder::finalI= " + finalI);
                        ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "ChangeShowStyle", (finalI + 1) + "");
                        for (int i = 0; i < textStyleGifNamesArray.length; i++) {
                            isClicks.set(i, false);
                        }
                        isClicks.set(position,true);
                        notifyDataSetChanged();
                    }
                });

            }
        }

        @Override
        public int getItemCount() {

            // Here position is again the fragment field; an unknown picker yields an empty list.
            switch (position) {
                case 0:
                    return colorIds.length;
                case 1:
                    return gifNamesArray.length;
                case 2:
                    return textStyleGifNamesArray.length;
                default:
                    return 0;
            }
        }

        //绑定ViewHolder 和 ItemView的创建
        public class TextColorHolder extends RecyclerView.ViewHolder {

            /**
             * Round swatch image; its border and size show whether the swatch is selected.
             */
            private final RoundImageView textcolor_img;

            public TextColorHolder(View itemView) {
                super(itemView);
                //卡片是统一的
                //Item布局内容不一样
                textcolor_img = itemView.findViewById(R.id.textcolor_img);
            }
        }
        /**
         * Holder for an effect item: the card whose background serves as the selection frame, the
         * preview image, and the label that only item 0 shows.
         */
        public class TextEffectsHolder extends RecyclerView.ViewHolder {

            private final RoundImageView img_3d_text;
            private final TextView txt_3d_text;
            private final CardView cardview_border;

            public TextEffectsHolder(View itemView) {
                super(itemView);
                cardview_border = itemView.findViewById(R.id.cardview_border);
                img_3d_text = itemView.findViewById(R.id.img_3d_text);
                txt_3d_text = itemView.findViewById(R.id.txt_3d_text);
            }
        }
        /**
         * Holder for a style item, with the same card and image as the effect holder but no label.
         */
        public class TextStyleHolder extends RecyclerView.ViewHolder {

            private final RoundImageView img_3d_text;
            private final CardView cardview_border;

            public TextStyleHolder(View itemView) {
                super(itemView);
                cardview_border = itemView.findViewById(R.id.cardview_border);
                img_3d_text = itemView.findViewById(R.id.img_3d_text);
            }
        }
    }

    }
