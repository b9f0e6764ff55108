/*
 * Renders a membership screen from one mixed List<Object>: ModelButton items become title rows,
 * BenefitButtonBean items become icons chosen by screen density, and any other object gets the
 * membership-package card layout. getItemViewType maps the class to view type 0, 1 or 2,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder dispatches with the same
 * instanceof checks. Package cards keep a single selection through the check flag on each
 * MemberTypeBean: a click clears every flag, checks one card and rebinds all rows, and binding a
 * checked card reports it to the listener.
 */
package com.ixdaren.magicalar.mvp.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.httprequest.ReqIdHelper;
import com.ixdaren.magicalar.mvp.entity.BenefitButtonBean;
import com.ixdaren.magicalar.mvp.entity.home.MemberTypeBean;
import com.ixdaren.magicalar.mvp.entity.home.ModelButton;
import com.ixdaren.magicalar.utils.GlideLoadUtils;
import com.ixdaren.magicalar.utils.VerticalCenterSpan;
import com.ixdaren.magicalar.utils.ViewUtils;

import java.util.List;

public class MemberBenefitAdapter extends RecyclerView.Adapter {
    private Activity context;
    /**
     * The caller's list itself is kept, not a copy, so the click handler's changes to check flags
     * are visible to the caller.
     */
    private List<Object> lists;
    /**
     * Told about the checked package both when a checked card is bound and when a card is clicked.
     */
    private OnMemberItemClickListener onMemberItemClickListener;
    private boolean isSelected;

    public MemberBenefitAdapter(Activity context, List<Object> lists) {
        this.context = context;
        this.lists = lists;
    }

    public void setOnMemberItemClickListener(OnMemberItemClickListener onMemberItemClickListener) {
        this.onMemberItemClickListener = onMemberItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types come from getItemViewType: 0 title, 1 benefit, and anything else the package
        // card.
        if (viewType == 0) {
            View view = View.inflate(context, R.layout.member_title_item, null);
            return new TitleHolder(view);
        } else if (viewType == 1) {
            View view = View.inflate(context, R.layout.benefit_item_rv, null);
            return new BenefitHolder(view);
        } else {
            View view = View.inflate(context, R.layout.membership_package_item, null);
            return new MemberShipHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object obj = lists.get(position);
        if (obj instanceof ModelButton) {
            setTitleHolder((TitleHolder) holder, position, (ModelButton) obj);
        } else if (obj instanceof BenefitButtonBean) {
            setBenefitHolder((BenefitHolder) holder, (BenefitButtonBean) obj, position);
        } else if (obj instanceof MemberTypeBean) {
            setMemberShipHolder((MemberShipHolder) holder, (MemberTypeBean) obj, position);

        }
    }

    private void setMemberShipHolder(MemberShipHolder holder, MemberTypeBean memberTypeBean, int position) {
        // Hidden first because holders are recycled; it is shown again only for a non-null,
        // non-empty discount.
        holder.membership_sale_iv.setVisibility(View.GONE);
        if (memberTypeBean.getDiscount() != null && !memberTypeBean.getDiscount().equals("")) {
            holder.membership_sale_iv.setVisibility(View.VISIBLE);
            holder.membership_sale_iv.setText(memberTypeBean.getDiscount());
        }
        holder.membership_quarter_tv.setText(memberTypeBean.getName());
        // The price text is the currency sign followed by the fee, and the span covers index 0 to
        // 1, so only the sign gets the 14sp vertical-centre span. For example, a fee of 30 gives
        // "¥30" with the span on "¥".
        SpannableString spannableString = new SpannableString("\u00A5" + memberTypeBean.getFee());
        int size = ViewUtils.sp2px(context, 14);
        VerticalCenterSpan centerSpan = new VerticalCenterSpan(size);
        spannableString.setSpan(centerSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.membership_money_tv.setText(spannableString);
        // The original fee gets the same currency sign and, below, a strike-through.
        holder.membership_cost_tv.setText("\u00A5" + memberTypeBean.getOriginal_fee());
        //中划线
        holder.membership_cost_tv.getPaint().setAntiAlias(true);
        // OR-ing keeps the paint's existing flags and adds strike-through.
        holder.membership_cost_tv.getPaint().setFlags(holder.membership_cost_tv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // An empty off string hides the tag; any other value is shown as its text.
        if (memberTypeBean.getOff().equals("")) {
            holder.membership_sale_tv.setVisibility(View.GONE);
        } else {
            holder.membership_sale_tv.setVisibility(View.VISIBLE);
            holder.membership_sale_tv.setText(memberTypeBean.getOff());
        }
        // The tag uses the unselected style and red text whether or not the card is checked.
        holder.membership_sale_tv.setBackgroundResource(R.drawable.membership_sale_unselect_shape);
        holder.membership_sale_tv.setTextColor(Color.parseColor("#FF3B30"));
        // A checked card reports itself at every bind, so the listener learns the selection
        // without a click and hears it again after each rebind.
        if (memberTypeBean.isCheck()) {
            holder.membership_package_rl.setBackgroundResource(R.drawable.membership_package_shape);
            if (onMemberItemClickListener != null) {
                onMemberItemClickListener.onMemberClick(holder.itemView, memberTypeBean);
            }
        } else {
            holder.membership_package_rl.setBackgroundResource(R.drawable.membership_package_unselect_shape);
        }
        holder.membership_package_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置打点请求ID
                ReqIdHelper.setReqId("2410020004");
                // Clears the check flag on every package in the list, so after the next line
                // exactly one card is checked.
                int size = lists.size();
                for (int i = 0; i < size; i++) {
                    Object obj = lists.get(i);
                    if (obj instanceof MemberTypeBean) {
                        MemberTypeBean memberTypeBean = (MemberTypeBean) obj;
                        memberTypeBean.setCheck(false);
                    }
                }
                memberTypeBean.setCheck(true);
                // Rebinds every row so the backgrounds follow the new flags; binding the checked
                // card can call the listener again after the direct call below.
                notifyDataSetChanged();
                if (onMemberItemClickListener != null) {
                    onMemberItemClickListener.onMemberClick(holder.itemView, memberTypeBean);
                }
            }
        });

    }

