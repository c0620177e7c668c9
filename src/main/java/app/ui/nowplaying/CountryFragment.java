/*
 * Lists countries from ITunesTopCountryTask and stores the tapped one as the app's country. The
 * base list fragment loads automatically. loadPage is guarded by the loading flag, ignores
 * pageIndex, and hands the task result to onLoadSuccess before marking the list loaded. A tap both
 * highlights the row in CountryListAdapter and saves it through AppConfig2.
 */
package app.ui.nowplaying;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.List;

import orion.app.R;
import orion.app.ui.common.BaseListViewFragment;
import orion.lib.services.itunes.task.ITunesTopCountryTask;

public class CountryFragment extends BaseListViewFragment {
    // --> TASK MANAGEMENT <--
    protected ListCallback<CountryEntry> listener = new ListCallback<CountryEntry>() {
        @Override
        public void onSuccess(List<CountryEntry> items) {
            CountryFragment.this.onLoadSuccess(items);
        }

        @Override
        public void onError(Throwable e) {
            CountryFragment.this.onLoadError(e);
        }
    };

    protected boolean isSortable() {
        return true;
    }

    @Override
    protected boolean shouldAutoLoad() {
        return true;
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.MainTabFragment_Country);
    }

    @Override
    public boolean isAdEnabled() {
        return false;
    }

    @Override
    protected ArrayAdapter createAdapter() {
        // Created once and reused, so repeated calls return the same adapter.
        if (listAdapter == null)
            listAdapter = new CountryListAdapter(context);
        return listAdapter;
    }

    @Override
    protected void loadPage(int pageIndex) {
        // A second call while a load is in flight is ignored.
        if (!loading) {
            loading = true;
            // UPDATE DATA
            ITunesTopCountryTask task = new ITunesTopCountryTask(context, new SimpleCallback<ITunesTopCountryTask>() {
                @Override
                public void onResult(ITunesTopCountryTask task) {
                    List<CountryEntry> data = task.getResult();
                    onLoadSuccess(data);
                    loaded = true;
                }
            });
            TaskExecutor.executeTask(task, new Void[]{});
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CountryEntry selectedCountry = (CountryEntry) listAdapter.getItem(position);
        ((CountryListAdapter) listAdapter).setSelectedCountry(selectedCountry);
        // Saved after the adapter is updated; the song and video fragments read the country code
        // from AppConfig2 each time they load.
        AppConfig2.getInstance().saveCountry(selectedCountry);
    }
}
