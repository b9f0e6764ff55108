/*
 * Base holder for a footer row in a RecyclerView. Subclasses draw a load state in onStateBind, and
 * setVisibility changes a view's visibility only when it actually differs.
 */
package com.ixdaren.magicalar.mvp.adapter.footer.recyclerView;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView Footer的ViewHolder：GeneralFooter在绑定footer行时把当前加载状态交给onStateBind。
 */
public abstract class FooterViewHolder extends RecyclerView.ViewHolder {

    public FooterViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * 当状态已发生变化，需要对ViewHolder进行更新状态时，调用此函数进行处理
     *
     * @param state footer的最新加载状态
     */
    public abstract void onStateBind(int state);

    /**
     * 安全地设置View的可见性：只有可见性不同时才修改
     */
    protected void setVisibility(View view, int visibility) {
        // Skipping an unchanged visibility avoids a redundant setVisibility call each time the
        // footer is rebound.
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }
}
