/*
 * Carries one AR engine name between Unity and Android as a serializable value with a single
 * getter and setter pair.
 */
package com.ixdaren.magicalar.unity.bean;

import java.io.Serializable;

/**
 * unity与Android之间传递AR引擎参数使用
 */
public class AREngineBean implements Serializable {
    /**
     * ARCore   Vuforia  ARKit
     */
    String engineName;

    public String getEngineName() {
        return engineName;
    }

    public void setEngineName(String engineName) {
        this.engineName = engineName;
    }
}
