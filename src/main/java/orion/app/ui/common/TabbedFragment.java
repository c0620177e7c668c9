/*
 * Hosts a ViewPager of child fragments with a segmented control of up to four buttons kept in step
 * with it. Selecting a page checks the matching button, and checking a button moves the pager. The
 * subclass supplies the pager adapter and the current fragment, and refresh, menu, key, back and
 * scroll-to-top calls are passed on to that fragment. On page selection the shown fragment, or the
 * selected child of a ContainerFragment, gets onPageVisible one second later, and the options menu
 * is rebuilt.
 */
package orion.app.ui.common;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import orion.app.R;
import orion.app.library.segmentcontrol.SegmentedGroup;
import orion.lib.core.BaseFragment;
import orion.lib.core.ContainerFragment;

public abstract class TabbedFragment
        extends BaseFragment
        implements RadioGroup.OnCheckedChangeListener{

    protected ViewPager viewPager;
    protected SegmentedGroup segmentedGroup;
    protected android.support.v4.app.FragmentPagerAdapter pagerAdapter;
    protected ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            RadioButton button;
            // Positions 0 to 2 map to button1 to button3 and every higher position to button4; a
            // button missing from the layout is skipped. Checking it fires onCheckedChanged, which
            // finds the pager already on that page and does nothing.
            if(position == 0){
                button = (RadioButton)segmentedGroup.findViewById(R.id.button1);
            } else if(position == 1){
                button = (RadioButton)segmentedGroup.findViewById(R.id.button2);
            } else if(position == 2){
                button = (RadioButton)segmentedGroup.findViewById(R.id.button3);
            } else {
                button = (RadioButton)segmentedGroup.findViewById(R.id.button4);
            }
            if(button !=null){
                button.setChecked(true);
            }

            final BaseFragment current = getCurrentFragment();
            // For a ContainerFragment page the notice goes to its current child rather than to the
            // container.
            if(current instanceof ContainerFragment){
                final BaseFragment selectedFragment = ((ContainerFragment) current).getCurrentFragment();
                if(selectedFragment !=null){

                    // notify the shown fragment after a short delay
                    Handler handler = new Handler();
                    // The fragment captured now is notified after one second, even if the page
                    // changes again meanwhile.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            selectedFragment.onPageVisible();
                        }
                    }, 1000);

                }
            } else if(current !=null) {
                // notify the shown fragment after a short delay
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        current.onPageVisible();
                    }
                }, 1000);
            }

            if(getActivity() !=null) {
                // Rebuilding the menu lets onPrepareMenu ask the newly current fragment.
                getActivity().supportInvalidateOptionsMenu();
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        viewPager = (ViewPager)view.findViewById(R.id.viewPager);
        segmentedGroup = (SegmentedGroup)view.findViewById(R.id.segmentControl);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // pagerAdapter outlives the view: it is created once, reattached when a recreated
        // ViewPager has none, and otherwise only notified.
        if(pagerAdapter ==null) {
            pagerAdapter = createPagerAdapter();
            viewPager.setAdapter(pagerAdapter);
        } else {
            if(viewPager.getAdapter()==null)
                viewPager.setAdapter(pagerAdapter);
            else {
                pagerAdapter.notifyDataSetChanged();
            }
        }

        segmentedGroup.setOnCheckedChangeListener(this);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    public boolean onRefresh() {
        BaseFragment fragment = getCurrentFragment();
        // With no current fragment a refresh counts as handled; the other delegations below return
        // false in that case.
        return fragment == null || fragment.onRefresh();

    }

    @Override
    public boolean onPrepareMenu(Menu menu) {
        BaseFragment fragment = getCurrentFragment();
        return fragment != null && fragment.onPrepareMenu( menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        BaseFragment fragment = getCurrentFragment();
        return fragment != null && fragment.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        BaseFragment fragment = getCurrentFragment();
        return fragment != null && fragment.onMenuItemSelected(item);
    }

    @Override
    public boolean onBackPressed() {
        BaseFragment fragment = getCurrentFragment();
        return fragment != null && fragment.onBackPressed();
    }

    @Override
    public boolean isCurrentFragment(BaseFragment fragment) {
        return fragment == getCurrentFragment();
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int position;
        // Button ids map to pages 0 to 2, and any other id, button4 included, to page 3. The pager
        // moves with smooth scrolling only when not already there, which ends the round trip with
        // onPageSelected.
        if(checkedId == R.id.button1){
            position = 0;
        } else if(checkedId == R.id.button2){
            position = 1;
        } else if(checkedId == R.id.button3){
            position = 2;
        } else {
            position = 3;
        }

        if(viewPager !=null){
            if(viewPager.getCurrentItem()!=position)
                viewPager.setCurrentItem(position, true);
        }
    }

    protected int getLayoutId() {
        return R.layout.tab_layout_my_music;
    }

    protected abstract android.support.v4.app.FragmentPagerAdapter createPagerAdapter();

    /**
     * The fragment every delegation here goes to; isCurrentFragment compares against it by
     * identity.
     */
    protected abstract BaseFragment getCurrentFragment();

    @Override
    public boolean scrollToTop() {
        // A ContainerFragment first gets the chance to scroll; if it declines, its current child
        // is scrolled when visible. The action is always reported as handled.
        final BaseFragment current = getCurrentFragment();
        if(current instanceof ContainerFragment){
            ContainerFragment holder = (ContainerFragment) current;
            if(holder.scrollToTop()){
                // already consumed the action
            } else {
                final BaseFragment selectedFragment = holder.getCurrentFragment();
                if(selectedFragment !=null && selectedFragment.isVisible() && !selectedFragment.scrollToTop()){
                    selectedFragment.scrollToTop();

                }
            }

        } else if(current !=null && current.isVisible()){
            current.scrollToTop();
        }
        return true;
    }
}
