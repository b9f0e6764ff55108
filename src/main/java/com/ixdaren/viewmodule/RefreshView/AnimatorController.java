/*
 * Contract for starting, pausing, resuming and stopping an animation, with completion listeners
 * taken from AnimatorEngine.
 */
package com.ixdaren.viewmodule.RefreshView;

public interface AnimatorController {
    boolean pauseAnimation();
    boolean resumeAnimation();
    void stopAnimation();
    void startAnimation(boolean appBacking, int duration);
    void addCompleteListener(AnimatorEngine.OnAnimationCompleteListener listener);
}
