/*
 * Shows live entries whose status is coming or ongoing, sorted by release date, and handles their
 * row taps and buttons. loadPage sends one filtered request per page to the EndpointRequest from
 * createLoader, and loadCallback passes the result to onLoadSuccess or onLoadError. Trusted users
 * expand a row to reach its buttons, which ScheduleItemListener handles. Other users open match
 * info straight from a row tap. The Facebook share callback turns a cancel or an error into a
 * dialog.
 */
package orion.app.ui.appbongda;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookGraphResponseException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;

import app.ui.nowplaying.AppConfig2;
import app.ui.nowplaying.DialogUtils;
import app.ui.nowplaying.EndpointRequest;
import app.ui.nowplaying.JsonUtils;
import app.ui.nowplaying.ListCallback;
import app.ui.nowplaying.ListUtils;
import app.ui.nowplaying.MusicVideoListFragment3;
import app.ui.nowplaying.NewsBrowserFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import orion.app.R;
import orion.lib.services.musicvideo.model.MusicVideoEntry;

public class BongdaScheduleFragment extends MusicVideoListFragment3  {
    /**
     * One listener per fragment. createAdapter hands it to the adapter so button taps reach this
     * fragment.
     */
    ScheduleItemListener itemListener = new ScheduleItemListener(this);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected String getDefaultTitle() {
        String title;
        // The title depends on the trusted-user flag, matching the adapter's button labels.
        if (AppConfig2.getInstance().isTrustedUser())
            title = getString(R.string.MainTabFragment_LiveStream);
        else
            title = getString(R.string.MainTabFragment_ScheduleVN);
        return title;
    }

    @Override
    protected String getEmptyText() {
        return "";
    }

    @Override
    protected boolean isRefreshEnabled() {
        return false;
    }

    @Override
    protected void loadPage(int page) {
        // Ignored while a load is already in progress.
        if (loading) return;
        loading = true;

        // page index is 0-based here
        final int _page = Math.max(page - 1, 0);
        // Example: page 2 with a pageSize of 10 gives offset 10, and pages 0 and 1 both give 0.
        int pageIndex = pageSize * _page;

        ArrayList<String> attrNames = new ArrayList<String>();
        // Earliest release date first.
        attrNames.add("releaseDate ASC");

        ArrayList<String> status = new ArrayList<String>();
        status.add("coming");
        status.add("ongoing");
        String type = "live";
        // The filter pairs type "live" with an "inq" operator on status over "coming" and
        // "ongoing".
        JSONObject filter = JsonUtils.put(JsonUtils.wrap(type, "type"),
                JsonUtils.operator(status, "inq", false), "status");
        ((EndpointRequest) createLoader()).load(pageIndex, pageSize, attrNames, filter,
                loadCallback);
    }


    @Override
    protected ArrayAdapter createAdapter() {
        if (listAdapter != null) {
            return listAdapter;
        }
        // Built once. The item listener is attached only here, because later calls return early.
        listAdapter = new BongdaScheduleAdapter(context);

        ((BongdaScheduleAdapter)listAdapter).actionListener = itemListener;
        return listAdapter;
    }

