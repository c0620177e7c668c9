/*
 * Sets up a paged ListView screen and picks which adapter the list shows. onCreateView builds the
 * list with its divider, optional spacer header and footer, padding and a trailing loading
 * indicator. When native ads are enabled, onActivityCreated wraps the subclass's listAdapter in
 * one of two ad adapters chosen by the advertiser setting. refreshAdapter and getItemAt then go
 * through adsAdapter, else adAdapter, else listAdapter. On a first load with auto-loading on, the
 * first page is requested one second later; like taps change an entry at once, and a failure
 * changes it again.
 */
package orion.app.ui.common;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.ui.nowplaying.AdRotatingAdapter;
import app.ui.nowplaying.AppSettings;
import app.ui.nowplaying.ArtistSelectedEvent;
import app.ui.nowplaying.BaseEntry;
import app.ui.nowplaying.EventBus;
import app.ui.nowplaying.Logger;

import java.util.Timer;

import org.apache.http.client.HttpResponseException;

import orion.app.R;

public abstract class BaseListViewFragment extends LikeHandlingFragment {

    protected ListView listView;
    protected LayoutInflater inflater;

    /**
     * Ad wrapper used when the native-advertiser setting is 2; it is built around listAdapter and
     * becomes the list's adapter.
     */
    com.avocarrot.androidsdk.d adsAdapter;
    /**
     * Ad wrapper used when the native-advertiser setting is 1; listAdapter is set as its base
     * adapter, and onDestroy calls its destroy.
     */
    AdRotatingAdapter adAdapter;
    Timer refreshTimer;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflateContentView(inflater, container, getLayoutId(), false);

        // place loading more indicator at the end of list content
        View footerOfContent = inflater.inflate(R.layout.cc_list_view_loading_more_item, null, false);
        LinearLayout.LayoutParams paramsContent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // The indicator is added to contentContainer rather than to the ListView, so it is never
        // one of the list's rows.
        contentContainer.addView(footerOfContent, paramsContent);

