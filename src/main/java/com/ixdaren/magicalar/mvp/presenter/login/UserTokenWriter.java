/*
 * Writes text lines and then one length-prefixed body to an output stream as UTF-8. writeBody ends
 * the exchange by closing the stream, and after that every write is ignored.
 */
package com.ixdaren.magicalar.mvp.presenter.login;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

final class UserTokenWriter {
    private OutputStream outputStream;
    private static final Charset UTF_8 = Charset.forName ("UTF-8");
    private boolean closed;
    public UserTokenWriter(OutputStream outputStream)
    {
        this.outputStream = outputStream;
        this.closed = false;
    }

    public void writeLine(long i)
    {
        writeLine (String.valueOf (i));
    }

    public void writeLine(String text)
    {
        if (closed)
            return;
        try {
            // The CRLF is encoded together with the text. An IOException marks the writer closed,
            // so later writes are skipped.
            byte[] bytes = (text + "\r\n").getBytes (UTF_8);
            outputStream.write (bytes, 0, bytes.length);
        } catch (IOException e) {
            e.printStackTrace ();
            this.closed = true;
        }
    }

    public void writeBody(String body){
        if (closed)
            return;
        byte[] bytes = body.getBytes (UTF_8);
        // The length counts encoded bytes, not characters, so a body of "é" gives
        // content-length:2.
        writeLine (String.format ("content-length:%d", bytes.length));
        try {
            outputStream.write (bytes);
            outputStream.flush ();
        } catch (IOException e) {
            e.printStackTrace ();
        }finally {
            try {
                outputStream.close ();
            } catch (IOException e) {
                e.printStackTrace ();
            }finally {
                this.closed = true;
            }
        }
    }

}
