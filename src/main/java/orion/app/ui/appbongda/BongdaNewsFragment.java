package orion.app.ui.appbongda;

import orion.app.R;

public class BongdaNewsFragment extends TabbedFragment {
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
