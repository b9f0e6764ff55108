/*
 * Replacement for net.cachapa.expandablelayout.ExpandableLayout (not served by the Maven
 * registry). The app only finds it by id, so a FrameLayout holding its children is enough.
 */
package net.cachapa.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ExpandableLayout extends FrameLayout {

    public ExpandableLayout(Context context) {
        super(context);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
