package com.ixdaren.viewmodule.RefreshView;

public abstract class PullGestureFactor {

    public static final PullGestureFactor DEFAULT = new PullGestureFactor() {
        @Override
        protected boolean bePulling(float axisDistance, float deviceRatio) {
            // Pulls while the distance is at most ten times the ratio: a ratio of 3 allows up to
            // 30.
            return Math.abs(axisDistance) <= Math.abs(deviceRatio) * 10f;
        }
    };

    /**
     * 是否需要拖动
     * @param axisDistance axis Distance
     * @param deviceRatio vertical Distance / horizontal Distance
     */
    protected abstract boolean bePulling(float axisDistance, float deviceRatio);


}
