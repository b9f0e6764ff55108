/*
 * Reads the cached user-token format line by line: timestamp, login-type line, token,
 * content-length line, then the body. Each decode call consumes the next line, so callers must
 * call them in that order. Once the stream ends or fails, or readBody has run, the reader is
 * closed and every later call returns its default.
 */
package com.ixdaren.magicalar.mvp.presenter.user;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

// 用户信息解析器
public class UserTokenDecoder {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private BufferedReader reader;
    /**
     * Set at end of stream, on read errors and after readBody, and never cleared.
     */
    private boolean closed;

    public UserTokenDecoder(InputStream in) {
        this.reader = new BufferedReader(new InputStreamReader(in, UTF_8));
        this.closed = false;
    }

    public int decodeTimestamp() {
        // Returns 0 when the line is missing or is not an int, including values beyond int range.
        int ts = 0;

        String utf8Line = readUTF8Line();
        if (utf8Line == null) {
            return ts;
        }
        try {
            try {
                return Integer.parseInt(utf8Line);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return ts;
            }
        } catch (Throwable th) {
            return ts;
        }
    }

    public int decodeLoginType() {
        // Stays -1 when the line is missing, lacks the login-type: prefix, or its number will not
        // parse. For example, "login-type:2" gives 2.
        int loginType = -1;

        String utf8Line = readUTF8Line();
        if (utf8Line == null) {
            return loginType;
        }

        String tyString;
        if (utf8Line.startsWith("login-type:")) {
            tyString = utf8Line.substring("login-type:".length());
            try {
                return Integer.parseInt(tyString);
            } catch (Throwable ignored) {
            }
        }
        return loginType;
    }

    /**
     * Returns the raw line, or null once closed.
     */
    public String decodeToken() {
        return readUTF8Line();
    }

    public int decodeContentLength() {
        // Stays -1 on a missing line, a missing content-length: prefix or a bad number. For
        // example, "content-length:42" gives 42.
        int contentLen = -1;

        String utf8Line = readUTF8Line();
        if (utf8Line == null) {
            return contentLen;
        }

        String lenString;
        String keyString = "content-length:";
        if (utf8Line.startsWith(keyString)) {
            lenString = utf8Line.substring(keyString.length());
            try {
                return Integer.parseInt(lenString);
            } catch (Throwable ignored) {
            }
        }
        return contentLen;
    }

    /**
     * Makes one read call of up to length chars, then closes the reader, so only one body read is
     * possible. With length 0 the read returns 0 and an empty string is returned.
     */
    public String readBody(int length) {

        if (this.closed) {
            return null;
        }

        // A negative length, such as the -1 from decodeContentLength, throws here before the try,
        // which leaves the reader open.
        char[] body = new char[length];

        try {
            try {
                int l = this.reader.read(body, 0, body.length);
                if ((l > 0) || (l == body.length)) {
                    String jsonString = new String(body, 0, l);

                    return jsonString;
                }

                return null;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        } finally {
            if (!this.closed) {
                try {
                    this.reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    this.closed = true;
                }
            }
        }
    }

    private String readUTF8Line() {

        if (this.closed) {
            return null;
        }
        try {
            try {
                String line;

                // readLine strips the trailing CRLF, so the prefixes above match at the start of
                // each line.
                if ((line = this.reader.readLine()) == null) {
                    this.closed = true;
                }
                return line;
            } catch (IOException e) {
                this.closed = true;
                return null;
            }
        } catch (Throwable th) {
            this.closed = true;
            return null;
        }
    }
}
