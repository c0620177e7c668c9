/*
 * Adapts a Writer to Android's debug log: characters gather in a buffer and each completed line
 * goes to Log.d under the given tag.
 */
package app.ui.nowplaying;

import android.util.Log;

import java.io.Writer;

public class LogWriter extends Writer {

    private final String tag;
    private StringBuilder builder;

    public LogWriter(String aTag) {
        this.builder = new StringBuilder(128);
        this.tag = aTag;
    }

    @Override
    public void close() {
        flushLine();
    }

    @Override
    public void flush() {
        flushLine();
    }

    @Override
    public void write(char[] cbuf, int off, int len) {
        for (int i=0; i<len; i++) {
            char acharacter = cbuf[off+i];
            // The newline itself is never logged; text after the last newline waits in the buffer
            // until flush or close.
            if (acharacter=='\n') {
                flushLine();
            } else {
                builder.append(acharacter);
            }
        }
    }

    // log the current line and start a new one
    private void flushLine() {
        // Empty lines are dropped, so two newlines in a row log only once; the buffer is emptied
        // after each logged line.
        if (builder.length()>0) {
            Log.d(tag, builder.toString());
            builder.delete(0, builder.length());
        }
    }
}
