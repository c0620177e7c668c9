/*
 * Builds a menu list made of the signed-in user plus feature entries, and routes each tap to a
 * screen shown in the activity's main container. The menu is rebuilt in onActivityCreated and
 * again whenever SessionManager reports a session result; that listener is added in
 * onActivityCreated and removed in onDestroyView. The trusted-user setting decides both which
 * label strings are used and which entries appear. The fragment stays registered with EventBus
 * from onCreate to onDestroy, so GCM events trigger an unread-count fetch whose result is pushed
 * into the adapter. The live entry fetches a single live item and posts an event to play it, with
 * a blocking progress dialog shown meanwhile.
 */
package app.ui.nowplaying;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import orion.app.MainActivity;
import orion.app.R;
import orion.app.pushnotification.GcmEvent;
import orion.app.ui.appbongda.BongdaGenreSpinnerFragment;
import orion.app.ui.appbongda.BongdaLiveTVFragment;
import orion.app.ui.appbongda.BongdaNewsFragment;
import orion.app.ui.appbongda.BongdaScheduleFragment;
import orion.app.ui.appbongda.BongdaTabFragment;
import orion.app.ui.appbongda.MusicVideoPushHandler;
import orion.app.ui.appbongda.RankingsFragment;
import orion.app.ui.main.MainTabFragment2;
import orion.lib.core.BaseActivity;
import orion.lib.core.BaseFragment;
import orion.lib.core.ContainerFragment;
import orion.lib.core.EmptyDialogCallback;
import orion.lib.services.musicvideo.model.MusicVideoEntry;
import orion.lib.services.user.model.UserEntry;