        // Subclasses override findListView when their layout holds the list under another id.
        listView = findListView(root);
        listView.setEmptyView(emptyView);
        // Divider, header and footer are set up here, before onActivityCreated sets any adapter on
        // the list; the empty view starts hidden.
        setupListView(listView);
        setEmptyState(false);
        // The inflater field is set only after setupListView has run, so code called from there
        // cannot rely on it.
        this.inflater = inflater;
        return root;
    }

    protected ListView findListView(View root){
        return (ListView)root.findViewById(R.id.ListViewFragment_ListView);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.cc_list_view_fragment;
    }

    @Override
    protected String getEmptyText() {
        return getString(R.string.Commons_No_Update);
    }

    @Override
    public boolean onRefresh() {
        // Reloads from the start page and always reports the refresh as handled.
        reloadFirstPage();
        refreshViews();
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Three cases: no adapter yet (first creation), an adapter kept from an earlier view whose
        // new ListView has none (view recreated), or both present, where only a refresh is needed.
        if(listAdapter == null) {
            listAdapter = createAdapter();

            if(isAdEnabled()) {

                // Setting value 2 wraps listAdapter in adsAdapter, value 1 wraps it in adAdapter,
                // and any other value shows listAdapter without a wrapper.
                if (AppSettings.getInstance().getNativeAdvertiser() == 2) {
                    adsAdapter = new com.avocarrot.androidsdk.d(listAdapter, context
                            , AppSettings.getInstance().getAvocarrotApiKey(),
                            AppSettings.getInstance().getAvocarrotListPlacementKey());
                    adsAdapter.a(true, "ALL");
                    adsAdapter.a(false);
                    listView.setAdapter(adsAdapter);

                } else if(AppSettings.getInstance().getNativeAdvertiser() == 1) {

                adAdapter = new AdRotatingAdapter( context );
                adAdapter.setBaseAdapter(listAdapter);
                adAdapter.setAdInterval(10);
                adAdapter.setFirstAdPosition(10);
                listView.setAdapter(adAdapter);
                } else {
                    listView.setAdapter(listAdapter);
                }
            }else {
                // no native ads/ feature turned off
                listView.setAdapter(listAdapter);
            }
        }
        else if(listView.getAdapter()==null) {

            if(isAdEnabled()) {
                // A wrapper is reattached only if it was built earlier and the setting still
                // selects it; otherwise the plain listAdapter is shown, for example when the
                // setting is now 1 but only adsAdapter was ever built.
                if (adsAdapter !=null && AppSettings.getInstance().getNativeAdvertiser() == 2) {
                    listView.setAdapter(adsAdapter);
                }else if(adAdapter !=null && AppSettings.getInstance().getNativeAdvertiser() == 1) {
                    listView.setAdapter(adAdapter);
                } else {
                    listView.setAdapter(listAdapter);
                }
            }else {
                // no native ads/ feature turned off
                listView.setAdapter(listAdapter);
            }


        }
        else{
                refreshAdapter();
        }

        refreshViews();

        // With auto-loading off nothing is requested here: lastPage is set and loading cleared
        // instead.
        if (isFirstLoad()) {
            setLoadingVisible(true);
            if (shouldAutoLoad()) {
                // The Handler is bound to the calling thread's looper, and the first page is
                // requested one second after onActivityCreated.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reloadFirstPage();
                    }
                }, 1000);

            } else {
                lastPage = true;
                loading = false;
            }
        } else {
            // No load is started on later creations, so an adapter that is still empty shows the
            // empty view at once.
            if(listAdapter != null && listAdapter.getCount() == 0)
                setEmptyState(true);
        }

        // Notifies the adapter after the loading and empty state above have been set.
        refreshAdapter();

        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        createLoadingDialog();
    }

    private void createLoadingDialog() {
        if(isAdEnabled() && AppSettings.getInstance().getNativeAdvertiser()==1){
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // refreshTimer is cancelled only if one exists, and adAdapter is destroyed only if it was
        // built.
        if(refreshTimer !=null)
        refreshTimer.cancel();

        if(adAdapter!=null)
            adAdapter.destroy();

    }

    /**
     * Only one adapter is notified, checked in the order adsAdapter, adAdapter, listAdapter.
     */
    public void refreshAdapter() {
        if(adsAdapter!=null) {
            adsAdapter.notifyDataSetChanged();
        }
        else if(adAdapter !=null) {
            adAdapter.notifyDataSetChanged();
        } else if(listAdapter!=null) {
            listAdapter.notifyDataSetChanged();
        }

    }

    /**
     * The position is looked up in the same adapter refreshAdapter would notify, so it must be in
     * that adapter's numbering; null comes back when none exists.
     */
    public Object getItemAt(int position) {
        if(adsAdapter!=null) {
            return adsAdapter.getItem(position);
        }
        else if(adAdapter !=null) {
            return adAdapter.getItem(position);
        } else if(listAdapter!=null) {
            return listAdapter.getItem(position);
        }
        return null;
    }

    public boolean isAdEnabled(){

       return AppSettings.getInstance().isNativeAdEnabled();

    }

    @Override
    public boolean scrollToTop() {
        boolean scrolledToTop = false;
        // Returns true only when listAdapter has rows and the list exists; the smooth scroll is
        // posted to the list and runs after this returns.
        if(listAdapter!=null && listAdapter.getCount() > 0 && listView!=null){
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.smoothScrollToPosition(0);
                }
            });
            scrolledToTop = true;
        }
        return scrolledToTop;

    }


    protected void setupListView(ListView listView){
        // setup divider
        listView.setDivider(getDivider());
        listView.setDividerHeight(getDividerHeight());
        // setup header
        addHeader(listView);
        // setup footer
        addFooter(listView);
        applyBackground(listView);
        setupListPadding();
    }

    /**
     * Override to customize divider
     * @return the drawable to be used as divider
     */
    protected Drawable getDivider(){
        return context.getResources().getDrawable(R.drawable.list_view_divider);
    }

    /**
     * Override to customize divider height
     * @return the height for the dividers
     */
    protected int getDividerHeight(){
        return 1;
    }

    private void applyBackground(ListView listView){
        if (hasColoredBackground())
            listView.setBackgroundColor(context.getResources().getColor(R.color.color4));
    }

    /**
     * Applies the list padding to the list container
     */
    private void setupListPadding(){
        // The same pixel count goes on all four sides of listContainer; the default 0 clears any
        // padding it had.
        int padding = getListPadding();
        listContainer.setPadding(padding,padding,padding,padding);
    }

    /**
     * Override to provide padding for top, bottom, left and right of the list
     * @return The number of pixels to use for top, left, bottom and right padding
     */
    protected int getListPadding(){
        return 0;
    }

    /**
     * Override if the list needs a header
     * @return a boolean specifying if a list header is required
     */
    protected boolean hasHeader(){
          return false;
    }

    private void addHeader(final ListView listView){
        // The header is the same spacer view that createFooter builds.
        if(hasHeader()) {
            listView.addHeaderView(createFooter());
        }
    }

    /**
     * Override if the list needs a footer
     * @return a boolean specifying if a list footer is required
     */
    protected boolean hasFooter(){
        return false;
    }
    private void addFooter(final ListView listView){
        if(hasFooter())
        listView.addFooterView(createFooter());
    }

    /**
     * Override if the list must use colored background
     * @return a boolean specifying if a colored background is required
     */
    protected boolean hasColoredBackground(){
        return false;
    }

    private View createFooter(){
        LayoutInflater inflater = LayoutInflater.from(context);
        View footer = inflater.inflate(R.layout.timeline_detail_footer_view, listView, false);
        // The spacer fills the width and is Commons_ViewMargin tall; these params replace the
        // inflated ones, since a ListView child needs AbsListView.LayoutParams.
        footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.Commons_ViewMargin)));
        return footer;
    }

    /**
     * The entry is cast to Parcelable for ArtistSelectedEvent, so an entry that is not Parcelable
     * throws ClassCastException here.
     */
    protected void onLikeClicked(final BaseEntry entry){
        // display button state as activated and update like counter immediately in UI
        boolean isLiked = entry.liked;
        updateLikeState(entry, !isLiked, true);
        EventBus.getInstance().post(new ArtistSelectedEvent((Parcelable) entry, !isLiked, new ArtistSelectedEvent.Callback() {
            @Override
            public void onSuccess() {
                Logger.info("LikeActionEvent - onSuccess()");
            }

            @Override
            public void onFailure(Throwable error) {
                Logger.error("LikeActionEvent - onFailed(): " + error);
                // On HTTP 500 the current liked value is passed with no count change, so the
                // tapped state stays; any other error flips liked back and undoes the count.
                // Example: tapping an unliked entry with 5 likes shows liked and 6, and a timeout
                // returns it to unliked and 5.
                if(error instanceof HttpResponseException && ((HttpResponseException) error).getStatusCode() == 500) {
                    updateLikeState(entry, entry.liked, false);
                } else {
                    // reverting back likesCount
                    updateLikeState(entry, !entry.liked, true);
                }
            }
        }));
    }

    /**
     * With updateCount the count moves one step toward liked: +1 when liked is true, -1 when
     * false. The list redraws only if listAdapter exists, and then through refreshAdapter.
     */
    protected void updateLikeState(BaseEntry entry, boolean liked, boolean updateCount) {
        entry.liked = liked;
        if(updateCount)
            entry.likeCount = entry.likeCount + (liked ? 1 : -1);
        if(listAdapter !=null)
           refreshAdapter();
    }


}
