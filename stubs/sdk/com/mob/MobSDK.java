package com.mob;

/**
 * Stand-in for Mob's SDK entry point (com.mob.MobSDK) that ShareSDK sits on: it keeps the user's
 * answer to the privacy policy and contacts no Mob server.
 */
public class MobSDK {
    private static volatile boolean policyGranted;

    public static void submitPolicyGrantResult(boolean granted) {
        policyGranted = granted;
    }
}
