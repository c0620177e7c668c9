/*
 * Rewrites a TextView's text so every detected link becomes a colored span that reports taps to a
 * listener.
 */
package orion.lib.util.linkify;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.widget.TextView;

/**
 * Turns the links in a text view's text into tappable links of one color.
 */
public final class Linkifier {

    private Linkifier() {
    }

    /**
     * Finds the links of the kinds in mask (the android.text.util.Linkify flags, 1 for web
     * addresses) and colors them linkColor; a tap goes to listener instead of opening the link.
     * Links the text already had, such as those from HTML, give way to the ones Linkify finds.
     */
    public static void addLinks(TextView textView, int mask, int linkColor, LinkClickListener listener) {
        // Copies the shown text into a mutable Spannable so spans can be added and swapped before
        // the text is set back.
        Spannable text = new SpannableString(textView.getText());
        Linkify.addLinks(text, mask);
        // getSpans returns an array, so removing spans inside the loop doesn't disturb the
        // iteration; each replacement keeps the old span's range and flags.
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            int flags = text.getSpanFlags(span);
            text.removeSpan(span);
            text.setSpan(new LinkifyURLSpan(span.getURL(), linkColor, listener), start, end, flags);
        }
        textView.setText(text);
        // Without this movement method the view would not deliver taps to the spans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
