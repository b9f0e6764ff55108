package com.sensetime.sensearsourcemanager;

/**
 * Stand-in for SenseTime's SenseAR material-service server choice
 * (com.sensetime.sensearsourcemanager.SenseArServerType). Only the constant the app uses.
 */
public enum SenseArServerType {
    DomesticServer
}
