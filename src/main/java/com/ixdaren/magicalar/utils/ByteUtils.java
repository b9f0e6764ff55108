/*
 * Formats a byte count in the largest binary unit it reaches, with two decimals and three trailing
 * spaces; for example, 1536 gives "1.50 KB   " and 1023 gives "1023 B   ".
 */
package com.ixdaren.magicalar.utils;

import java.text.DecimalFormat;

public class ByteUtils {
    public static final String byteToString(long size) {

        DecimalFormat df = new DecimalFormat("0.00");
        // 注意：这里不是1000而是1024
        if (size / (1024 * 1024 * 1024) >= 1) {
            return df.format((float) size / (1024 * 1024 * 1024)) + " GB" + "   ";
        } else if (size / (1024 * 1024) >= 1) {
            return df.format((float) size / (1024 * 1024)) + " MB" + "   ";
        } else if (size / 1024 >= 1) {
            return df.format((float) size / 1024) + " KB" + "   ";
        } else
            return size + " B" + "   ";
    }
}
