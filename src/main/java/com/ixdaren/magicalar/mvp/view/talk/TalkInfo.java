/*
 * Receives one ImagesBean entry of a TalkInfoBean for display.
 */
package com.ixdaren.magicalar.mvp.view.talk;

import com.ixdaren.magicalar.mvp.entity.talk.TalkInfoBean;

public interface TalkInfo {
    void setTalkInfo(TalkInfoBean.ImagesBean talkInfo);
}
