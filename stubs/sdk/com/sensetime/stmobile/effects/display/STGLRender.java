package com.sensetime.stmobile.effects.display;

/**
 * Stand-in for SenseTime STMobile's texture renderer (com.sensetime.stmobile.effects.display.STGLRender).
 * It draws nothing; it keeps the image and surface sizes it is given.
 */
public class STGLRender {
    private int imageWidth, imageHeight;
    private int surfaceWidth, surfaceHeight;

    public STGLRender() {
    }

    public void init(int width, int height) {
        imageWidth = width;
        imageHeight = height;
    }

    public void calculateFlipVertexBuffer(int surfaceWidth, int surfaceHeight, int imageWidth, int imageHeight) {
        this.surfaceWidth = surfaceWidth;
        this.surfaceHeight = surfaceHeight;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    public void destroyFrameBuffers() {
    }
}
