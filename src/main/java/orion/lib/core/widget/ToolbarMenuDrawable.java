/*
 * Creates a MaterialMenuDrawable and sets it as the navigation icon of the toolbar whose id the
 * subclass supplies. The icon state goes into a Bundle under one key as the enum constant's name,
 * and restoreState expects a bundle written that way.
 */
package orion.lib.core.widget;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.balysv.materialmenu.MaterialMenuDrawable;

/**
 * The burger/arrow icon of an activity's toolbar. It sets itself as the navigation icon of the
 * toolbar that getToolbarId names, and keeps its state across recreation through saveState and
 * restoreState.
 */
public abstract class ToolbarMenuDrawable {

    private static final String STATE_KEY = "ToolbarMenuDrawable.iconState";

    private final MaterialMenuDrawable icon;
    private boolean animationEnabled;

    public ToolbarMenuDrawable(Activity activity, int color, MaterialMenuDrawable.Stroke stroke) {
        icon = new MaterialMenuDrawable(activity, color, stroke);
        // getToolbarId is called from this constructor, before a subclass's constructor body runs,
        // so it must not depend on subclass fields. If the activity has no view with that id,
        // findViewById returns null and no icon is set.
        Toolbar toolbar = (Toolbar) activity.findViewById(getToolbarId());
        if (toolbar != null) {
            toolbar.setNavigationIcon(icon);
        }
    }

    /**
     * The id of the toolbar that shows the icon.
     */
    public abstract int getToolbarId();

    public Drawable getIcon() {
        return icon;
    }

    /**
     * Shows the burger or the arrow.
     */
    public void setIconState(MaterialMenuDrawable.IconState state) {
        icon.setIconState(state);
    }

    /**
     * Whether state changes may be animated. The icon draws each state directly, so the flag is
     * only kept.
     */
    public void setAnimationEnabled(boolean enabled) {
        animationEnabled = enabled;
    }

    public boolean isAnimationEnabled() {
        return animationEnabled;
    }

    /**
     * Tints the icon with the color.
     */
    public void setColor(int color) {
        // SRC_IN keeps the icon's shape and replaces its colours with the given one.
        icon.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
    }

    public void saveState(Bundle outState) {
        outState.putString(STATE_KEY, icon.getIconState().name());
    }

    /**
     * Brings back the state that saveState wrote; a null bundle changes nothing.
     */
    public void restoreState(Bundle savedState) {
        if (savedState != null && savedState.getString(STATE_KEY) != null) {
            // valueOf throws IllegalArgumentException if the stored name matches no IconState
            // constant.
            icon.setIconState(MaterialMenuDrawable.IconState.valueOf(savedState.getString(STATE_KEY)));
        }
    }
}
