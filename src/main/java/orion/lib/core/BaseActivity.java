/*
 * Base screen for the app's activities: it installs the layout, toolbar and navigation icon and
 * tracks the current activity in AppContext. It routes the back key, navigation clicks and key
 * events to the current BaseFragment before applying its own defaults. Each activity started
 * through startActivity or startActivityForResult gets the starter's component name as the
 * "parentContextClzz" extra unless CLEAR_TOP is set. In the started screen, hasParentContext reads
 * that extra to choose between an up arrow that closes the screen and the press-back-twice exit.
 * Fragment push and pop and getCurrentFragment are empty hooks here, so without an override every
 * fragment-routed path falls through to the activity defaults.
 */
package orion.lib.core;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import app.ui.nowplaying.AppSettings;

import com.balysv.materialmenu.MaterialMenuDrawable;

import java.util.ArrayList;
import java.util.List;

import orion.app.R;
import orion.lib.core.widget.ToolbarMenuDrawable;

/**
 * The base activity
 */
public abstract class BaseActivity extends ActionBarActivity {

    public Toolbar toolbar;
    public TextView toolbarTitle;

    public ToolbarMenuDrawable menuDrawable;
    protected Menu menu;

    protected Handler handler = new Handler();
    /**
     * Left empty here; subclasses that manage their own fragments keep their stack in this list.
     */
    protected final List<BaseFragment> fragmentStack = new ArrayList<BaseFragment>();

    /**
     * True for 800 ms after a first back press on a root screen; a second press in that window
     * sends the task to the background.
     */
    private boolean exitPending;

