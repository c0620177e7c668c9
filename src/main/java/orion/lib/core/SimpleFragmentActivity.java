/*
 * Shows a single BaseFragment whose class arrives as the "frmtClzz" extra, with the whole extras
 * bundle passed on as the fragment's arguments. onCreate sets the title from the "titleRsId" or
 * "title" extra and adds the fragment only on a fresh start. The current fragment is the first one
 * in the support FragmentManager. It receives menu preparation, menu item selections, navigation
 * clicks and activity results.
 */
package orion.lib.core;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import app.ui.nowplaying.Logger;

import orion.app.R;

/**
 * A simple activity implementation that can put one {@link orion.lib.core.BaseFragment} in
 * activity's stage. These implementation also handle orientation changes, if all fragment added
 * into this activity will not be destroyed but still retain it activity lifecycle.
 *
 */
public class SimpleFragmentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        if (intent != null) {
            Bundle args = intent.getExtras();
            if (args != null) {
                String title;
                // -1 is the default when no resource id was passed, and it selects the plain
                // "title" string instead.
                int titleRsId = args.getInt("titleRsId", -1);
                if (titleRsId == -1) {
                    title = args.getString("title");
                } else {
                    title = getString(titleRsId);
                }

                // toolbarTitle is used only for a non-empty title; otherwise the title, possibly
                // null, goes to the toolbar.
                if (toolbarTitle != null && !TextUtils.isEmpty(title)) {
                    toolbarTitle.setText(title);
                } else if (toolbar != null) {
                    toolbar.setTitle(title);
                }

                if (toolbar != null) {
                    toolbar.setBackgroundResource(R.drawable.bg_action_bar_under_line);
                }

                // On recreation the FragmentManager restores the fragment it already had, so none
                // is created here.
                if (savedInstanceState == null) {
                    try {
                        // A non-Class value throws ClassCastException, which is caught below; a
                        // missing extra gives null, and no fragment is added.
                        Class<?> clzz = (Class<?>) args.getSerializable("frmtClzz");
                        if (clzz != null) {
                            // Needs an accessible no-argument constructor, otherwise one of the
                            // exceptions below is logged and the container stays empty.
                            Object fragmented = clzz.newInstance();
                            if (fragmented instanceof BaseFragment) {
                                BaseFragment f = (BaseFragment) fragmented;
                                // The fragment sees every extra, including the title and class
                                // entries.
                                f.setArguments(args);
                                // one time decision
                                getSupportFragmentManager()
                                        .beginTransaction()
                                        .replace(R.id.container, f)
                                        .commit();
                            } else {
                                Logger.error(
                                        "Class name provided to build fragment must be a subclass from "
                                                + "BaseFragment.");
                            }
                        }
                    } catch (ClassCastException ex) {
                        Logger.error(
                                "Can not cast object to Class type when getting class object from bundle. "
                                        + ex);
                    } catch (InstantiationException ex) {
                        Logger.error(
                                "Can not instantiate instance for provided class: " + ex);
                    } catch (IllegalAccessException ex) {
                        Logger.error(
                                "Illegal access exception when instantiate instance for provided " +
                                        "class: " + ex);
                    }
                }
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.cc_simple_fragment_activity;
    }

    @Override
    protected int getToolbarColor() {
        return getResources().getColor(R.color.color1);
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        if (getSupportFragmentManager().getFragments().size() == 0) {
            return null;
        }
        // Takes the fragment at index 0 as the one in the container; anything other than a
        // BaseFragment there yields null.
        Fragment fragment = getSupportFragmentManager().getFragments().get(0);
        return !(fragment instanceof BaseFragment) ? null : ((BaseFragment) fragment);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (getSupportFragmentManager().getFragments().size() != 0) {
            Fragment fragment = getSupportFragmentManager().getFragments().get(0);
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).onPrepareMenu(menu);
            }
        }
        // Returning true keeps the menu displayed after the fragment has adjusted it.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Always true, so the menu shows regardless of hasActionMenu.
        return true;
    }

    @Override
    protected void onNavigationClick() {
        // onBackPressed returning true continues to the base navigation handling; false, or no
        // fragment, closes the screen.
        BaseFragment f = getCurrentFragment();
        // In the true case the base method finds the same fragment and calls its onBackPressed a
        // second time.
        if (f != null && f.onBackPressed()) {
            super.onNavigationClick();
        } else {
            closeScreen();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        BaseFragment f = getCurrentFragment();
        switch (item.getItemId()) {
            case android.R.id.home:
                // this item is reserved for fragment base navigation indicator
                if (f == null || !f.onBackPressed()) {
                    closeScreen();
                }
                return true;
            default: {
                if (f != null && f.onMenuItemSelected(item)) {
                    break;
                } else {
                    // Items the fragment declines go to the framework, and its result is returned.
                    handled = super.onOptionsItemSelected(item);
                }
            }
            break;
        }

        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after the framework dispatch, and only to the first fragment.
        BaseFragment f = getCurrentFragment();
        if (f != null) {
            f.onFragmentResult(requestCode, resultCode, data);
        }
    }
}
