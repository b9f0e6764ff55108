/*
 * Lets an implementer expose the View that holds its content.
 */
package com.ixdaren.magicalar.mvp.base;

import android.view.View;

public interface VContentView {
    /**
     * get content view.
     */
    View getContentView();

}
