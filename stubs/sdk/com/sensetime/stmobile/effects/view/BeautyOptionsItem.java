package com.sensetime.stmobile.effects.view;

/**
 * Stand-in for SenseTime STMobile's beauty option tab (com.sensetime.stmobile.effects.view.BeautyOptionsItem).
 * The app only declares a list of this type and never fills it, so the class has no members.
 */
public class BeautyOptionsItem {
}
