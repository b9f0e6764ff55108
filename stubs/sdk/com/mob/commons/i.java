package com.mob.commons;

/**
 * Stand-in for the Mob SDK's string helper that com.mob.tools.a.e passes its hidden names through.
 * It decodes nothing: the text comes back as it was given, so the lookups that depend on a hidden
 * name find nothing and take their failure branch.
 */
public class i {
    public static String a(String text) {
        return text;
    }
}
