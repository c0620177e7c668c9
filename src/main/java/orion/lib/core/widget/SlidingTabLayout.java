/*
 * A horizontally scrolling strip of tab titles kept in step with a support ViewPager. The
 * constructor reads the styling from theme attributes once, and setViewPager builds the tabs from
 * the pager's adapter. After that, an internal page-change listener moves the indicator, scrolls
 * the strip and recolours the titles as the pager moves, and it passes each event on to an
 * optional outside listener. A tap on a tab selects its page, and a tap on the tab already
 * selected is reported to a scroll-to-top listener.
 */
package orion.lib.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.nowplaying.AppSettings;

import orion.app.R;

public class SlidingTabLayout extends HorizontalScrollView {

	private static final int TAB_VIEW_PADDING_DIPS = 8;
	/**
	 * These are defaults for when the style leaves the attribute unset. The text size is converted
	 * from sp; the minimum width is returned unconverted.
	 */
	private static final int TAB_VIEW_TEXT_SIZE_SP = 9;
	/**
	 * Once converted to pixels, this is how far from the left edge a scrolled-to tab stops, so
	 * part of the previous tab stays in view.
	 */
	private static final int TITLE_OFFSET_DIPS = 24;
	private static final int TAB_VIEW_WIDTH_MIN = 120;

	/**
	 * Title offset in pixels; at a density of 2.0 it is 24 × 2 = 48.
	 */
	private int mTitleOffset;
	/**
	 * Zero means no custom layout, and populateTabStrip then falls back to createDefaultTabView.
	 */
	private int mTabViewLayoutId;
	private int mTabViewTextViewId;
	private int mTabViewTextViewColor;
	private int mTabViewTextViewSelectedColor;
	private int mTabViewBackgroundColor;
	private int mTabViewDividerBackgroundColor;
	private int mTabViewIndicatorColor;
	private int mTabMinWidth;
	private int mTitleTextSize;

	private android.support.v4.view.ViewPager mViewPager;
	/**
	 * Outside listener that gets every event after this view has handled it; the pager itself
	 * holds only the internal listener.
	 */
	private android.support.v4.view.ViewPager.OnPageChangeListener mViewPagerPageChangeListener;
	private ImageDataSource mImageDataSource;
	private ScrollToTopListener mScrollToTopListener;