public class MainTabFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Replaced by a new instance on every loadMenuItems call.
     */
    private AboutAdapter adapter;
    private SessionManager.SessionListener sessionListener;
    protected ListView listView;

    /**
     * Holds the first item from the most recent successful live fetch.
     */
    private MusicVideoEntry liveMatch;

    protected ProgressDialog progressDialog;
    private ApiRequest apiService;
    /**
     * Created on first use and then reused for every later live request.
     */
    protected ApiRequest getApiService() {
        if(apiService == null) {
            apiService = new MusicVideoRequestBuilder(ServiceLocator.getInstance().getApiClient()).build();
        }
        return apiService;
    }
    @SuppressWarnings("deprecation")
    private void createProgressDialog() {
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.Commons_Loading));
        progressDialog.setCancelable(false);
    }
    /**
     * Does nothing before createProgressDialog has run in onActivityCreated.
     */
    protected void showProgress() {
        if(progressDialog != null) {
            progressDialog.show();
        }
    }
    /**
     * The isShowing check makes repeated calls harmless, since both live-fetch failure paths call
     * this.
     */
    protected void hideProgress() {
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.bongda_menu_fragment, container, false);
        listView = (ListView) rootView.findViewById(R.id.ListViewFragment_ListView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created before the menu is built, so the dialog exists before any tap can reach
        // showProgress.
        createProgressDialog();

        loadMenuItems();
        sessionListener = new SessionManager.SessionListener() {
            @Override
            public void onSessionResult(boolean success, Throwable error) {
                // Session results can arrive after the fragment has been detached, when
                // getResources would throw, so the rebuild is skipped then.
                if(isAdded()) loadMenuItems();
            }
        };
        SessionManager.getInstance().addListener(sessionListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with addListener in onActivityCreated; without it the listener would keep
        // rebuilding a menu into a destroyed list view.
        SessionManager.getInstance().removeListener(sessionListener);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, which is longer than the view's lifetime.
        EventBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    @Override
    public String getTitle() {
        return getString(R.string.UserFragment_About);
    }


    /**
     * When a user is signed in, their row comes first; if bio equals "device" ignoring case, the
     * generic user label replaces the name, and the email is stored in the item's imageUrl.
     */
    protected void loadMenuItems() {
        List<MoreItem> items = new ArrayList<>();
        UserEntry user = SessionManager.getInstance().getCurrentUser();
        if (user != null) {
            String text = user.name;
            if (user.bio != null && user.bio.equalsIgnoreCase("device")) {
                text = getResources().getString(R.string.UserFragment_User);
            }
            MoreItem item = new MoreItem(text, null, MoreItem.USER_INFO, R.drawable.ic_25_bio);
            item.imageUrl = user.email;
            items.add(item);
        }
        // Labels default to the VN variants and are swapped below for the plain variants when the
        // user is trusted.
        int _livestream      = R.string.MainTabFragment_LiveStreamVN;
        int _btn_news        = R.string.MainTabFragment_NewsVN;
        int _btn_watch_movie = R.string.MainTabFragment_WatchMoviesVN;
        int _btn_ytdl        = R.string.MainTabFragment_YTDLVN;
        int _btn_notification   = R.string.MainTabFragment_NotificationsVN;
        int _btn_rankings   = R.string.MainTabFragment_RankingsVN;
        int _btn_music   = R.string.MainTabFragment_MusicVN;
        if (AppSettings.getInstance().isTrustedUser()) {
            _livestream = R.string.MainTabFragment_LiveStream;
            _btn_news        = R.string.MainTabFragment_News;
            _btn_watch_movie = R.string.MainTabFragment_WatchMovies;
            _btn_ytdl        = R.string.MainTabFragment_YTDL;
            _btn_notification = R.string.MainTabFragment_Notifications;
            _btn_rankings = R.string.MainTabFragment_Rankings;
            _btn_music = R.string.MainTabFragment_Music;
        }
        if (AppSettings.getInstance().isTrustedUser()) {
            //Watch Live TV
            items.add(new MoreItem(getResources().getString(_livestream), null, 23, -1));
            items.add(new MoreItem(getResources().getString(_btn_news), null, MoreItem.NEWS, -1));
            items.add(new MoreItem(getResources().getString(R.string.MainTabFragment_Livescore), null, MoreItem.LIVESCORE, -1));
            items.add(new MoreItem(getResources().getString(_btn_rankings), null, MoreItem.RANKINGS, -1));
            items.add(new MoreItem(getResources().getString(R.string.MainTabFragment_LiveTV), null, MoreItem.LIVE_TIVI, -1));
            items.add(new MoreItem(getResources().getString(_btn_watch_movie), null, MoreItem.MOVIE_CAT, -1));
            items.add(new MoreItem(getResources().getString(_btn_music), null, MoreItem.MUSIC_CAT, -1));
            items.add(new MoreItem(getResources().getString(_btn_ytdl), null, MoreItem.YT_DOWNLOADER, -1));
            items.add(new MoreItem(getResources().getString(_btn_notification), null, MoreItem.NOTIFICATION, -1));
        }
        else {
            // Untrusted users get four entries: schedule, news, livescore and rankings.
            items.add(new MoreItem(getResources().getString(R.string.MainTabFragment_ScheduleVN), null, MoreItem.LICH_THI_DAU, -1));
            items.add(new MoreItem(getResources().getString(_btn_news), null, MoreItem.NEWS, -1));
            items.add(new MoreItem(getResources().getString(R.string.MainTabFragment_Livescore), null, MoreItem.LIVESCORE, -1));
            items.add(new MoreItem(getResources().getString(_btn_rankings), null, MoreItem.RANKINGS, -1));
        }
        // Each rebuild makes a fresh adapter, so setUnreadCount calls made on the previous
        // instance are not repeated on this one.
        adapter = new AboutAdapter(context);
        adapter.clear();
        listView.setAdapter(adapter);
        adapter.addAll(items);
        adapter.notifyDataSetChanged();
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The activity's back fallback runs before routing, on every tap, even when the item type
        // matches no branch below.
        FragmentActivity activity = getActivity();
        if(activity != null && activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            baseActivity.onBackFallback();
        }
        if(adapter != null) {
            MoreItem item = adapter.getItem(position);
            // Both the schedule type and type 23 open BongdaScheduleFragment.
            if(item.type == MoreItem.LICH_THI_DAU || item.type == 23) {
                ContainerFragment mainContainer = getMainContainer();
                if(mainContainer != null) {
                    // Each branch turns off the container's animation before switching screens,
                    // and does nothing when getMainContainer returns null.
                    mainContainer.setAnimated(false);
                    mainContainer.showFragment(BongdaScheduleFragment.class);
                }
            }
            else if(item.type == MoreItem.LIVE) {
                // Blocks the screen with the progress dialog until the live fetch ends.
                playLiveMatch();
            }
            else if(item.type == MoreItem.NEWS) {
                ContainerFragment mainContainer = getMainContainer();
                if(mainContainer != null) {
                    mainContainer.setAnimated(false);
                    mainContainer.showFragment(BongdaNewsFragment.class);
                }
            }
            else if(item.type == MoreItem.HAI_BD) {
                ContainerFragment mainContainer = getMainContainer();
                if(mainContainer != null) {
                    mainContainer.setAnimated(false);
                    mainContainer.showFragment(FunnyClipsFragment.class);
                }
            }
            else if(item.type == MoreItem.BAN_THANG_DEP) {
                ContainerFragment mainContainer = getMainContainer();
                if(mainContainer != null) {
                    mainContainer.setAnimated(false);
                    mainContainer.showFragment(GoalClipsFragment.class);
                }
            }
            else if(item.type == MoreItem.LIVESCORE) {
                // Watch on Web
                Bundle bundle = new Bundle();
                // The browser screen gets a fixed livescore URL and the tapped item's title under
                // the "title" key.
                bundle.putString(NewsBrowserFragment.URL_EXTRA, "http://livescore.example/ok/bongda/tyle/livescore_app.php");
                bundle.putString("title", item.title);
                ContainerFragment mainContainer = getMainContainer();
                if(mainContainer != null) {
                    mainContainer.setAnimated(false);
                    mainContainer.showFragment(NewsBrowserFragment.class, bundle);
                }
            }
            else if(item.type == MoreItem.RANKINGS) {
                ContainerFragment mainContainer = getMainContainer();
                if(mainContainer != null) {
                    mainContainer.setAnimated(false);
                    mainContainer.showFragment(RankingsFragment.class);
                }
            }
            else if(item.type == MoreItem.LIVE_TIVI) {
                ContainerFragment mainContainer = getMainContainer();
                if(mainContainer != null) {
                    mainContainer.setAnimated(false);
                    mainContainer.showFragment(BongdaLiveTVFragment.class);
                }
            }
            else if(item.type == MoreItem.MOVIE_CAT) {
                Bundle bundle = new Bundle();
                // The genre screen receives content type 33 and the localized movie title.
                bundle.putInt("ContentType", 33);
                bundle.putString("ContentTitle", getResources().getString(R.string.MainTabFragment_Movie));
                ContainerFragment mainContainer = getMainContainer();
                if(mainContainer != null) {
                    mainContainer.setAnimated(false);
                    mainContainer.showFragment(BongdaGenreSpinnerFragment.class, bundle);
                }
            }
            else if(item.type == MoreItem.MUSIC_CAT) {
                // The music screen is shown with an empty bundle.
                Bundle bundle = new Bundle();
                ContainerFragment mainContainer = getMainContainer();
                if(mainContainer != null) {
                    mainContainer.setAnimated(false);
                    mainContainer.showFragment(BongdaTabFragment.class, bundle);
                }
            }
            else if(item.type == MoreItem.NOTIFICATION) {
                // The unread-count request is built once and installed in RequestManager before
                // markAllRead is called. loadNotifications installs its own separate instance, so
                // whichever path ran last decides the one RequestManager holds.
                if(dataManager == null) {
                    dataManager = new UnreadCountRequest(ServiceLocator.getInstance().getApiClient());
                    RequestManager.init(dataManager);
                }
                RequestManager.getInstance().markAllRead(null);
                ContainerFragment mainContainer = getMainContainer();
                if(mainContainer != null) {
                    mainContainer.setAnimated(false);
                    mainContainer.showFragment(MusicVideoPushHandler.class);
                }
            }
            else if(item.type == MoreItem.YT_DOWNLOADER) {
                ContainerFragment mainContainer = getMainContainer();
                if(mainContainer != null) {
                    mainContainer.setAnimated(false);
                    mainContainer.showFragment(MainTabFragment2.class);
                }
            }
        }
    }
    /**
     * Returns null unless the activity is MainActivity and its current fragment is a
     * ContainerFragment.
     */
    private ContainerFragment getMainContainer() {
        FragmentActivity activity = getActivity();
        if(activity instanceof MainActivity) {
            BaseFragment current = ((MainActivity) activity).getCurrentFragment();
            if(current != null && current instanceof ContainerFragment) {
                return (ContainerFragment) current;
            }
        }
        return null;
    }

    /**
     * Shows the progress dialog, then calls load with 0 and 1 and a JSON filter built from "live"
     * and "type". On success with at least one entry, the first entry becomes liveMatch and is
     * posted as a one-item list at index 0 with playImmediately set. An empty list or an error
     * falls through to showNoLiveMatch, which also hides the dialog.
     */
    private void playLiveMatch() {
        showProgress();

        JSONObject info = JsonUtils.wrap("live", "type");
        getApiService().load(0, 1, null, info, new ListCallback<MusicVideoEntry>() {
            @Override
            public void onSuccess(List<MusicVideoEntry> data) {
                hideProgress();
                if(!ListUtils.isEmpty(data)) {
                    liveMatch = data.get(0);
                    // Play
                    List<MusicVideoEntry> musicVideoList = new ArrayList<MusicVideoEntry>();
                    musicVideoList.add(liveMatch);
                    OpenVideoEvent event = new OpenVideoEvent(context, musicVideoList, 0, true);
                    event.playImmediately = true;
                    EventBus.getInstance().post(event);
                }
                else {
                    showNoLiveMatch();
                }
            }
            @Override
            public void onError(Throwable throwable) {
                showNoLiveMatch();
            }
        });
    }

    /**
     * Hides the progress dialog itself, so the error path, which never calls hideProgress
     * directly, still clears it.
     */
    private void showNoLiveMatch() {
        hideProgress();
        String txt = getResources().getString(R.string.no_live_match);
        DialogUtils.showDialog(getActivity(), null, txt, R.string.Commons_Ok, -1, new EmptyDialogCallback() {
            @Override
            public void onDialogShow(DialogInterface dialog) {
            }
        });
    }

    /**
     * Set while an unread-count fetch is pending and cleared in both callbacks, so a burst of GCM
     * events causes one request at a time.
     */
    private boolean loadingNotifications;
    private UnreadCountRequest notificationManager;

    @Subscribe
    public void gcmUpdateNotificationActionEvent(GcmEvent event) {
        loadNotifications();
    }

    private UnreadCountRequest dataManager;
    public void loadNotifications() {
        if(!loadingNotifications) {
            loadingNotifications = true;
            if(notificationManager == null) {
                notificationManager = new UnreadCountRequest(ServiceLocator.getInstance().getApiClient());
                RequestManager.init(notificationManager);
            }
            // The request is keyed by the app id from AppSettings, and a successful count is
            // pushed into whichever adapter the menu currently uses.
            RequestManager.getInstance().fetchUnreadCount(AppSettings.getInstance().getAppId(), new ApiCallback2<UnreadCountResult>() {
                @Override
                public void onSuccess(UnreadCountResult _result) {
                    loadingNotifications = false;
                    adapter.setUnreadCount(_result.count);
                }

                @Override
                public void onError(Throwable _error) {
                    loadingNotifications = false;
                }
            });
        }
    }
}
