/*
 * All public methods end in the private tint, differing only in the blend mode and in whether the
 * colour comes as a value or as a colour resource id, which is resolved first.
 */
package app.ui.nowplaying;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/**
 * Builds recoloured copies of drawable resources. The plain tint paints every visible pixel in
 * the colour and keeps the icon's alpha; the alternate tint multiplies, so the icon's own shading
 * stays. Each call mutates its own copy, so other users of the resource are not recoloured.
 */
public final class IconTinter {

    private IconTinter() {
    }

    /**
     * Same as tintWithColor, the plain tint.
     */
    public static Drawable tint(Context context, int imageResource, int color) {
        return tintWithColor(context, imageResource, color);
    }

    public static Drawable tintWithColor(Context context, int imageResource, int color) {
        return tint(context, imageResource, color, PorterDuff.Mode.SRC_IN);
    }

    @SuppressWarnings("deprecation")
    public static Drawable tintWithColorResource(Context context, int imageResource, int colorResource) {
        // The deprecated getColor does not apply a theme, so the colour is the resource's plain
        // value.
        return tintWithColor(context, imageResource, context.getResources().getColor(colorResource));
    }

    public static Drawable tintAltWithColor(Context context, int imageResource, int color) {
        return tint(context, imageResource, color, PorterDuff.Mode.MULTIPLY);
    }

    @SuppressWarnings("deprecation")
    public static Drawable tintAltWithColorResource(Context context, int imageResource, int colorResource) {
        // Same resource lookup as tintWithColorResource, then the multiplying tint.
        return tintAltWithColor(context, imageResource, context.getResources().getColor(colorResource));
    }

    @SuppressWarnings("deprecation")
    private static Drawable tint(Context context, int imageResource, int color, PorterDuff.Mode mode) {
        Drawable drawable = context.getResources().getDrawable(imageResource).mutate();
        drawable.setColorFilter(color, mode);
        return drawable;
    }
}
