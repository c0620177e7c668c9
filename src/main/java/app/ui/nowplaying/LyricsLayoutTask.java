/*
 * Wraps parsed lyric lines to a pixel width in the background and reports back through a
 * SimpleCallback. The background step measures text with a Paint set to the given size and
 * typeface, stores each line's wrapped pieces as its notes and clears its text, changing the
 * parser's lines in place. Because the result lives in the parser, the background step returns
 * null and the callback receives the task itself.
 */
package app.ui.nowplaying;

import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.ArrayList;

public class LyricsLayoutTask extends CallbackTask {

    LrcParser lyrics;
    int width;
    int textSize;
    Typeface typeface;

    @Override
    protected Object doInBackground(Object[] params) {
        return layoutLines((Void[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        notifyResult((LrcParser)result);
    }

    public LyricsLayoutTask(LrcParser result, int maxWidth, int textSize, Typeface typeface, SimpleCallback<LyricsLayoutTask> callback) {
        super(callback);
        this.lyrics = result;
        this.width = maxWidth;
        this.textSize = textSize;
        this.typeface = typeface;
    }

    protected LrcParser layoutLines(Void... ignore) {
        if (lyrics!=null) {
            // layout lyric-lines
            ArrayList<LyricLine> lines = lyrics.getLines();
            Paint paint = new Paint();
            paint.setTextSize(textSize);
            paint.setTypeface(typeface);
            for (LyricLine line : lines) {
                // Each line's text is cleared once wrapped, leaving the notes as the only copy of
                // its words.
                line.setNotes(TextWrapper.wrapText(line.getText(), width, paint));
                line.setText(null);
            }
        }
        return null;
    }

    public LrcParser getLyrics() {
        return lyrics;
    }


    protected void notifyResult(LrcParser result) {
        // The choice rests on the lyrics field, not the null result: onResult when a parser was
        // given, onSuccess when it was null.
        if (mCallback!=null) {
            // the lines were updated in place, so the task itself is passed on
            if (lyrics!=null) {
                ((SimpleCallback<LyricsLayoutTask>)mCallback).onResult(this); //some item
            } else {
                ((SimpleCallback<LyricsLayoutTask>)mCallback).onSuccess(this);  //no data
            }
        }
    }

}
