/*
 * Base for list screens that load entries through a loader from createLoader, with auto-loading
 * turned on; its callback passes results and errors straight to onLoadSuccess and onLoadError.
 */
package orion.app.ui.common;

import app.ui.nowplaying.ApiRequest;
import app.ui.nowplaying.BaseEntry;
import app.ui.nowplaying.ListCallback;

import java.util.List;

public abstract class SimpleObjectListFragment <T extends BaseEntry> extends BaseListViewFragment {

    protected ApiRequest loader;

    @Override
    protected boolean shouldAutoLoad() {
        return true;
    }

    protected abstract ApiRequest createLoader();

    protected ListCallback callback = new ListCallback<T>() {
        @Override
        public void onSuccess(List<T> list) {
            onLoadSuccess(list);
        }

        @Override
        public void onError(Throwable e) {
            onLoadError(e);
        }
    };
}
