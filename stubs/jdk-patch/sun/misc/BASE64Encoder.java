/*
 * Stand-in for the JDK's old sun.misc.BASE64Encoder (gone from JDK 9+ and absent on Android),
 * compiled into jdk.unsupported by the pom. Real Base64 through java.util.Base64, broken into
 * 76-character lines as the old encoder did.
 */
package sun.misc;

import java.util.Base64;

public class BASE64Encoder {

    public String encode(byte[] data) {
        return Base64.getMimeEncoder(76, new byte[]{'\n'}).encodeToString(data);
    }
}
