package com.sensetime.stmobile.model;

/**
 * Stand-in for the SenseTime SDK's integer rectangle; the app only names its class (for a class
 * loader), so it has no members.
 */
public class STRect {
}