	/**
	 * Holds the tab views; a child's index equals its page index.
	 */
	private final SlidingTabStrip mTabStrip;

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.sliding_tab_layout);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		extractParameters(context, attrs, defStyle);

		final AppSettings appSettings = AppSettings.getInstance();
		if (appSettings.isTopLayout()) {
			// The background follows the same top-layout setting that TabbedFragment uses to pick
			// its layout.
			this.setBackgroundDrawable(getResources().getDrawable(R.drawable.sliding_tab_layout_bg_top));
		} else {
			this.setBackgroundDrawable(getResources().getDrawable(R.drawable.sliding_tab_layout_bg));
		}

		setHorizontalScrollBarEnabled(false);
		// Make sure that the Tab Strips fills this View
		setFillViewport(true);

		mTitleOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);

		mTabStrip = new SlidingTabStrip(context);
		// Every tab uses the one indicator colour read from the style, whatever its position.
		mTabStrip.setCustomTabColorizer(new TabColorizer() {

			@Override
			public int getIndicatorColor(int position) {
				return mTabViewIndicatorColor;
			}

		});

		addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	/*
	 * Load necessary layout parameters (width, padding, etc.) from styles
	 * defined by developer (or default ones, if not set)
	 */
	private void extractParameters(Context context, AttributeSet attrs, int defStyle) {
		// Indices 0 to 6 read the styleable's entries by their position in the styleable array.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingTabLayout, defStyle, 0);

		mTabMinWidth = a.getDimensionPixelSize(0, TAB_VIEW_WIDTH_MIN);

		// The default text size is 9 sp converted to pixels, e.g. 18 px at a scaled density of
		// 2.0.
		mTitleTextSize = a.getDimensionPixelSize(2, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
			TAB_VIEW_TEXT_SIZE_SP, getResources().getDisplayMetrics()));

		mTabViewTextViewColor = a.getColor(1, getResources().getColor(android.R.color.white));

		mTabViewTextViewSelectedColor = a.getColor(3, getResources().getColor(android.R.color.white));

		mTabViewBackgroundColor = a.getColor(4, getResources().getColor(android.R.color.white));

		mTabViewDividerBackgroundColor = a.getColor(5, getResources().getColor(android.R.color.white));

		mTabViewIndicatorColor = a.getColor(6, getResources().getColor(android.R.color.white));

		a.recycle();
	}

	public ViewGroup getSlidingTabStrip() {
		return mTabStrip;
	}

	public void setCustomTabColorizer(TabColorizer tabColorizer) {
		mTabStrip.setCustomTabColorizer(tabColorizer);
	}

	public void setSelectedIndicatorColors(int... colors) {
		mTabStrip.setSelectedIndicatorColors(colors);
	}

	public void setImageDataSource(ImageDataSource imageDataSource) {
		// Drawables from this source are applied only in onPageScrolled, so they show once the
		// pager reports a scroll.
		this.mImageDataSource = imageDataSource;
		invalidate();
	}

	public void setTapToScrollToTopListener(ScrollToTopListener stl) {
		mScrollToTopListener = stl;
	}

	public void setDividerColors(int... colors) {
		mTabStrip.setDividerColors(colors);
	}

	public void setOnPageChangeListener(android.support.v4.view.ViewPager.OnPageChangeListener listener) {
		this.mViewPagerPageChangeListener = listener;
	}

	public void setCustomTabView(int layoutResId, int textViewId) {
		mTabViewLayoutId = layoutResId;
		mTabViewTextViewId = textViewId;
	}

	/**
	 * The pager's adapter must already be set, since populateTabStrip reads its count and titles.
	 * Tabs are built only here, so a changed page set needs another call. Any listener set
	 * directly on the pager before this is replaced by the internal one.
	 */
	public void setViewPager(android.support.v4.view.ViewPager viewPager) {
		mTabStrip.removeAllViews();

		mViewPager = viewPager;
		if (viewPager != null) {
			viewPager.setOnPageChangeListener(new PageChangeListener());
			populateTabStrip();
		}
	}

	/**
	 * Create a default view to be used for tabs. This is called if a custom tab
	 * view is not set via
	 * {@link #setCustomTabView(int, int)}.
	 */
	protected TextView createDefaultTabView(Context context) {
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleTextSize);
		textView.setTextColor(mTabViewTextViewColor);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
		}

		int padding = (int) (TAB_VIEW_PADDING_DIPS * getResources().getDisplayMetrics().density);
		textView.setPadding(0, padding, 0, 0);

		return textView;
	}

	private void populateTabStrip() {
		final PagerAdapter adapter = mViewPager.getAdapter();

		final TabClickListener tabClickListener = new TabClickListener();

		for (int i = 0; i < adapter.getCount(); i++) {
			View tabView = null;
			TextView tabTitleView = null;

			// A custom layout is used only when setCustomTabView ran before setViewPager.
			if (mTabViewLayoutId != 0) {
				tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
				tabTitleView = (TextView) tabView.findViewById(mTabViewTextViewId);
			}

			if (tabView == null) {
				tabView = createDefaultTabView(getContext());
			}

			// If no title view is found inside a custom layout, the root itself serves as the
			// title when it is a TextView.
			if (tabTitleView == null && TextView.class.isInstance(tabView)) {
				tabTitleView = (TextView) tabView;
			}

			tabTitleView.setText(adapter.getPageTitle(i));

			tabTitleView.setGravity(Gravity.CENTER);

			// Widens a short title to the minimum: a title that measures 90 against a minimum of
			// 120 is set 120 wide, while a wider title keeps its width.
			if (mTabMinWidth > 0) {
				int availableWidth = 0;

				tabTitleView.measure(mTabMinWidth + availableWidth,
					tabTitleView.getPaddingTop() + tabTitleView.getPaddingBottom() + tabTitleView.getLineHeight());

				if (tabTitleView.getMeasuredWidth() < mTabMinWidth + availableWidth) {
					tabTitleView.setWidth(mTabMinWidth + availableWidth);
				}
			}

			tabView.setOnClickListener(tabClickListener);

			// Equal weights share the strip's width among the tabs when the strip fills the
			// viewport.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.weight = 1;
			params.gravity = Gravity.CENTER_VERTICAL;
			mTabStrip.addView(tabView, params);

			// Marks the tab of the pager's current page, such as the default index TabbedFragment
			// sets before it calls setViewPager.
			if (i == mViewPager.getCurrentItem()) {
				tabView.setSelected(true);
			}

		}

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (mViewPager != null) {
			scrollToTab(mViewPager.getCurrentItem(), 0);
		}
	}

	private void scrollToTab(int tabIndex, int positionOffset) {
		final int tabStripChildCount = mTabStrip.getChildCount();
		// Ignores positions outside the built tabs, e.g. before setViewPager has built any.
		if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
			return;
		}

		View selectedChild = mTabStrip.getChildAt(tabIndex);
		if (selectedChild != null) {
			// Example: a tab at left 300 with offset 0 and a title offset of 48 scrolls to 252.
			// The first tab with no offset scrolls to its own left edge.
			int targetScrollX = selectedChild.getLeft() + positionOffset;

			if (tabIndex > 0 || positionOffset > 0) {
				// If we're not at the first child and are mid-scroll, make
				// sure
				// we obey the offset
				targetScrollX -= mTitleOffset;
			}

			scrollTo(targetScrollX, 0);
		}
	}

	private class TabClickListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			for (int i = 0; i < mTabStrip.getChildCount(); i++) {
				// Finds the tapped tab's index by identity among the strip's children.
				if (view == mTabStrip.getChildAt(i)) {
					if (mViewPager.getCurrentItem() == i){
						if (mScrollToTopListener != null) {
							mScrollToTopListener.onScrollToTop();
						}
					}
					
					// Jumps without the slide animation. A tap on the current tab reports
					// scroll-to-top first and then selects the same page again.
					mViewPager.setCurrentItem(i, false);

					break;
				}
			}
		}
	}

	private class PageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
		private int scrollState;

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			int tabStripChildCount = mTabStrip.getChildCount();

			if (tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount) {
				return;
			}

			// position is the page at the left of the visible area, and positionOffset is the
			// fraction of the next page shown.
			mTabStrip.onViewPagerPageChanged(position, positionOffset);

			View selectedTitle = mTabStrip.getChildAt(position);

			// The strip follows the drag: halfway (0.5) across a 200 px tab adds 100 px to the
			// target scroll.
			int extraOffset = (selectedTitle != null ? (int) (positionOffset * selectedTitle.getWidth()) : 0);
			scrollToTab(position, extraOffset);

			for (int i = 0; i < mTabStrip.getChildCount(); i++) {
				View rootView = mTabStrip.getChildAt(i);

				// Finds the title inside a custom tab layout, and falls back to the tab view
				// itself for default tabs.
				View tv = rootView.findViewById(mTabViewTextViewId);
				if (tv == null) {
					tv = rootView;
				}

				if (tv != null && tv instanceof TextView) {
					TextView textView = (TextView) tv;

					// The tab for position counts as selected during a drag, so the colours switch
					// once the next page becomes the left-hand one.
					if (i == position) {
						if (mImageDataSource != null) {
							Drawable d = mImageDataSource.getSelectedDrawable(i);
							if (d != null) {
								// Drawables from the image source sit above the title; when the
								// source returns null, the earlier drawable stays.
								textView.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
								textView.setCompoundDrawablePadding(5);
							}
						}
						textView.setTextColor(mTabViewTextViewSelectedColor);
					} else {
						if (mImageDataSource != null) {
							Drawable d = mImageDataSource.getUnselectedDrawable(i);
							if (d != null) {
								textView.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
								textView.setCompoundDrawablePadding(5);
							}
						}
						textView.setTextColor(mTabViewTextViewColor);
					}
				}

			}

			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			scrollState = state;

			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// While a drag or settle is under way, onPageScrolled already moves the indicator and
			// the strip, so only a selection made while idle updates them here.
			if (scrollState == android.support.v4.view.ViewPager.SCROLL_STATE_IDLE) {
				mTabStrip.onViewPagerPageChanged(position, 0);
				scrollToTab(position, 0);
			}

			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageSelected(position);
			}
		}
	}

	public interface TabColorizer {


		int getIndicatorColor(int position);
	}

}
