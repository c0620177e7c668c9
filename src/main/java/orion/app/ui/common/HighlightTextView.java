/*
 * Paints a TextView's text with a two-colour horizontal shader: the highlight colour from the left
 * edge to highlightWidth pixels, and the current text colour after that. setHighlightWidth and
 * onSizeChanged both rebuild the shader through updateShader, since its stops depend on the view's
 * width. Only setHighlightWidth also asks for a redraw.
 */
package orion.app.ui.common;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

import orion.app.R;

/**
 * A lyric line whose text is painted in the highlight color from its left edge up to a width, the
 * rest in the normal text color, so a highlight can sweep across the line as it is sung.
 */
public class HighlightTextView extends TextView {

    /**
     * Kept between calls so that a size change can rebuild the shader with it.
     */
    private int highlightWidth;

    public HighlightTextView(Context context) {
        super(context);
    }

    public HighlightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HighlightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Highlights the first width pixels of the line; 0 or less removes the highlight.
     */
    public void setHighlightWidth(int width) {
        highlightWidth = width;
        updateShader();
        // The new shader on the paint is not drawn until the view redraws.
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The shader's stops are fractions of the old width, so a resize needs a new shader even
        // when highlightWidth is unchanged.
        updateShader();
    }

    private void updateShader() {
        // Before the first layout the width is 0; removing the shader then avoids a division by
        // zero and draws plain text.
        if (highlightWidth <= 0 || getWidth() <= 0) {
            getPaint().setShader(null);
            return;
        }
        // The highlight as a fraction of the width, capped at 1: 100 of 400 pixels gives 0.25,
        // while 600 of 400 gives 1 and the whole line is highlighted.
        float split = Math.min(1f, highlightWidth / (float) getWidth());
        int highlight = getResources().getColor(R.color.color1);
        // Read when the shader is built, so a later text colour change shows only after the next
        // rebuild.
        int normal = getCurrentTextColor();
        // Two stops at the same split make a hard edge rather than a fade; CLAMP keeps the end
        // colours beyond the gradient's ends.
        getPaint().setShader(new LinearGradient(0, 0, getWidth(), 0,
                new int[]{highlight, highlight, normal, normal},
                new float[]{0f, split, split, 1f}, Shader.TileMode.CLAMP));
    }
}
