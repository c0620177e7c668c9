package orion.app.ui.appbongda;

import app.ui.nowplaying.NewsFragment;
import app.ui.nowplaying.SparseFragmentAdapter;

import orion.app.R;
import orion.lib.core.BaseFragment;
import orion.lib.core.TabbedFragment;

public class BongdaNewsFragment extends TabbedFragment {
    private SparseFragmentAdapter newsAdapter;

    @Override
    public SparseFragmentAdapter createAdapter() {
        // One tab: the news list, given this fragment's arguments.
        if (newsAdapter == null) {
            newsAdapter = new SparseFragmentAdapter(getChildFragmentManager());
            BaseFragment news = new NewsFragment();
            news.setArguments(getArguments());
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
