package com.iflytek.aiui;

/**
 * Stand-in for iFlytek AIUI's command message (com.iflytek.aiui.AIUIMessage). msgType 2 write
 * audio, 3 stop writing, 6 stop, 7 wake up, 10 set parameters.
 */
public class AIUIMessage {
    public int msgType;
    public int arg1;
    public int arg2;
    public String params;
    public byte[] data;

    public AIUIMessage(int msgType, int arg1, int arg2, String params, byte[] data) {
        this.msgType = msgType;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.params = params;
        this.data = data;
    }
}
