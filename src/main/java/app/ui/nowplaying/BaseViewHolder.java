/*
 * A plain holder of a row's title, subtitle and thumbnail views, with no behaviour of its own.
 */
package app.ui.nowplaying;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one list or grid row, kept in the row's tag so a recycled row is bound without new
 * lookups. Adapters that need more views subclass it.
 */
public class BaseViewHolder {
    public TextView titleView;
    public TextView subtitleView;
    public ImageView thumbnail;
}
