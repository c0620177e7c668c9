package orion.app.ui.appbongda;

import android.os.Bundle;

import app.ui.nowplaying.NewsFragment;
import app.ui.nowplaying.SparseFragmentAdapter;

import orion.app.R;
import orion.lib.core.BaseFragment;
import orion.lib.core.TabbedFragment;

public class BongdaNewsFragment extends TabbedFragment {
    private SparseFragmentAdapter newsAdapter;

    @Override
    public SparseFragmentAdapter createAdapter() {
        // One tab: the news list, given this fragment's arguments and its title, since the tab
        // reads the page's title before the page is attached.
        if (newsAdapter == null) {
            newsAdapter = new SparseFragmentAdapter(getChildFragmentManager());
            BaseFragment news = new NewsFragment();
            Bundle args = getArguments() != null ? new Bundle(getArguments()) : new Bundle();
            args.putString("title", getTitle());
            news.setArguments(args);
            newsAdapter.pages.put(0, news);
        }
        return newsAdapter;
    }

    @Override
    public String getTitle() {
        return getString(R.string.MainTabFragment_News);
    }

    @Override
    protected int getDefaultTabIndex() {
        // Opens on the first tab.
        return 0;

    }
}