    private Runnable exitResetTask = new Runnable() {
        @Override
        public void run() {
            exitPending = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here and again in onResume, so AppContext.currentActivity follows whichever activity
        // last came to the front.
        AppContext.currentActivity = this;

        // A view from createContentView takes precedence, otherwise the layout id from
        // getLayoutResId is used, so subclasses supply one of the two.
        View contentView = createContentView();
        if (contentView != null) {
            setContentView(contentView);
        } else {
            setContentView(getLayoutResId());
        }

        // Both lookups return null for layouts without these ids, and everything toolbar-related
        // below is then skipped.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNavigationClick();
                }
            });
            // Built only when the toolbar exists, so otherwise menuDrawable stays null and the
            // icon methods do nothing.
            menuDrawable =
                    new ToolbarMenuDrawable(this, getToolbarColor(), MaterialMenuDrawable.Stroke.THIN) {
                        @Override
                        public int getToolbarId() {
                            return R.id.toolbar;
                        }
                    };
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The built-in title is hidden; screens set their titles on toolbarTitle or the
            // toolbar themselves.
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // A screen with a parent context starts with the arrow icon instead of the burger.
        if (hasParentContext()) {
            showArrowIcon();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (menuDrawable != null) {
            menuDrawable.restoreState(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (menuDrawable != null) {
            menuDrawable.saveState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppContext.currentActivity = this;
    }

    protected View createContentView() {
        return null;
    }

    protected int getLayoutResId() {
        return 0;
    }

    protected int getToolbarColor() {
        return Color.WHITE;
    }

    /**
     * Musy, YouTubeDL and any non-extended layout turn animation on; an extended layout that is
     * neither of the first two leaves the animation setting unchanged.
     */
    public void showArrowIcon() {
        if (menuDrawable != null) {
            menuDrawable.setIconState(MaterialMenuDrawable.IconState.ARROW);
            if(AppSettings.getInstance().isMusyLayout()) {
                menuDrawable.setAnimationEnabled(true);
            } else if(AppSettings.getInstance().isYouTubeDLLayout()){
                menuDrawable.setAnimationEnabled(true);
            } else if(!AppSettings.getInstance().isExtendedLayout()){
                menuDrawable.setAnimationEnabled(true);
            }
        }
    }

    /**
     * Musy and YouTubeDL layouts animate, any other non-extended layout turns animation off, and
     * an extended layout that is neither leaves the setting unchanged.
     */
    public void showBurgerIcon() {
        if (menuDrawable != null) {
            menuDrawable.setIconState(MaterialMenuDrawable.IconState.BURGER);
            if(AppSettings.getInstance().isMusyLayout()) {
                menuDrawable.setAnimationEnabled(true);
            } else if(AppSettings.getInstance().isYouTubeDLLayout()){
                menuDrawable.setAnimationEnabled(true);
            } else
            if(!AppSettings.getInstance().isExtendedLayout()){
                menuDrawable.setAnimationEnabled(false);
            }
        }
    }

    /**
     * Custom listener for toolbar navigation click event.
     */
    protected void onNavigationClick() {
        // With the default getCurrentFragment this is null, so the click reaches onBackFallback
        // unless a subclass tracks fragments.
        BaseFragment f = getCurrentFragment();
        if (f != null) {
            f.onBackPressed();
        } else {
            onBackFallback();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        this.menu = menu;
        // The result decides whether the menu is shown, and by default there is none.
        return hasActionMenu();
    }

    public boolean hasActionMenu() {
        return false;
    }

    protected BaseFragment getCurrentFragment() {
        return null;
    }

    public boolean isCurrentFragment(BaseFragment fragment) {
        return fragment != null && getCurrentFragment() == fragment;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = true;

        // An intercepted back key returns true with no further action, so the fragment never sees
        // it.
        if (KeyEvent.KEYCODE_BACK == keyCode && shouldInterceptBack()) {
            // return true here;
        } else {
            BaseFragment f = getCurrentFragment();
            // The fragment gets the first chance at every other key, including back.
            if (f != null && f.handleKeyUp(keyCode, event)) {
                // handled, don't do more operation
            } else {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK: {
                        // Back on a screen with a parent closes it; on a root screen the first
                        // press only shows a hint.
                        if (hasParentContext()) {
                            closeScreen();
                        } else {
                            if (exitPending) {
                                moveToBackground();
                            } else {
                                showExitHint();
                                exitPending = true;
                                // Removing any queued reset first restarts the 800 ms window, so
                                // only one reset task is ever pending.
                                handler.removeCallbacks(exitResetTask);
                                handler.postDelayed(exitResetTask, 800);
                            }
                        }
                        break;
                    }
                    default:
                        // Keys other than back go to the framework and handled mirrors its result,
                        // while back always reports true.
                        handled = super.onKeyUp(keyCode, event);
                        break;
                }
            }
        }

        return handled;
    }

    /**
     * Sends the whole task behind other apps, then closes this screen as well.
     */
    protected void moveToBackground() {
        moveTaskToBack(true);
        closeScreen();
    }

    protected boolean shouldInterceptBack() {
        return false;
    }

    protected void showExitHint() {
        View rootView =
                getWindow().getDecorView() == null ? null : getWindow().getDecorView().getRootView();
        if (rootView != null) {
            // -1 is Snackbar's short duration.
            Snackbar.make(rootView, R.string.Commons_Press_Back_Again_Msg, -1).show();
        }
    }

    @Override
    public void startActivity(Intent intent) {
        String activityClz = getComponentName().flattenToString();
        // A screen started with CLEAR_TOP gets no parent marker, so it counts as a root unless
        // getSupportParentActivityIntent supplies a parent.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0) {
            intent.putExtra("parentContextClzz", activityClz);
        }
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        String activityClz = getComponentName().flattenToString();
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0) {
            intent.putExtra("parentContextClzz", activityClz);
        }
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * Tells whether this activity was opened from another screen of the app or has a parent
     * activity to go back to.
     *
     * @return true if there is a parent context, or false otherwise.
     */
    public boolean hasParentContext() {
        // True when the extras carry a non-empty parent name or fm.getBackStackEntryCount() is above 1, or when getSupportParentActivityIntent()
        // returns an intent. The first two tests only run when the intent has extras.
        boolean hasParentContext = false;
        FragmentManager fm = getSupportFragmentManager();
        Intent intent = getIntent();
        Intent parentIntent = getSupportParentActivityIntent();

        if (intent != null) {
            Bundle args = getIntent().getExtras();
            if (args != null) {
                hasParentContext |=
                        !TextUtils.isEmpty(args.getString("parentContextClzz"))
                                || fm.getBackStackEntryCount() > 1;
            }
        }

        if (!hasParentContext && parentIntent != null) {
            hasParentContext = true;
        }

        return hasParentContext;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        BaseFragment f = getCurrentFragment();
        // The fragment's onKeyDown is tried first; only when it returns false, or there is no
        // fragment, does the framework handle the key.
        return f != null && f.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    /**
     * Push a fragment into view area.
     *
     * @param f fragment.
     */
    public void pushFragment(BaseFragment f) {
    }

    /**
     * Push a fragment into view area.
     *
     * @param f         fragment.
     */
    public void pushFragment(BaseFragment f, boolean addToBack) {
    }

    /**
     * Pop a fragment.
     *
     * @param f fragment.
     */
    public void popFragment(BaseFragment f) {
    }

    /**
     * Pop a fragment.
     *
     * @param f       fragment.
     */
    public void popFragment(BaseFragment f, boolean animate) {
    }

    /**
     * An embedded activity, one with a parent, closes through NavUtils.navigateUpFromSameTask; any other activity simply
     * finishes.
     */
    public void closeScreen() {
        if (getParent() != null) {
            NavUtils.navigateUpFromSameTask(this);
        } else {
            finish();
        }
    }

    public void setResultAndFinish(int resultCode) {
        // The result is set before finishing so the caller receives it.
        setResult(resultCode);
        finish();
    }

    /**
     * Subclass may override this method to handle the toolbar navigation click when there is
     * no current fragment.
     */
    public void onBackFallback() {
    }
}
