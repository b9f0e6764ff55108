/*
 * View contract for comments: one callback reports a publish outcome with its text, comment,
 * sub-comment and position, and another delivers a loaded comment list.
 */
package com.ixdaren.magicalar.mvp.view.VideoPlay;

import com.ixdaren.magicalar.mvp.entity.CommentBean;
import com.ixdaren.magicalar.mvp.entity.SubComment;
import com.ixdaren.magicalar.mvp.view.base.IView;

import java.util.List;

public interface ICommentView extends IView {
    void onPublicComment(boolean success, String msg, String text, CommentBean commentBean, SubComment subComment, int position);

    void onCommentsLoaded(List<CommentBean> commentBeans);
}
