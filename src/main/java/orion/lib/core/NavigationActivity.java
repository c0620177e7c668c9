/*
 * Hosts a stack of BaseFragments in one container and keeps fragmentStack in step with the support
 * FragmentManager back stack. pushFragment replaces the container content, adds a back-stack entry
 * and appends to fragmentStack. popFragment removes the chosen fragment and every fragment above
 * it, using one transaction and one immediate back-stack pop per fragment. The top of
 * fragmentStack is the current fragment, which receives menu items, key-ups and activity results.
 * Each back-stack change tells it that it is shown and tells all other BaseFragments that they are
 * hidden.
 */
package orion.lib.core;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.ViewGroup;

import app.ui.nowplaying.Logger;

import java.util.ArrayList;
import java.util.List;

import orion.app.R;

/**
 * A navigation activity to place {@link orion.lib.core.BaseFragment} is its content membrane and
 * build its action bar.
 * <p/>
 * This custom implementation uses the activity as fragment container and manages its own
 * fragment stack.
 */
public class NavigationActivity extends BaseActivity {

    /**
     * The header view
     */
    protected ViewGroup headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        headerView = (ViewGroup) findViewById(R.id.NavigationFragment_HeaderView);
        final FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // The menu is rebuilt on every change, so hasActionMenu is asked again about the
                // new top fragment.
                supportInvalidateOptionsMenu();
                BaseFragment context = getCurrentFragment();
                if (context != null) {
                    List<Fragment> fragments = fragmentManager.getFragments();
                    for (Fragment fragment : fragments) {
                        // The instanceof test also skips any null entries in the manager's list.
                        if (fragment != context && fragment instanceof BaseFragment) {
                            ((BaseFragment) fragment).onFragmentHidden();
                        }
                    }
                    context.onFragmentShown();
                }

            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.cc_navigation_layout;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // A single stacked fragment closes the screen instead of being popped, so the
                // container is never left empty this way.
                if (fragmentStack.size() > 1) {
                    popFragment(getCurrentFragment());
                } else {
                    closeScreen();
                }
                break;
            default:
                BaseFragment f = getCurrentFragment();
                if (f != null && f.onMenuItemSelected(item)) {
                    Logger.log("Handled menu action.");
                } else {
                    handled = super.onOptionsItemSelected(item);
                }
                break;
        }

        return handled;
    }

    @Override
    public boolean hasActionMenu() {
        BaseFragment f = getCurrentFragment();
        // Needs the menu saved by onCreateOptionsMenu, a current fragment and that fragment's
        // consent; if any is missing, no menu is shown.
        return menu != null && f != null && f.canShowMenu();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Unlike the base class, back never goes to the fragment and has no press-twice exit;
        // other keys count as handled only when the fragment handles them.
        boolean handled = true;
        BaseFragment current = getCurrentFragment();
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // pop the current fragment while more than one is stacked, otherwise close
                if (fragmentStack.size() > 1 && current != null) {
                    popFragment(current);
                } else {
                    closeScreen();
                }
                break;
            default:
                if (current == null || !current.handleKeyUp(keyCode, event)) {
                    handled = false;
                }
                break;
        }
        return handled;
    }

    @Override
    public BaseFragment getCurrentFragment() {
        return fragmentStack.size() == 0 ? null :
                fragmentStack.get(fragmentStack.size() - 1);
    }

    @Override
    public void pushFragment(BaseFragment f) {
        pushFragment(f, true);
    }

    @Override
    public synchronized void pushFragment(BaseFragment f, boolean addToBack) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.NavigationFragment_Container, f);
        // The entry name is the count before this push, so entries are named "0", "1", "2" in push
        // order.
        transaction.addToBackStack("" + fm.getBackStackEntryCount());
        transaction.commit();
        // Added right after commit, which runs later, so getCurrentFragment already reports f
        // before the transaction has executed.
        fragmentStack.add(f);
    }

    @Override
    public void popFragment(BaseFragment f) {
        popFragment(f, true);
    }

    @Override
    public void popFragment(BaseFragment f, boolean animate) {
        if (f == null) {
            Logger.log("Could not pop the null fragment from stack");
        } else {
            // A fragment that is not in the stack is only logged.
            int fIdx = fragmentStack.indexOf(f);
            if (fIdx < 0) {
                Logger.log("Could not pop fragment, the fragment is not in stack.");
            } else {
                removeFragmentsFrom(fIdx, animate);
            }
        }
    }

    /**
     * Removes the fragment at pos and every fragment above it. With [A, B, C], popping B removes B
     * and C. Each removal runs its own transaction followed by fm.popBackStackImmediate().
     */
    private void removeFragmentsFrom(int pos, boolean animate) {
        FragmentManager fm = getSupportFragmentManager();

        int totalFragments = fragmentStack.size();
        List<BaseFragment> removedFragments = new ArrayList<BaseFragment>();
        // totalFragments is read once and fragmentStack is trimmed only after the loop, so indexes
        // stay valid throughout it.
        for (int i = pos; i < totalFragments; i++) {
            BaseFragment fragment = fragmentStack.get(i);
            removedFragments.add(fragment);

            FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
            fm.popBackStackImmediate();
        }

        // clear fragment stack
        fragmentStack.removeAll(removedFragments);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go only to the top fragment, after the framework has dispatched them.
        if (fragmentStack.size() > 0) {
            BaseFragment f = fragmentStack.get(fragmentStack.size() - 1);
            if (f != null) {
                f.onFragmentResult(requestCode, resultCode, data);
            }
        }
    }
}
