/*
 * Hosts child fragments in a FrameLayout with R.id.container and switches them with replace
 * transactions on the child fragment manager. Tags carry the stack order: the root is the prefix
 * plus 0, and each stacked child is the prefix plus its back stack position. Popping and lookups
 * go through those tags. Shown and hidden notices are sent by hand after each transaction is
 * executed, not by the fragment lifecycle. Every other event is forwarded to whichever child
 * findFragmentById returns as the top one.
 */
package orion.lib.core;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import orion.app.R;

/**
 * A screen that shows a stack of child screens, one at a time. The first child is the root; each
 * child opened above it with addToBackStack gets a back stack entry, so back removes it again and
 * the root is never removed that way. The stack is the child fragment manager's, so it survives
 * recreation. Menu, key and result events go to the child on top.
 */
public class ContainerFragment extends BaseFragment {

    /**
     * Example: the root is tagged with 0, the first child opened above it with 1, and the next
     * with 2; back stack entries carry the same names.
     */
    private static final String TAG_PREFIX = "ContainerFragment.child";

    /**
     * Read when a transaction is built; the transition stays stored in that transaction, and a pop
     * replays it later.
     */
    private boolean animated = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        // The same id serves as the replace target and the findFragmentById key, which always
        // yields the child last put on top.
        view.setId(R.id.container);
        return view;
    }

    /**
     * Whether opening and closing children is animated.
     */
    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    /**
     * Shows or hides the root child's view, as before a screen is opened above it.
     */
    public void setShowRoot(boolean show) {
        BaseFragment root = getRootFragment();
        if (root != null && root.getView() != null) {
            root.getView().setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The child on top, or null while the container is empty.
     */
    public BaseFragment getCurrentFragment() {
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.container);
        return fragment instanceof BaseFragment ? (BaseFragment) fragment : null;
    }

    public boolean isContainerEmpty() {
        return getCurrentFragment() == null;
    }

    @Override
    public boolean isCurrentFragment(BaseFragment fragment) {
        return fragment != null && fragment == getCurrentFragment();
    }

    /**
     * Puts fragment on top. With addToBackStack, and a child already shown, back brings the
     * current child back; otherwise fragment takes the current child's place.
     */
    @Override
    public void showFragment(BaseFragment fragment, boolean addToBackStack) {
        FragmentManager fm = getChildFragmentManager();
        BaseFragment previous = getCurrentFragment();
        // The first child never gets a back stack entry, even when addToBackStack is true, so it
        // becomes the root.
        boolean stacked = addToBackStack && previous != null;
        // Example: with two entries, a stacked child is tagged with 3. Any non-stacked replace is
        // tagged with 0.
        String tag = TAG_PREFIX + (stacked ? fm.getBackStackEntryCount() + 1 : 0);
        FragmentTransaction transaction = fm.beginTransaction();
        if (animated) {
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        }
        transaction.replace(R.id.container, fragment, tag);
        if (stacked) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
        // Runs the replace now, so the shown and hidden calls below reach children that are
        // already swapped.
        fm.executePendingTransactions();
        // A root is announced only in a container on show: it may be set up in one that is not,
        // such as an offscreen pager page.
        if (previous != null) {
            previous.onFragmentHidden();
        }
        if (previous != null || isActiveTab()) {
            fragment.onFragmentShown();
        }
    }

    /**
     * Removes fragment and every child opened above it. The root stays, so popping it, or a
     * fragment that is not a child here, changes nothing.
     */
    public void popFragment(BaseFragment fragment) {
        FragmentManager fm = getChildFragmentManager();
        String tag = fragment != null ? fragment.getTag() : null;
        // Entries are named by tag and scanned from the bottom. An inclusive pop removes the
        // matched entry and all above it: with entries 1, 2 and 3, popping 2 leaves only 1.
        for (int i = 0; tag != null && i < fm.getBackStackEntryCount(); i++) {
            if (tag.equals(fm.getBackStackEntryAt(i).getName())) {
                fm.popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                BaseFragment current = getCurrentFragment();
                if (current != null) {
                    // Only the child that becomes visible is told; the popped children get no
                    // hidden call here.
                    current.onFragmentShown();
                }
                return;
            }
        }
    }

    /**
     * Removes fragment: a child above the root as popFragment does, the root by emptying the
     * container.
     */
    public void removeFragment(BaseFragment fragment) {
        // A fragment owned by another manager is ignored.
        if (fragment == null || fragment.getFragmentManager() != getChildFragmentManager()) {
            return;
        }
        // With no entries, fragment must be the only child, so plain removal leaves the container
        // empty.
        if (getChildFragmentManager().getBackStackEntryCount() > 0 && fragment != getRootFragment()) {
            popFragment(fragment);
        } else {
            getChildFragmentManager().beginTransaction().remove(fragment).commit();
            getChildFragmentManager().executePendingTransactions();
        }
    }

    /**
     * Closes the child on top, unless it is the root. A pop replays the transition that the child
     * was opened with, as setAnimated chose then, so animate changes nothing.
     */
    public void close(boolean animate) {
        // With no entries, the top child is the root, so null is passed and nothing is popped.
        popFragment(getChildFragmentManager().getBackStackEntryCount() > 0 ? getCurrentFragment() : null);
    }

    /**
     * The child that the root was replaced by last, which no back stack entry removes.
     */
    private BaseFragment getRootFragment() {
        Fragment root = getChildFragmentManager().findFragmentByTag(TAG_PREFIX + 0);
        return root instanceof BaseFragment ? (BaseFragment) root : null;
    }

    /**
     * The child under fragment, or null when fragment is the root or not a child here.
     */
    public BaseFragment getFragmentBelow(BaseFragment fragment) {
        FragmentManager fm = getChildFragmentManager();
        // Entry i's child sits above entry i-1's, and entry 0's sits on the root. Example: with
        // entries 1 and 2, the child below 2 is 1 and the child below 1 is the root.
        for (int i = 0; fragment != null && i < fm.getBackStackEntryCount(); i++) {
            if (fm.getBackStackEntryAt(i).getName().equals(fragment.getTag())) {
                Fragment below = fm.findFragmentByTag(i == 0 ? TAG_PREFIX + 0 : fm.getBackStackEntryAt(i - 1).getName());
                return below instanceof BaseFragment ? (BaseFragment) below : null;
            }
        }
        return null;
    }

    /**
     * Closes the child on top when one was opened above the root.
     */
    @Override
    public boolean onBackPressed() {
        // Both conditions must hold, so back on the root returns false and leaves the back press
        // to the caller.
        if (getChildFragmentManager().getBackStackEntryCount() > 0 && getCurrentFragment() != getRootFragment()) {
            close(animated);
            return true;
        }
        return false;
    }

    /**
     * The child on top gets the key first; back then closes the child on top, as onBackPressed
     * does.
     */
    @Override
    public boolean handleKeyUp(int keyCode, KeyEvent event) {
        BaseFragment current = getCurrentFragment();
        if (current != null && current.handleKeyUp(keyCode, event)) {
            return true;
        }
        // Back closes a child only when the child on top did not consume the key itself.
        return keyCode == KeyEvent.KEYCODE_BACK && onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        BaseFragment current = getCurrentFragment();
        return current != null && current.onKeyDown(keyCode, event);
    }

    /**
     * Like the key, menu, result and refresh calls, this goes only to the child on top and reports
     * false while the container is empty.
     */
    @Override
    public boolean onPrepareMenu(Menu menu) {
        BaseFragment current = getCurrentFragment();
        return current != null && current.onPrepareMenu(menu);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        BaseFragment current = getCurrentFragment();
        return current != null && current.onMenuItemSelected(item);
    }

    @Override
    public boolean onFragmentResult(int requestCode, int resultCode, Intent data) {
        BaseFragment current = getCurrentFragment();
        return current != null && current.onFragmentResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onRefresh() {
        BaseFragment current = getCurrentFragment();
        return current != null && current.onRefresh();
    }

    /**
     * The title of the child on top, or the container's own while it is empty.
     */
    @Override
    public String getTitle() {
        BaseFragment current = getCurrentFragment();
        return current != null ? current.getTitle() : super.getTitle();
    }

    /**
     * Showing the container shows its child on top.
     */
    @Override
    public void onFragmentShown() {
        // The container's own handling runs only while it has no child.
        BaseFragment current = getCurrentFragment();
        if (current != null) {
            current.onFragmentShown();
        } else {
            super.onFragmentShown();
        }
    }

    /**
     * Passed on to the child on top in the same way as onFragmentShown.
     */
    @Override
    public void onPageVisible() {
        BaseFragment current = getCurrentFragment();
        if (current != null) {
            current.onPageVisible();
        } else {
            super.onPageVisible();
        }
    }
}
