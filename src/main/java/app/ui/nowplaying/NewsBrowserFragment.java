/*
 * Shows one web page, taken from the "url" argument, in a WebView with a progress bar, titled from
 * the "title" argument or a default news string. The bar shows while a page loads and hides when
 * it finishes. Pressing back stops the page and pauses the view before the default key handling.
 */
package app.ui.nowplaying;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import orion.app.R;
import orion.lib.core.BaseFragment;

public class NewsBrowserFragment extends BaseFragment {

	public static final String URL_EXTRA = "url";
	private WebView webView;

	private String title;
	private String url;
	private View progressBar;

	@Override
	public String getTitle() {
		// title is null until onActivityCreated reads the arguments, so earlier calls get the
		// default.
		return title != null ? title : getString(R.string.MainTabFragment_News);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.browser_fragment, container, false);
		this.webView = (WebView) view.findViewById(R.id.webView);
		this.progressBar = view.findViewById(R.id.progressBar);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
			}

		});
		this.progressBar = view.findViewById(R.id.progressBar);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getArguments() != null) {
			this.url = getArguments().getString(URL_EXTRA);
			this.title = getArguments().getString("title");
		}
		// Without a url nothing loads and the bar is hidden.
		if (url != null) {
			progressBar.setVisibility(View.VISIBLE);
			this.webView.loadUrl(url);
		} else {
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The reset runs before super handles the key, so loading stops whether or not super
		// consumes back.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			resetWebView();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void resetWebView() {
		// This does nothing before onCreateView has set the view.
		if (webView != null) {
			webView.stopLoading();
			webView.loadUrl("");
			webView.onPause();
		}
	}
}
