/*
 * Shows a read-only list of app and device details, each a MoreItem built from AppSettings or
 * SessionManager values. onCreateView only inflates the layout and finds the ListView;
 * onActivityCreated then calls loadItems, which gathers the rows and hands them to a new
 * MoreListAdapter, so loadItems relies on listView being set first.
 */
package app.ui.nowplaying;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import orion.app.R;
import orion.lib.core.BaseFragment;

public class MoreFragment extends BaseFragment
{
    private ListView listView;
    private MoreListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.more_fragment, container, false);

        listView = (ListView) rootView.findViewById(R.id.ListViewFragment_ListView);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        loadItems();
    }

    @Override
    public String getTitle()
    {
        return getString(R.string.UserFragment_About);
    }


    /**
     * Each row pairs a localized label with a value and a MoreItem type constant, and rows appear
     * in the order they are added.
     */
    private void loadItems()
    {
        List<MoreItem> availableGroups = new ArrayList<MoreItem>();

        {
            String appVersion = AppSettings.getInstance().getAppVersion();
            MoreItem moreItem = new MoreItem(getResources().getString(R.string.Settings_App_Version), appVersion, MoreItem.APP_VERSION, -1);
            availableGroups.add(moreItem);
        }
        {
            // The build number is an integer rendered with %d, and the build id goes through %s,
            // which turns a null into the text "null".
            String buildNumber = String.format("%d", AppSettings.getInstance().getBuildNumber());
            MoreItem moreItem = new MoreItem(getResources().getString(R.string.Settings_Build_Number), buildNumber, MoreItem.BUILD_NUMBER, -1);
            availableGroups.add(moreItem);
        }
        {
            String hash = String.format("%s", AppSettings.getInstance().getBuildId());
            MoreItem moreItem = new MoreItem(getResources().getString(R.string.Settings_Git_Hash), hash, MoreItem.GIT_HASH, -1);
            availableGroups.add(moreItem);
        }

        // The device token falls back to the vendor id when empty; either is cut to its first 7
        // characters, so a 12-character value shows 7, and when both are empty a fixed placeholder
        // is shown.
        String token = AppSettings.getInstance().getDeviceToken();
        if (TextUtils.isEmpty(token))
            token = AppSettings.getInstance().getVendorId();

        if (!TextUtils.isEmpty(token))
        {
            if (token.length() > 7)
                token = token.substring(0, 7);
        }
        else
        {
            token = "<unknow>";
        }

        {
            MoreItem moreItem = new MoreItem(getResources().getString(R.string.Settings_Device_Token), token, MoreItem.DEVICE_TOKEN, -1);
            availableGroups.add(moreItem);
        }

        {
            String userId = SessionManager.getInstance().getUserId();
            MoreItem moreItem = new MoreItem(getResources().getString(R.string.Settings_User_Id), userId, MoreItem.USER_ID, -1);
            availableGroups.add(moreItem);
        }

        {
            String packageId = AppSettings.getInstance().getAppBundleId();
            MoreItem moreItem = new MoreItem(getResources().getString(R.string.Settings_App_Package), packageId, MoreItem.APP_PACKAGE, -1);
            availableGroups.add(moreItem);
        }

        // The download directory row is added only when downloads are allowed, so the list has 6
        // or 7 rows.
        if (AppSettings.getInstance().isDownloadAllowed())
        {
            String path = AppSettings.getInstance().getDownloadsDirectory();
            MoreItem moreItem = new MoreItem(getResources().getString(R.string.Settings_Download_Dir), path, MoreItem.DOWNLOAD_DIR, -1);
            availableGroups.add(moreItem);
        }


        // A new adapter is built on every call; clearing it before setAdapter and adding
        // afterwards leaves exactly the rows gathered above.
        adapter = new MoreListAdapter(context);
        adapter.clear();

        listView.setAdapter(adapter);
        adapter.addAll(availableGroups);
    }

}
