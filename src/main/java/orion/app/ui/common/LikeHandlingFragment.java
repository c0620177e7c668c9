/*
 * Loads liked states for a page of entries and logs like outcomes for the list fragments built on
 * it. loadLikesFor hands the entries to LikeHolder, and its callback either redraws listAdapter or
 * logs the error. onLikeFailed and logLikeUpdate only write log lines and never change the entry.
 */
package orion.app.ui.common;

import app.ui.nowplaying.AppSettings;
import app.ui.nowplaying.BaseEntry;
import app.ui.nowplaying.ListCallback;
import app.ui.nowplaying.LikeApiFactory;
import app.ui.nowplaying.LikeHolder;
import app.ui.nowplaying.Logger;
import app.ui.nowplaying.ServiceLocator;

import java.util.List;

import org.apache.http.client.HttpResponseException;

public abstract class LikeHandlingFragment extends PagedListFragment {

    public <T extends BaseEntry> void loadLikesFor(List<T> results , String type){
        // Liked states are not loaded at all in the Musy layouts.
        if(AppSettings.getInstance().isMusyLayout())
            return;
        // LikeHolder is initialised with a new LikeApiFactory on every call, before get() is used.
        LikeHolder.init(new LikeApiFactory(ServiceLocator.getInstance().getClient()));
        LikeHolder.get().checkLikes(results, type, new ListCallback<T>() {
            @Override
            public void onSuccess(List<T> list) {
                onLikedListLoaded(list);
            }

            @Override
            public void onError(Throwable e) {
                onLikedListError(e);
            }
        });
    }

    /**
     * The list argument is not read here; only listAdapter is redrawn.
     */
    protected  <T extends BaseEntry> void onLikedListLoaded(List<T> list){
        Logger.info("Loaded liked list with success");
        if(listAdapter !=null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    protected  void onLikedListError(Throwable e){
        Logger.error(e.getMessage());
    }

    protected void onLikeFailed(BaseEntry mActivity, Throwable error) {
        Logger.error("LikeActionEvent - onFailed():" + error);
        // Follows the same rule as onLikeClicked: HTTP 500 logs the current liked value with no
        // count change, other errors log the flipped value with a count change.
        if(error instanceof HttpResponseException && ((HttpResponseException) error).getStatusCode() == 500) {
            logLikeUpdate(mActivity, mActivity.liked, false);
        } else {
            logLikeUpdate(mActivity, !mActivity.liked, true);
        }
    }

    protected void logLikeUpdate(BaseEntry entry, boolean like, boolean updateLikesCount) {
        Logger.info(String.format("updateLikeCount - [entryId:%s] - [liked:%s] - [updated:%s]", entry.entryId, like?"true":"false", updateLikesCount ? "true":"false"));
    }

}
