/*
 * Two lookups by tab position, one drawable for each selection state.
 */
package orion.lib.core.widget;

import android.graphics.drawable.Drawable;

/**
 * Gives SlidingTabLayout the icon of each tab, for the selected and the other tabs.
 */
public interface ImageDataSource {

    Drawable getSelectedDrawable(int position);

    Drawable getUnselectedDrawable(int position);
}
