/*
 * Builds the More menu as a list with a favorites section and a settings section, whose rows
 * depend on app settings and on the signed-in user. Tapping a row dispatches on the item's type
 * code. It may open another fragment, share the app URL, log out, or show a small dialog or popup
 * menu. Logout posts an event, clears the session and returns to the intro screen. The activation
 * code path sends the typed number to the user service and marks the current user as admin on
 * success.
 */
package app.ui.nowplaying;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import orion.app.R;
import orion.app.ui.intro.AppIntroActivity;
import orion.app.ui.login.LoginController;
import orion.app.ui.photo.PhotoAlbumGridFragment;
import orion.lib.core.BaseFragment;
import orion.lib.core.EmptyDialogCallback;
import orion.lib.services.user.model.UserEntry;

public class MoreFragment2 extends BaseFragment implements AdapterView.OnItemClickListener {

  protected ListView listView;
  protected MoreAdapter adapter;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.more_fragment, container, false);
    listView = (ListView) view.findViewById(R.id.ListViewFragment_ListView);
    listView.setOnItemClickListener(this);
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // This must run after onCreateView, because loadMenuItems sets the new adapter on listView.
    loadMenuItems();
    SessionManager.getInstance().setListener((SessionManager.SessionListener) null);
  }

  @Override
  public boolean onBackPressed() {
    // Returns true to mark the back press as handled, after handing the target on and popping this
    // fragment.
    handleBack(getBackTarget());
    popFragment();
    return true;
  }

  @Override
  public String getTitle() {
    return getString(R.string.MainTabFragment_More);
  }

  protected void loadMenuItems() {
    // With single artist mode off, a signed-in user and a share URL, the list has 13 entries. With
    // the mode on, no user and no URL, it has 9.
    ArrayList<MoreItem> items = new ArrayList<>();
    AppSettings settings = AppSettings.getInstance();
    // This setting swaps Albums for Photos in the favorites group.
    boolean singleArtistOrBand = settings.isSingleArtistOrBandAllowed();

    //favorite group
    items.add(new MoreItem(getResources().getString(R.string.MoreItemFragment_Favorites), MoreItem.HEADER));
    if (!singleArtistOrBand) {
      items.add(new MoreItem(getResources().getString(R.string.MainTabFragment_Albums), null, MoreItem.MUSIC_ALBUM, R.drawable.ic_25_album));
    }
    items.add(new MoreItem(getResources().getString(R.string.MainTabFragment_MV), null, MoreItem.MV, R.drawable.ic_25_musicvideo));
    items.add(new MoreItem(getResources().getString(R.string.MainTabFragment_Songs), null, MoreItem.SONG, R.drawable.ic_25_song));
    if (singleArtistOrBand) {
      items.add(new MoreItem(getResources().getString(R.string.MainTabFragment_Photo), null, MoreItem.PHOTOS, R.drawable.ic_25_photo));
    }

    items.add(new MoreItem(getResources().getString(R.string.MainTabFragment_News), null, MoreItem.NEWS, R.drawable.ic_25_news));
    items.add(new MoreItem(getResources().getString(R.string.MainTabFragment_Event), null, MoreItem.EVENTS, R.drawable.ic_25_event));

    //Settings group
    items.add(new MoreItem(getResources().getString(R.string.MoreItemFragment_Settings), MoreItem.HEADER));

    UserEntry userInfo = SessionManager.getInstance().getCurrentUser();
    // The user row, activity log and playlists appear only for a signed-in user.
    if (userInfo != null) {
      String username = userInfo.name;
      // A bio of device, compared ignoring case, replaces the name with a generic user label.
      if (userInfo.bio != null && userInfo.bio.equalsIgnoreCase("device")) {
        username = getResources().getString(R.string.UserFragment_User);
      }
      MoreItem menuItem = new MoreItem(username, null, MoreItem.USER_INFO, R.drawable.ic_25_bio);
      // The email goes into imageUrl, so MoreAdapter passes it to ImageLoader as the row thumbnail
      // whenever it is non-empty.
      menuItem.imageUrl = userInfo.email;
      items.add(menuItem);

      items.add(new MoreItem(getResources().getString(R.string.MainTabFragment_ActivityLog), null, MoreItem.ACTIVITY_LOG, R.drawable.ic_25_activity_log));
      items.add(new MoreItem(getResources().getString(R.string.MainTabFragment_Playlists), null, MoreItem.PLAYLIST, R.drawable.ic_25_playlists));
    }
    // Share appears only when a URL is configured, which matches the early return in shareApp.
    if (!TextUtils.isEmpty(settings.getUrl())) {
      items.add(new MoreItem(getResources().getString(R.string.UserFragment_Share_This_App), null, MoreItem.SHARE_APP, R.drawable.ic_25_share));
    }

    items.add(new MoreItem(getResources().getString(R.string.UserFragment_About), null, MoreItem.ABOUT, R.drawable.ic_25_about));
    items.add(new MoreItem(getResources().getString(R.string.UserFragment_Logout), null, MoreItem.LOGOUT, R.drawable.ic_25_logout));
    //add items list view
    adapter = new MoreAdapter(context);
    adapter.clear();
    listView.setAdapter(adapter);
    adapter.addAll(items);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The adapter is null until loadMenuItems runs. Header rows are disabled in MoreAdapter and
    // match no branch below.
    if (adapter != null) {
      final MoreItem item = adapter.getItem(position);
      if (item.type == MoreItem.MUSIC_ALBUM) {
        showFragment(BaseAlbumListFragment.class, createArgsLoadFirst());
      } else if (item.type == MoreItem.MV) {
        showFragment(MusicVideoListFragment3.class, createArgsLoadFirst());
      } else if (item.type == MoreItem.SONG) {
        showFragment(BaseListFragment.class, createArgsLoadFirst());
      } else if (item.type == MoreItem.PHOTOS) {
        showFragment(PhotoAlbumGridFragment.class, createArgsLoadFirst());
      } else if (item.type == MoreItem.NEWS) {
        showFragment(NewsFragment.class, createArgsLoadFirst());
      } else if (item.type == MoreItem.EVENTS) {
        showFragment(ArtistEventFragment.class, createArgsLoadFirst());
      } else if (item.type == MoreItem.GROUP) {
        showFragment(GroupFragment.class, createArgsLoadFirst());
      } else if (item.type == MoreItem.VIP) {
        showActiveCodeMenu(view);
      } else if (item.type == MoreItem.SHARE_APP) {
        shareApp();
      } else if (item.type == MoreItem.ABOUT) {
        showFragment(MoreFragment.class, createArgsLoadFirst());
      } else if (item.type == MoreItem.LOGOUT) {
        onLogoutClicked();
      } else if (item.type == MoreItem.ACTIVITY_LOG) {
        // Activity log and playlists open without the loadInFirst arguments that the other
        // fragment targets receive.
        showFragment(ActivityLogFragment.class);
      } else if (item.type == MoreItem.PLAYLIST) {
        showFragment(PlaylistFragment.class);
      } else if (item.type == MoreItem.USER_INFO) {
        // The user row offers the same two destinations through a choice dialog.
        showActivityOrPlaylistDialog();
      }
    }
  }

  private Bundle createArgsLoadFirst() {
    // When arguments exist, the flag is written into this fragment's own Bundle, and that same
    // object is returned for the next fragment.
    Bundle args = getArguments();
    if (args == null) {
      args = new Bundle();
    }
    args.putBoolean("loadInFirst", true);
    return args;
  }

  private void onLogoutClicked() {
    // Without a session, logout runs at once. A signed-in user must confirm first.
    if (!SessionManager.getInstance().isLoggedIn()) {
      logoutAndShowIntro();
    } else {
      ActionDialog.showLogoutConfirm(context, new ActionDialog.ConfirmCallback() {
        @Override
        public void onConfirm() {
          logoutAndShowIntro();
        }
      });
    }
  }

  private void logoutAndShowIntro() {
    // The logout event is posted before the session is cleared. The intro activity is then started
    // with FLAG_ACTIVITY_CLEAR_TOP, and the host activity is finished.
    EventBus.getInstance().post(new LogoutEvent());
    SessionManager.getInstance().logout();
    Intent i = new Intent(context, AppIntroActivity.class);
    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(i);
    getActivity().finish();
  }

  private void shareApp() {
    AppSettings settings = AppSettings.getInstance();
    final String website = settings.getUrl();
    // The setting is read again here, so a URL cleared after the menu was built sends nothing.
    if (TextUtils.isEmpty(website)) {
      return;
    }
    // Any failure while building or starting the chooser is only logged, so the tap does nothing
    // visible.
    try {
      String appName = context.getResources().getString(R.string.app_name);
      Intent intent = new Intent(Intent.ACTION_SEND);
      intent.setType("text/plain");
      intent.putExtra(Intent.EXTRA_SUBJECT, appName);
      intent.putExtra(Intent.EXTRA_TEXT, website);
      startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.UserFragment_Share_This_App)));
    } catch (Exception ex) {
      Logger.d("No app handle action share:" + ex);
    }
  }

  private void showActivityOrPlaylistDialog() {
    // Choices are matched back by their label text, ignoring case. Cancel, or any other selection,
    // matches neither branch and does nothing.
    final ArrayList<String> actions = new ArrayList<>();
    actions.add(context.getResources().getString(R.string.MainTabFragment_ActivityLog));
    actions.add(context.getResources().getString(R.string.MainTabFragment_Playlists));
    actions.add(context.getResources().getString(R.string.Menu_Option_Action_Cancel));
    ActionDialog.show(context, actions, new ActionDialog.ActionCallback() {
      @Override
      public void onActionSelected(String selected) {
        if (selected.equalsIgnoreCase(context.getResources().getString(R.string.MainTabFragment_ActivityLog))) {
          showFragment(ActivityLogFragment.class);
        } else if (selected.equalsIgnoreCase(context.getResources().getString(R.string.MainTabFragment_Playlists))) {
          showFragment(PlaylistFragment.class);
        }
      }
    });
  }

  private void showActiveCodeMenu(View anchorView) {
    final String requestActiveCode = context.getResources().getString(R.string.UserFragment_Request_Active_Code);
    final String enterActiveCode = context.getResources().getString(R.string.UserFragment_Enter_Active_Code);

    // Titles are the only link between menu items and actions. If the two strings were equal, the
    // request branch would always win.
    PopupMenu menu = new PopupMenu(getActivity(), anchorView);
    menu.getMenu().add(requestActiveCode);
    menu.getMenu().add(enterActiveCode);
    menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem item) {
        String title = item.getTitle().toString();
        if (title.equalsIgnoreCase(requestActiveCode)) {
          // VIP users get a toast instead of a new request.
          if (SessionManager.getInstance().isVip()) {
            showAlreadyVipMessage();
          } else {
            LoginController.getInstance().requestActiveCode(context);
          }
        } else if (title.equalsIgnoreCase(enterActiveCode)) {
          if (SessionManager.getInstance().isVip()) {
            showAlreadyVipMessage();
          } else {
            EmptyDialogCallback callback = new EmptyDialogCallback() {
              @Override
              public boolean onValidate(String input, boolean backPressed) {
                return !TextUtils.isEmpty(input);
              }

              @Override
              public void onDialogInput(DialogInterface paramDialogInterface, String input) {
                if (!TextUtils.isEmpty(input)) {
                  // The input must parse as an int, so leading zeros are lost: 0123 is sent as
                  // 123. Letters, or values beyond the int range, show the invalid code alert.
                  try {
                    int code = Integer.parseInt(input);
                    activateCode(code);
                  } catch (NumberFormatException nex) {
                    Logger.d("Activate code require a number");
                    DialogUtils.showSimpleAlert(context, R.string.UserFragment_Error, R.string.UserFragment_Invalid_code);
                  }
                }
              }
            };
            DialogUtils.showConfirmDialog(context, getResources().getString(R.string.UserFragment_Enter_Active_Code), callback);
          }
        }
        // Returning false leaves the click unconsumed by this listener.
        return false;
      }
    });
    menu.show();
  }

  private void activateCode(int code) {
    // The service holder is initialised afresh with a new factory on each activation, before the
    // service is fetched.
    UserEntryServiceHolder.init(new UserEntryFactory(ServiceLocator.getInstance().getApiClient()));
    UserEntryServiceHolder.getUserEntryService().activateCode(code, new ApiCallback2<BaseEntry>() {
      @Override
      public void onSuccess(BaseEntry entry) {
        // On success the current user, if any, is marked admin and saved back into the session. No
        // message is shown.
        UserEntry user = SessionManager.getInstance().getCurrentUser();
        if (user != null) {
          user.admin = true;
          SessionManager.getInstance().setCurrentUser(user);
        }
      }

      @Override
      public void onError(Throwable error) {
        DialogUtils.showSimpleAlert(context, R.string.UserFragment_Error, R.string.UserFragment_Invalid_code);
      }
    });
  }

  private void showAlreadyVipMessage() {
    DialogUtils.showToast(context, R.string.UserFragment_already_vip_user_msg);
  }
}