    @Override
    public void  onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // For trusted users, a click toggles the row's button bar, but only when the entry has
        // episodes. Entries without episodes do nothing. List positions count the search header.
        i -= listView.getHeaderViewsCount();
        // Example: with one header view, list row 1 becomes adapter position 0 before either
        // branch runs.
        if (AppConfig2.getInstance().isTrustedUser()) {
            MusicVideoEntry entry = ((BongdaScheduleAdapter)listAdapter).getItem(i);
            if (entry != null && !ListUtils.isEmpty(entry.episodes)) {
                ((BongdaScheduleAdapter) listAdapter).toggleExpanded(i);
                // The list is redrawn so getDataView applies the new expanded state to every
                // visible row.
                listAdapter.notifyDataSetChanged();
            }
        }
        else
            openMatchInfo(i);
    }

    /**
     * Takes an adapter position, either from a row tap here or from the match-info button via
     * ScheduleItemListener.
     */
    public void openMatchInfo(int position) {
        MusicVideoEntry item = (MusicVideoEntry) listAdapter.getItem(position);
        String url = item.playUrl;
        // With a non-empty playUrl, the page opens in NewsBrowserFragment titled with channelName.
        // Otherwise a fixed notice dialog is shown.
        if (!TextUtils.isEmpty(url)) {
            final Bundle bundle = new Bundle();
            bundle.putString(NewsBrowserFragment.URL_EXTRA, url);
            bundle.putString("title", item.channelName);
            showFragment(NewsBrowserFragment.class, bundle);
        } else {
            DialogUtils.showDialog(context, "Thông báo", "Nhận định về trận đấu sẽ được cập nhật trước trận đấu 1h", -1, R.string.Commons_Ok, null);
        }
    }

    /**
     * Forwards load results to onLoadSuccess and onLoadError.
     */
    protected ListCallback loadCallback = new ListCallback<MusicVideoEntry>() {
        @Override
        public void onSuccess(List<MusicVideoEntry> result) {
            BongdaScheduleFragment.this.onLoadSuccess(result);
        }
        @Override
        public void onError(Throwable ex) {
            BongdaScheduleFragment.this.onLoadError(ex);
        }
    };



    /**
     * Maps each share outcome to a dialog: a cancel shows the cancelled text, and an error shows a
     * graph error or a generic one. A success passes its post id on without showing anything.
     */
    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onCancel() {
            handleShareResult(null, true);
        }

        @Override
        public void onError(FacebookException error) {
            // Only a graph exception that carries a response gets the detailed handling. All other
            // errors fall through to showShareError.
            if (error instanceof FacebookGraphResponseException) {
                FacebookGraphResponseException fbError = (FacebookGraphResponseException) error;
                if (fbError.getGraphResponse() != null) {
                    showGraphError(fbError.getGraphResponse());
                    return;
                }
            }

            showShareError(error);
        }

        @Override
        public void onSuccess(Sharer.Result result) {
            onShareResult(result);
        }

        private void onShareResult(Sharer.Result result) {
            String postId = result.getPostId();
            handleShareResult(postId, false);
        }
    };

    private void showGraphError(GraphResponse graphResponse) {
        String message;

        // Example: a LOGIN_RECOVERABLE error hands off to LoginManager and shows no dialog. A
        // TRANSIENT one uses error_transient, and any other category formats error_unknown with
        // the error's message.
        FacebookRequestError error = graphResponse.getError();
        if (error == null) {
            message = "";
        } else {
            switch (error.getCategory()) {
                case LOGIN_RECOVERABLE:
                    LoginManager.getInstance()
                            .resolveError(BongdaScheduleFragment.this, graphResponse);
                    return;

                case TRANSIENT:
                    message = getString(R.string.error_transient);
                    break;

                default:
                    message = getString(R.string.error_unknown, error.getErrorMessage());
                    break;
            }
        }

        // The error's own user title and message are used when present. Otherwise the derived
        // message and the title "Error" are used. A null error yields an empty message.
        String errorUserTitle = error != null ? error.getErrorUserTitle() : null;
        String errorUserMessage = error != null ? error.getErrorUserMessage() : null;
        if (errorUserMessage == null) {
            errorUserMessage = message;
        }
        if (errorUserTitle == null) {
            errorUserTitle = "Error";
        }

        new AlertDialog.Builder(getActivity())
                .setPositiveButton(R.string.Commons_Ok, null)
                .setTitle(errorUserTitle)
                .setMessage(errorUserMessage)
                .show();
    }

    private void showShareError(FacebookException error) {
        // A null error shows nothing.
        if (error != null) {
            new AlertDialog.Builder(getActivity())
                    .setPositiveButton(R.string.Commons_Ok, null)
                    .setTitle(R.string.Commons_Error)
                    .setMessage(error.getLocalizedMessage())
                    .show();
        }
    }

    private void handleShareResult(String postId, boolean wasCanceled) {
        // Only a cancel produces a dialog.
        if (wasCanceled) {
            showShareCancelled();
        }
    }

    private void showShareCancelled() {
        loadVideoDetail(getString(R.string.result_dialog_text_canceled));
    }

    /**
     * Despite the name, this only shows a dialog titled share_title with the given text.
     */
    private void loadVideoDetail(String textResult) {
        new AlertDialog.Builder(getActivity())
                .setPositiveButton(R.string.result_dialog_button_text, null)
                .setTitle(R.string.share_title)
                .setMessage(textResult)
                .show();
    }

}
