// Stand-in for material-menu's MaterialMenuDrawable, which no registry serves: a 24dp icon that draws
// its state as plain lines (three bars for BURGER, a left arrow for ARROW), without animation.
package com.balysv.materialmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class MaterialMenuDrawable extends Drawable {

    /**
     * Only BURGER and ARROW exist in this stub, while the material-menu library also has X and
     * CHECK.
     */
    public enum IconState {
        BURGER, ARROW
    }

    /**
     * Only THIN is defined here, while the library also offers REGULAR (3dp) and EXTRA_THIN (1dp).
     */
    public enum Stroke {
        /** 2dp wide lines. */
        THIN(2);

        final int dp;

        Stroke(int dp) {
            this.dp = dp;
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private IconState iconState = IconState.BURGER;

    public MaterialMenuDrawable(Context context, int color, Stroke stroke) {
        float density = context.getResources().getDisplayMetrics().density;
        size = (int) (24 * density);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke.dp * density);
    }

    public void setIconState(IconState iconState) {
        this.iconState = iconState;
        invalidateSelf();
    }

    public IconState getIconState() {
        return iconState;
    }

    @Override
    public void draw(Canvas canvas) {
        float unit = size / 24f;
        float left = getBounds().left + (getBounds().width() - size) / 2f + 3 * unit;
        float top = getBounds().top + (getBounds().height() - size) / 2f;
        float right = left + 18 * unit;
        float middle = top + 12 * unit;
        if (iconState == IconState.ARROW) {
            canvas.drawLine(left, middle, right, middle, paint);
            canvas.drawLine(left, middle, left + 7 * unit, middle - 7 * unit, paint);
            canvas.drawLine(left, middle, left + 7 * unit, middle + 7 * unit, paint);
        } else {
            for (int i = -1; i <= 1; i++) {
                canvas.drawLine(left, middle + i * 6 * unit, right, middle + i * 6 * unit, paint);
            }
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
