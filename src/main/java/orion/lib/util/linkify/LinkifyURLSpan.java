/*
 * URL span that hands clicks to a LinkClickListener instead of opening the link, and draws it in a
 * chosen color.
 */
package orion.lib.util.linkify;

import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import app.ui.nowplaying.Logger;

public class LinkifyURLSpan extends URLSpan {

	LinkClickListener listener;
	int linkColor;

	public LinkifyURLSpan(String url, int linkColor, LinkClickListener listener) {
		super(url);
		this.listener = listener;
		this.linkColor = linkColor;
	}

	@Override
	public void onClick(View widget) {
		String url = getURL();
        Logger.log("Click on url:"+url);
        if (listener != null) {
        	listener.onLinkClick(url);
        }
       
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		
		// Runs after super so that the custom color replaces the default link color.
		ds.setColor(linkColor);
	}
}
