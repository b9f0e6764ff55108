/*
 * Confirmation dialog built as a DialogFragment, with a title, a content line and two text
 * buttons. setTitle, setContent and setDialogClickListener store values that initView reads when
 * the view is created, so they must be called before the fragment is shown; otherwise the default
 * Chinese text fills the title and content. Each button calls its listener method, if one is set,
 * and then dismisses the dialog.
 */
package com.ixdaren.magicalar.dialog;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ixdaren.magicalar.R;

public class GeneralConfirmDialog extends DialogFragment {


    private onDialogClickListener mListener;
    private View mView;
    private String content = "您确认执行此操作吗？";
    private String title = "提示";
    private TextView mTvContent;
    private TextView mTvTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This must run before the content is attached, so that the window gets no title bar.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        mView = inflater.inflate(R.layout.dialog_general_confirm, container);
        // A fully transparent background lets the layout's own shape show in place of the default
        // dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        initView();
        return mView;
    }

    private void initView() {
        TextView sure = (TextView) mView.findViewById(R.id.tv_sure);
        TextView cancel = (TextView) mView.findViewById(R.id.tv_cancel);
        mTvContent = (TextView) mView.findViewById(R.id.tv_dialog_make_sure_content);
        mTvContent.setText(content);
        mTvTitle = (TextView) mView.findViewById(R.id.tv_confirm_title);
        mTvTitle.setText(title);
        // The listener runs before dismiss, so the fragment is still attached when the listener is
        // called.
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSureClick();
                }

                dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancelClick();
                }

                dismiss();
            }
        });

    }

    /**
     * Only read in initView; changing it after the view exists does not update mTvContent.
     */
    public void setContent(String content) {
        this.content = content;

    }

    public void setTitle(String title) {
        this.title = title;

    }

    public void setDialogClickListener(onDialogClickListener listener) {
        mListener = listener;
    }

    public interface onDialogClickListener {
        void onCancelClick();
        void onSureClick();
    }


}
