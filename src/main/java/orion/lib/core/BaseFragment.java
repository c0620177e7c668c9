/*
 * Gives every screen the same default hooks, all doing nothing or returning false, so activities
 * and containers can call them on any screen. Navigation goes through showFragment, and every
 * overload ends in the one that takes a fragment. That method tries the nearest ContainerFragment
 * among the parents, then a NavigationActivity, and last starts a SimpleFragmentActivity with the
 * fragment's class and arguments. onAttach and onDetach maintain the activity references that the
 * toolbar and navigation code use.
 */
package orion.lib.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The base of the app's screens. Activities and containers hand it their back, key, menu and
 * result events through the hooks below, which do nothing by default, and showFragment opens
 * another screen in the nearest ContainerFragment above this one, or else in the activity.
 */
public class BaseFragment extends Fragment {

    /**
     * The host activity, set from onAttach. context stays set after onDetach, while activity and
     * hostActivity become null, so late callbacks can tell that the screen is gone. Helpers that
     * act for a screen read its context.
     */
    public Activity context;
    /**
     * The host when it is a BaseActivity, otherwise null; the toolbar and navigation code need
     * this type.
     */
    protected BaseActivity activity;
    /**
     * Always holds the same value as activity here.
     */
    protected BaseActivity hostActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Taken from getActivity, not from the argument.
        this.context = getActivity();
        // A host of any other type leaves activity null, which turns off toolbar updates and the
        // NavigationActivity path.
        this.activity = this.context instanceof BaseActivity ? (BaseActivity) this.context : null;
        this.hostActivity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
        hostActivity = null;
    }

    /**
     * The screen's title; by default the "title" argument, or null.
     */
    public String getTitle() {
        // Read on each call, so a title changed in the arguments shows at the next call.
        return getArguments() != null ? getArguments().getString("title") : null;
    }

    /**
     * The title written to the toolbar, the screen's title by default.
     */
    public String getToolbarTitle() {
        return getTitle();
    }

    /**
     * The text shown when the screen has nothing to list.
     */
    protected String getEmptyText() {
        return "";
    }

    /**
     * Back was pressed, or the toolbar's navigation icon tapped, while this screen was current.
     *
     * @return true when the press was handled here.
     */
    public boolean onBackPressed() {
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean handleKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Fills the options menu before it is shown.
     */
    public boolean onPrepareMenu(Menu menu) {
        return false;
    }

    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Whether the activity shows its options menu while this screen is current.
     */
    public boolean canShowMenu() {
        return true;
    }

    /**
     * An activity result that the host activity passes on.
     */
    public boolean onFragmentResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Asks the screen to reload its content.
     *
     * @return true when the request was handled.
     */
    public boolean onRefresh() {
        return false;
    }

    /**
     * Loads the content again after an empty or failed load.
     */
    public void onEmptyRetry() {
    }

    /**
     * @return true when the content was scrolled back to its start.
     */
    public boolean scrollToTop() {
        return false;
    }

    /**
     * The screen came to the top of its container, or its container's screen changed.
     */
    public void onFragmentShown() {
        // An override that skips super leaves the toolbar title unchanged.
        updateToolbarTitle();
    }

    public void onFragmentHidden() {
    }

    /**
     * The screen became the selected page of a pager.
     */
    public void onPageVisible() {
        updateToolbarTitle();
    }

    /**
     * Writes getToolbarTitle to the activity's title view, or to its toolbar when it has none. A
     * null title leaves the toolbar as it is.
     */
    protected void updateToolbarTitle() {
        String title = getToolbarTitle();
        // Nothing is written before attach, after detach, or outside a BaseActivity.
        if (activity == null || title == null) {
            return;
        }
        // A custom title view takes priority over the toolbar's own title.
        if (activity.toolbarTitle != null) {
            activity.toolbarTitle.setText(title);
        } else if (activity.toolbar != null) {
            activity.toolbar.setTitle(title);
        }
    }

    /**
     * Whether fragment is the child that this screen shows now. A screen without children has none.
     */
    public boolean isCurrentFragment(BaseFragment fragment) {
        // Containers override this. Because the base returns false, a screen whose parent does not
        // override it is never active.
        return false;
    }

    /**
     * Whether this screen is the one on show: the current child of each screen above it and of the
     * activity.
     */
    public boolean isActiveTab() {
        Fragment parent = getParentFragment();
        if (parent instanceof BaseFragment) {
            BaseFragment parentScreen = (BaseFragment) parent;
            // Walks upward: a screen in a container in a tab is active only if the container shows
            // it, the tab shows the container, and the activity shows the tab.
            return parentScreen.isCurrentFragment(this) && parentScreen.isActiveTab();
        }
        // At the top the activity decides; outside a BaseActivity no screen is active.
        return activity != null && activity.isCurrentFragment(this);
    }

    /**
     * The nearest ContainerFragment above this screen, or null.
     */
    protected ContainerFragment getContainer() {
        Fragment parent = getParentFragment();
        // Skips non-container parents, such as a tab fragment between this screen and a container
        // higher up.
        while (parent != null && !(parent instanceof ContainerFragment)) {
            parent = parent.getParentFragment();
        }
        // A null parent casts to null, which is the result when no container exists.
        return (ContainerFragment) parent;
    }

    public void showFragment(Class<? extends BaseFragment> fragmentClass) {
        // The shorter overloads add to the back stack.
        showFragment(fragmentClass, null, true);
    }

    public void showFragment(Class<? extends BaseFragment> fragmentClass, Bundle args) {
        showFragment(fragmentClass, args, true);
    }

    /**
     * Opens a new instance of fragmentClass with args as its arguments.
     */
    public void showFragment(Class<? extends BaseFragment> fragmentClass, Bundle args, boolean addToBackStack) {
        // The new fragment is created with the host activity as its context, then sent down the
        // same path.
        showFragment((BaseFragment) Fragment.instantiate(context, fragmentClass.getName(), args), addToBackStack);
    }

    public void showFragment(BaseFragment fragment) {
        showFragment(fragment, true);
    }

    /**
     * Opens the screen above this one in the nearest container, where back returns here when
     * addToBackStack is set. Without a container the activity pushes it when it is a
     * NavigationActivity; any other activity opens it in a new SimpleFragmentActivity, which gets
     * the fragment's class and arguments.
     */
    public void showFragment(BaseFragment fragment, boolean addToBackStack) {
        ContainerFragment container = getContainer();
        // A container above takes priority even inside a NavigationActivity.
        if (container != null) {
            container.showFragment(fragment, addToBackStack);
        } else if (activity instanceof NavigationActivity) {
            activity.pushFragment(fragment, addToBackStack);
        } else if (context != null) {
            // The fragment instance itself is not passed on; the new activity gets only its class
            // and arguments, so any state on the instance other than its arguments is lost.
            Intent intent = new Intent(context, SimpleFragmentActivity.class);
            if (fragment.getArguments() != null) {
                intent.putExtras(fragment.getArguments());
            }
            // The class goes under the frmtClzz key as a Serializable extra.
            intent.putExtra("frmtClzz", fragment.getClass());
            context.startActivity(intent);
        }
    }

    /**
     * Removes this screen, and any opened above it, from its container.
     */
    public void popFragment() {
        ContainerFragment container = getContainer();
        if (container != null) {
            // Without a container, nothing is removed.
            container.popFragment(this);
        }
    }

    /**
     * The screen under this one in its container, which back returns to, or null for the first.
     */
    protected BaseFragment getBackTarget() {
        ContainerFragment container = getContainer();
        // Asks the container for the screen below this one.
        return container != null ? container.getFragmentBelow(this) : null;
    }

    /**
     * Tells target, the screen that back returns to, that it is about to be shown again.
     */
    protected void handleBack(BaseFragment target) {
        if (target != null) {
            // By default this only refreshes the target's toolbar title; nothing is popped here.
            target.onFragmentShown();
        }
    }

    protected void showKeyboard(View view) {
        if (view != null && context != null) {
            // A SearchView hands the focus on to its text field, which is the view the keyboard serves.
            view.requestFocus();
            // After requestFocus the focus may sit in a child, which findFocus returns; otherwise
            // the view itself is used.
            View focused = view.findFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT marks the request as not explicitly asked for by the user.
            imm.showSoftInput(focused != null ? focused : view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    protected void hideKeyboard(View view) {
        if (view != null && context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flags of 0 hide the keyboard whether it was shown implicitly or explicitly.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
