/*
 * Looks up the current live entry and plays it at once, or tells the user there is none. On start,
 * loadData shows a loading message and asks the lazily built request for one entry filtered by
 * type "live". On success the first result is kept. Both success and error end in playLiveMatch,
 * which either posts an OpenVideoEvent with playImmediately set or shows a dialog that has only an
 * OK button.
 */
package orion.app.ui.appbongda;

import android.content.DialogInterface;

import app.ui.nowplaying.ApiCallback;
import app.ui.nowplaying.ApiRequest;
import app.ui.nowplaying.BasePagedFragment;
import app.ui.nowplaying.DialogUtils;
import app.ui.nowplaying.EventBus;
import app.ui.nowplaying.JsonUtils;
import app.ui.nowplaying.ListUtils;
import app.ui.nowplaying.MusicVideoRequestBuilder;
import app.ui.nowplaying.OpenVideoEvent;
import app.ui.nowplaying.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import orion.app.R;
import orion.lib.core.EmptyDialogCallback;
import orion.lib.services.musicvideo.model.MusicVideoEntry;

public class BongdaLiveMatchFragment extends BasePagedFragment
{
    /**
     * Built once per fragment by getLiveService and reused on later loads.
     */
    private ApiRequest liveService;
    private MusicVideoEntry liveMatch;

    protected ApiRequest getLiveService()
    {
        if (this.liveService == null)
        {
            MusicVideoRequestBuilder factory = new MusicVideoRequestBuilder(
                    ServiceLocator.getInstance().getApiClient());
            this.liveService = factory.build();
        }
        return this.liveService;
    }

    @Override
    public String getTitle()
    {
        return getString(R.string.MainTabFragment_Timelines);
    }

    @Override
    protected boolean shouldLoadOnStart()
    {
        return true;
    }

    @Override
    protected void loadData()
    {
        loadLiveMatch();
    }

    private void loadLiveMatch()
    {
        // Show loading
        this.showLoadingMessage();

        // call api
        // Load the video entry
        JSONObject filter = JsonUtils.wrap("live", "type");
        ApiRequest lService = this.getLiveService();
        // Requests offset 0 and count 1, with no sort order, so at most the first live entry is
        // used.
        lService.load(0, 1, null, filter, new ApiCallback<MusicVideoEntry>()
        {

            @Override
            public void onSuccess(List<MusicVideoEntry> result)
            {
                dismissProgressDialog();
                if (!ListUtils.isEmpty(result))
                {
                    // liveMatch is only ever assigned, never cleared, so an empty result keeps
                    // whatever match an earlier load found.
                    liveMatch = result.get(0);
                }
                playLiveMatch();
            }

            @Override
            public void onError(Throwable error)
            {
                // An error is handled like an empty result: any earlier liveMatch is played, and
                // otherwise the no-match dialog is shown.
                playLiveMatch();
            }
        });
    }

    private void playLiveMatch()
    {
        if (liveMatch != null)
        {
            // View the match
            final ArrayList<MusicVideoEntry> nn = new ArrayList<MusicVideoEntry>();
            nn.add(liveMatch);
            final OpenVideoEvent evt = new OpenVideoEvent(hostActivity, nn, 0,
                    true);
            // Asks the player to start at once instead of just opening the single-item list.
            evt.playImmediately = true;
            EventBus.getInstance().post(evt);

        } else
        {
            // Show message has not match
            showNoMatchDialog();
        }
    }

    private void showNoMatchDialog()
    {
        // Dismisses the progress dialog here as well, because the error path reaches this method
        // without dismissing it.
        this.dismissProgressDialog();
        String content = getResources().getString(R.string.no_live_match);
        DialogUtils.showDialog(getActivity(), null, content,
                R.string.Commons_Ok, -1, new EmptyDialogCallback()
                {

                    @Override
                    public void onDialogShow(DialogInterface dialog)
                    {
                    }
                });
    }

}
