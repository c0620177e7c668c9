/*
 * Callback for a tap on the tab that is already selected.
 */
package orion.lib.core.widget;

public interface ScrollToTopListener {

	public void onScrollToTop();
}
