/*
 * Shows a fixed list of nine football league tables and opens the chosen one's web page in
 * NewsBrowserFragment. onCreateView inflates the list, onActivityCreated fills it through
 * loadRankings, and onItemClick reads the tapped RankingItem back from the same adapter. Nothing
 * is fetched, because the titles and page addresses are written into the code.
 */
package orion.app.ui.appbongda;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.ui.nowplaying.AppSettings;
import app.ui.nowplaying.NewsBrowserFragment;
import orion.lib.core.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import orion.app.R;

public class RankingsFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView listView;

    private RankingAdapter rankingAdapter;

    @Override
    public String getTitle() {
        return AppSettings.getInstance().isInternational() ? getString(R.string.MainTabFragment_Rankings) : getString(R.string.MainTabFragment_RankingsVN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.cc_list_view_fragment, container, false);
        // listView is set here and used by loadRankings, so loadRankings needs onCreateView to
        // have run first.
        this.listView = (ListView) inflate.findViewById(R.id.ListViewFragment_ListView);
        return inflate;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadRankings();
    }

    /**
     * Each call builds a new adapter and puts it on the list in place of the old one, so calling
     * it twice does not duplicate rows.
     */
    public void loadRankings() {
        List arrayList = new ArrayList();
        arrayList.add(new RankingItem("Ngoại Hạng Anh", "http://ole.vn/bang-xep-hang-bong-da/ngoai-hang-anh-2.html"));
        arrayList.add(new RankingItem("VDQG Tây Ban Nha", "http://ole.vn/bang-xep-hang-bong-da/vdqg-tay-ban-nha-4.html"));
        arrayList.add(new RankingItem("VDQG Đức", "http://ole.vn/bang-xep-hang-bong-da/vdqg-duc-3.html"));
        arrayList.add(new RankingItem("VDQG Italia", "http://ole.vn/bang-xep-hang-bong-da/vdqg-italia-6.html"));
        arrayList.add(new RankingItem("VDQG Pháp", "http://ole.vn/bang-xep-hang-bong-da/vdqg-phap-5.html"));
        arrayList.add(new RankingItem("Cúp C1 Châu Âu", "http://ole.vn/bang-xep-hang-bong-da/cup-c1-chau-au-21.html"));
        arrayList.add(new RankingItem("Cúp C2 Châu Âu", "http://ole.vn/bang-xep-hang-bong-da/cup-c2-chau-au-22.html"));
        arrayList.add(new RankingItem("VDQG Việt Nam", "http://ole.vn/bang-xep-hang-bong-da/vdqg-viet-nam-284.html"));
        arrayList.add(new RankingItem("Vòng Loại EURO 2016", "http://ole.vn/bang-xep-hang-bong-da/vong-loai-euro-2016-6985.html"));
        this.rankingAdapter = new RankingAdapter(this.activity);
        this.rankingAdapter.clear();
        this.listView.setAdapter(this.rankingAdapter);
        // ArrayAdapter.addAll notifies the list by default, so the rows appear even though they
        // are added after setAdapter.
        this.rankingAdapter.addAll(arrayList);
        this.listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The adapter is null until loadRankings has run, so clicks before that do nothing. Items
        // without a URL are also skipped.
        if (this.rankingAdapter != null) {
            RankingItem item = this.rankingAdapter.getItem(position);
            if (item != null && !TextUtils.isEmpty(item.url)) {
                Bundle bundle = new Bundle();
                // The browser fragment receives the page URL under URL_EXTRA and the league name
                // as "title".
                bundle.putString(NewsBrowserFragment.URL_EXTRA, item.url);
                bundle.putString("title", item.title);
                showFragment(NewsBrowserFragment.class, bundle);
            }
        }
    }
}
