/*
 * Stand-in for the JDK's old sun.misc.BASE64Decoder (gone from JDK 9+ and absent on Android),
 * compiled into jdk.unsupported by the pom. Real Base64 through java.util.Base64; line breaks
 * and other characters outside the alphabet are skipped.
 */
package sun.misc;

import java.io.IOException;
import java.util.Base64;

public class BASE64Decoder {

    public byte[] decodeBuffer(String text) throws IOException {
        try {
            return Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
