/*
 * A BaseListAdapter for search results whose rows are not checkable.
 */
package app.ui.nowplaying;

import android.content.Context;

public class SearchAdapter extends BaseListAdapter {

    public SearchAdapter(Context context) {
        super(context);
    }

    @Override
    protected boolean isCheckable() {
        return false;
    }
}
