/*
 * Receives the three question-and-answer replies: a page of items with the refresh flag, the
 * submit result, and the delete result with the list position it concerns.
 */
package com.ixdaren.magicalar.mvp.presenter;

import com.ixdaren.magicalar.mvp.entity.AiApplet.QuestionAnswerItemBean;
import com.ixdaren.magicalar.retrofitUtils.QuestionAnswerEntity;

import java.util.List;

public interface QuestionAndAnswerCallBack {
    void responseQusetionAndAnswerList(List<QuestionAnswerItemBean> questionAnswerBeans, boolean isRefresh);
    void resutlSubmitQandA(QuestionAnswerEntity<List<QuestionAnswerItemBean>> questionAnswerBean);
    void resutlDelQandA(QuestionAnswerEntity<List<QuestionAnswerItemBean>> questionAnswerBean,int position);
}
