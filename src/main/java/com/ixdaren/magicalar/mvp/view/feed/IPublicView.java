/*
 * View callbacks for a publish flow: upload progress, success with post identifiers, failure
 * message and permission requests.
 */
package com.ixdaren.magicalar.mvp.view.feed;

import com.ixdaren.magicalar.mvp.view.base.IView;

public interface IPublicView extends IView {

    void onUploadProgress(long progress, long total);

    void onPublicSuccess(String postId, String key, String media_type);

    void showPublicFailure(String message);

    void requestPermissions();
}
