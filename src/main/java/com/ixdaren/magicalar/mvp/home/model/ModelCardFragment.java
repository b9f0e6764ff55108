/*
 * Shows one comment card with the author's avatar, nickname, formatted time and text. The view is
 * inflated once and reused on later onCreateView calls. onActivityCreated fills it from the entry
 * at index postion of the comment list in the arguments.
 */
package com.ixdaren.magicalar.mvp.home.model;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.mvp.base.BaseFragment;
import com.ixdaren.magicalar.mvp.entity.model.ModelInfoCommentBean;
import com.ixdaren.magicalar.mvp.utils.TimeStampUtils;

import java.util.List;

/**
 * 模型点评展示卡片
 */

public class ModelCardFragment extends BaseFragment {
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached view is detached from its old parent first, because a view that already has a
        // parent can't be added to another container.
        if (view != null) {

            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            return view;
        }
        view = injectView(inflater.inflate(R.layout.model_card_comment_item, container, false), false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // Both the bundle and the list are required, and postion must be a valid index into the
        // list.
        int position = bundle.getInt("postion");
        List<ModelInfoCommentBean.CommentBean> list = (List<ModelInfoCommentBean.CommentBean>) bundle.getSerializable("list");
        SimpleDraweeView author_photo = (SimpleDraweeView) getViewById(R.id.author_photo);
        TextView author_name = (TextView) getViewById(R.id.author_name);
        TextView time = (TextView) getViewById(R.id.time);
        TextView author_resume = (TextView) getViewById(R.id.author_resume);
        author_photo.setImageURI(list.get(position).getAvatar());
        author_name.setText(list.get(position).getNickname());
        // Logdate is turned into a string before TimeStampUtils formats it.
        time.setText(TimeStampUtils.getTime(list.get(position).getLogdate() + ""));
        author_resume.setText(list.get(position).getContent());
    }
}
