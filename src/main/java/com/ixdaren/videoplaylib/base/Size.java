package com.ixdaren.videoplaylib.base;

/**
 * An immutable width and height. INVALID stands for a view that can't be measured yet.
 */
public class Size {
    public static final Size INVALID = new Size(0, 0);

    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }
}
