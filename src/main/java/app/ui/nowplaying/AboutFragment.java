/*
 * Builds a short menu from the session user and two AppConfig2 flags, and rebuilds it when
 * SessionManager reports a session result while the fragment is attached. loadItems, first run
 * from onActivityCreated, fills a fresh AboutAdapter and makes this fragment the click listener.
 * The session listener is added in onActivityCreated and removed in onDestroyView. A click first
 * calls the host BaseActivity's onBackFallback, then either schedules the upgrade dialog or opens
 * CountryFragment in a SimpleFragmentActivity.
 */
package app.ui.nowplaying;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import orion.app.R;
import orion.lib.core.BaseActivity;
import orion.lib.core.BaseFragment;
import orion.lib.core.SimpleFragmentActivity;
import orion.lib.services.user.model.UserEntry;

public class AboutFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    protected ListView listView;
    private AboutAdapter adapter;
    /**
     * Kept as a field so the same instance can be passed to removeListener in onDestroyView.
     */
    private SessionManager.SessionListener sessionListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.bongda_menu_fragment, container, false);
        // LIST VIEW
        listView = (ListView) rootView.findViewById(R.id.ListViewFragment_ListView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadItems();
        // REGISTER TO THE SESSION CHANGES
        sessionListener = new SessionManager.SessionListener() {
            @Override
            public void onSessionResult(boolean success, Throwable ex) {
                // RELOAD IF VISIBLE
                if (isAdded()) loadItems();
            }
        };
        // Registered after the first loadItems. The callback ignores success and ex and rebuilds
        // on every result while the fragment is attached.
        SessionManager.getInstance().addListener(sessionListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SessionManager.getInstance().removeListener(sessionListener);
    }

    @Override
    public String getTitle() {
        return getString(R.string.UserFragment_About);
    }

    /**
     * Rebuilds from scratch: a user row when a session user exists, a country row when the config
     * marks the user trusted, and an upgrade row with type code 45 when upgrading is allowed. With
     * no user and both flags off, the list is empty.
     */
    protected void loadItems() {
        ArrayList<MoreItem> items = new ArrayList<MoreItem>();
        UserEntry user = SessionManager.getInstance().getCurrentUser();
        if (user != null) {
            // --> User item
            String title = user.name;
            // A bio equal to "device", in any letter case, replaces the user's name with a generic
            // label; a null bio keeps the name.
            if (user.bio != null && user.bio.equalsIgnoreCase("device")) {
                title = getResources().getString(R.string.UserFragment_User);
            }
            MoreItem sessionItem = new MoreItem(title, null, MoreItem.USER_INFO, R.drawable.ic_25_bio);
            sessionItem.imageUrl = user.email;
            items.add(sessionItem);
        }

        if (AppConfig2.getInstance().isTrustedUser())
            // --> Country item
            items.add(new MoreItem(getResources().getString(R.string.change_country), null, MoreItem.CHANGE_COUNTRY, -1));

        if (AppConfig2.getInstance().canUpgradeToPro())
            // --> Upgrade item
            items.add(new MoreItem(getResources().getString(R.string.upgrade_pro), null, 45, -1));

        // A new adapter is made on every call, so a reload replaces the previous rows instead of
        // appending to them.
        adapter = new AboutAdapter(context);
        adapter.clear();
        listView.setAdapter(adapter);
        adapter.addAll(items);
        adapter.notifyDataSetChanged();
        // CLICK LISTENER
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        FragmentActivity _act = getActivity();
        if (_act != null && _act instanceof BaseActivity)
            ((BaseActivity) _act).onBackFallback();

        if (adapter != null) {
            MoreItem item = adapter.getItem(position);
            // 45 is the type code given to the upgrade row in loadItems, so the two places must
            // stay in step.
            if (item.type == 45) {
                UpgradeDialog.getInstance().scheduleDelayed(0L);
            } else if (item.type == MoreItem.CHANGE_COUNTRY) {
                openCountrySelector(); //open up Country Fragment
            }
        }
    }

    private void openCountrySelector() {
        // OPEN INTO FRAGMENT
        if (context != null) {
            final Intent intent = new Intent(context, SimpleFragmentActivity.class);
            intent.putExtra("frmtClzz", CountryFragment.class);
            context.startActivity(intent);
        }
    }
}
