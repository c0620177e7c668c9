/*
 * Shows the feed in a plain list: onCreateView finds the ListView, onActivityCreated builds the
 * adapter and starts loadFeed, and the loaded entries replace the adapter's contents through
 * setItems. RequestManager is a shared singleton that this fragment creates on first use if
 * nothing has yet. A failed load only logs and leaves the list as it was.
 */
package app.ui.nowplaying;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import orion.app.R;
import orion.app.ui.common.ProgressFragment;

/**
 * The signed-in user's notification feed, loaded through RequestManager. A tap hands the entry's
 * object id to openItem.
 */
public class FeedFragment extends ProgressFragment implements AdapterView.OnItemClickListener {

    protected ApiRequest apiRequest;

    private ListView listView;
    private ArrayAdapter<FeedEntry> adapter;

    @Override
    public String getTitle() {
        return getString(R.string.MainTabFragment_Notifications);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cc_list_view_fragment, container, false);
        listView = (ListView) view.findViewById(R.id.ListViewFragment_ListView);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses the stock one-line row but replaces its text with the entry's title instead of the
        // item's toString.
        adapter = new ArrayAdapter<FeedEntry>(context, android.R.layout.simple_list_item_1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setText(getItem(position).title);
                return view;
            }
        };
        listView.setAdapter(adapter);
        loadFeed();
    }

    protected void loadFeed() {
        // Created lazily with an UnreadCountRequest on the app's ApiClient; once made, it is
        // reused by every later load.
        if (RequestManager.getInstance() == null) {
            RequestManager.init(new UnreadCountRequest(ServiceLocator.getInstance().getApiClient()));
        }
        // The loading message is dismissed on both success and error, so it never stays up.
        showLoadingMessage();
        RequestManager.getInstance().refresh(new ListCallback<FeedEntry>() {
            @Override
            public void onSuccess(List<FeedEntry> list) {
                dismissProgressDialog();
                setItems(list);
            }

            @Override
            public void onError(Throwable error) {
                dismissProgressDialog();
                Logger.error("Load feed failed: " + error);
            }
        });
    }

    /**
     * Shows the entries in place of the current ones; null shows none.
     */
    protected void setItems(List list) {
        // The callback can arrive after the fragment has been detached or before the adapter
        // exists; both cases drop the result.
        if (adapter != null && isAdded()) {
            adapter.clear();
            if (list != null) {
                adapter.addAll(list);
            }
        }
    }

    /**
     * Opens the object a feed entry is about. This feed only lists them; subclasses open them.
     */
    protected void openItem(String objectId) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FeedEntry entry = adapter.getItem(position);
        // A null entry makes the tap do nothing.
        if (entry != null) {
            openItem(entry.objectId);
        }
    }
}