    private void setBenefitHolder(BenefitHolder holder, BenefitButtonBean benefitBean, int position) {
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenDensity = metrics.densityDpi;
        // Icon by screen density: up to 320 dpi uses the 1x image, 321–480 the 2x and above 480
        // the 3x. For example, 420 dpi loads 2x.
        if (screenDensity <= 320) {
            GlideLoadUtils.getInstance().glideLoad(context, benefitBean.get_$1x(), holder.benefit_iv, R.mipmap.group_logo);
        } else if (screenDensity > 320 && screenDensity <= 480) {
            GlideLoadUtils.getInstance().glideLoad(context, benefitBean.get_$2x(), holder.benefit_iv, R.mipmap.group_logo);
        } else {
            GlideLoadUtils.getInstance().glideLoad(context, benefitBean.get_$3x(), holder.benefit_iv, R.mipmap.group_logo);
        }
    }

    private void setTitleHolder(TitleHolder holder, int position, ModelButton modelButton) {
        holder.member_title_tv.setText(modelButton.getButtonText());
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The class decides the layout; any object that is neither ModelButton nor
        // BenefitButtonBean gets type 2.
        Object obj = lists.get(position);
        if (obj instanceof ModelButton) {
            return 0;
        } else if (obj instanceof BenefitButtonBean) {
            return 1;
        } else {
            return 2;
        }
    }

    public static class TitleHolder extends RecyclerView.ViewHolder {
        public final TextView member_title_tv;

        public TitleHolder(View itemView) {
            super(itemView);
            member_title_tv = itemView.findViewById(R.id.member_title_tv);
        }
    }

    public static class BenefitHolder extends RecyclerView.ViewHolder {
        public final ImageView benefit_iv;

        public BenefitHolder(View itemView) {
            super(itemView);
            benefit_iv = itemView.findViewById(R.id.benefit_iv);
        }
    }

    public static class AgreementHolder extends RecyclerView.ViewHolder {

        public final TextView member_service_tv;

        public AgreementHolder(View itemView) {
            super(itemView);
            member_service_tv = itemView.findViewById(R.id.member_service_tv);
        }
    }

    public static class MineAgreeHolder extends RecyclerView.ViewHolder {
        private final ImageView member_agree_iv;
        private final TextView member_agree_tv;

        public MineAgreeHolder(View itemView) {
            super(itemView);
            member_agree_iv = itemView.findViewById(R.id.member_agree_iv);
            member_agree_tv = itemView.findViewById(R.id.member_agree_tv);
        }
    }

    public static class MemberShipHolder extends RecyclerView.ViewHolder {
        public final RelativeLayout membership_package_rl;
        public final TextView membership_quarter_tv;
        public final TextView membership_money_tv;
        public final TextView membership_sale_tv;
        public final TextView membership_cost_tv;
        public final TextView membership_sale_iv;

        public MemberShipHolder(View itemView) {
            super(itemView);
            membership_package_rl = itemView.findViewById(R.id.membership_package_rl);
            membership_quarter_tv = itemView.findViewById(R.id.membership_quarter_tv);
            membership_money_tv = itemView.findViewById(R.id.membership_money_tv);
            membership_cost_tv = itemView.findViewById(R.id.membership_cost_tv);
            membership_sale_tv = itemView.findViewById(R.id.membership_sale_tv);
            membership_sale_iv = itemView.findViewById(R.id.membership_sale_iv);
        }
    }

    public interface OnMemberItemClickListener {
        void onMemberClick(View view, MemberTypeBean memberType);
    }

}
