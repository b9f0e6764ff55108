/*
 * Replacement for AndroidAutoSize's CustomAdapt (me.jessyan:autosize, not served by the Maven
 * registry): the interface an activity implements to give its own design size.
 */
package me.jessyan.autosize.internal;

public interface CustomAdapt {

    boolean isBaseOnWidth();

    float getSizeInDp();
}
