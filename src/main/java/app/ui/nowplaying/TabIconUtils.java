/*
 * Builds tinted icon Drawables for tabs and touch-responsive ImageViews, passing images and colors
 * to IconTinter. The get methods return one Drawable per call: some tint with a given color
 * resource, others map a TabState to a color. The apply methods build a highlighted and a normal
 * Drawable once and show one of them. They then install a touch listener that swaps between the
 * two as presses begin and end.
 */
package app.ui.nowplaying;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import orion.app.R;

/**
 * Handles the creation of application Drawable icons for tabs and stateful
 * ImageViews.
 * 
 * 
 */
public class TabIconUtils {
	public static Drawable getSelectedTabDrawable(Context context, int imageResource){
		// Tints with the selected-tab text color, so the icon matches the tab label.
		return getTintedDrawable(context, imageResource, R.color.tab_text_selected_color);
	}
	public static Drawable getTabDrawable(Context context, int imageResource){
		return getTintedDrawable(context, imageResource, R.color.tab_text_color);
	}	
	public static Drawable getHighlightedDrawable(Context context, int imageResource){
		// HIGHLIGHTED resolves to color1 in resolveStateDrawable.
		return resolveStateDrawable(context, imageResource, TabState.HIGHLIGHTED);
	}
	public static Drawable getNormalDrawable(Context context, int imageResource){
		return resolveStateDrawable(context, imageResource, TabState.NORMAL);
	}

	public static Drawable getAccentDrawable(Context context, int imageResource){
		return getTintedDrawable(context, imageResource, R.color.color4);
	}
	
	public static Drawable getDisabledDrawable(Context context, int imageResource){
		// DISABLE resolves to color2, the same color as NORMAL.
		return resolveStateDrawable(context, imageResource, TabState.DISABLE);
	}
	
	public static Drawable getHighlightedTintDrawable(Context context, int imageResource) {
		// Same color choice as getHighlightedDrawable, but tinted through
		// IconTinter.tintAltWithColor.
		return resolveStateTintDrawable(context, imageResource, TabState.HIGHLIGHTED);
	}
	
	public static Drawable getNormalTintDrawable(Context context, int imageResource) {
		return resolveStateTintDrawable(context, imageResource, TabState.NORMAL);
	}
	
	public static Drawable getTintedDrawable(Context context, int imageResource, int colorResource){
		return IconTinter.tintWithColorResource(context, imageResource, colorResource);
	}
	
	public static Drawable getAltTintedDrawable(Context context, int imageResource, int colorResource) {
		return IconTinter.tintAltWithColorResource(context, imageResource, colorResource);
	}
	
	public static void applyTabIcon(Context context, ImageView imageView, int imageResource){
		// Both Drawables are created once here and shared by every later touch event on this view.
		final ImageView imageViewRef = imageView;
		
		final Drawable highlighted = TabIconUtils.getHighlightedDrawable(context, imageResource);
		final Drawable normal = TabIconUtils.getNormalDrawable(context, imageResource);

		imageViewRef.setImageDrawable(normal);
		// Replaces any touch listener already set on the view.
		imageViewRef.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				// Press-type actions show the highlighted icon; any other action, such as
				// ACTION_UP or ACTION_CANCEL, restores the normal one.
				switch(ev.getAction()){
		            case MotionEvent.ACTION_DOWN:
		            case MotionEvent.ACTION_HOVER_ENTER:
		            case MotionEvent.ACTION_MOVE:
		            case MotionEvent.ACTION_POINTER_DOWN:
		            		imageViewRef.setImageDrawable(highlighted);
		            		break;
					default:
		            		imageViewRef.setImageDrawable(normal);	            		
						break;
				}
				// Returning false leaves the event unconsumed, so the view's own click and press
				// handling still runs.
				return false;
			}
		});			
	}
	
	public static void applyDarkTabIcon(Context context, ImageView imageView, int imageResource){
		final ImageView imageViewRef = imageView;		
		final Drawable highlighted = TabIconUtils.getHighlightedDrawable(context, imageResource);
		// Only the resting icon uses the dark-theme color; the pressed icon is the same as in
		// applyTabIcon.
		final Drawable normal = TabIconUtils.getTintedDrawable(context, imageResource, R.color.normal_color_in_dark_theme);

		imageViewRef.setImageDrawable(normal);
		imageViewRef.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				switch(ev.getAction()){
		            case MotionEvent.ACTION_DOWN:
		            case MotionEvent.ACTION_HOVER_ENTER:
		            case MotionEvent.ACTION_MOVE:
		            case MotionEvent.ACTION_POINTER_DOWN:
		            		imageViewRef.setImageDrawable(highlighted);
		            		break;
					default:
		            		imageViewRef.setImageDrawable(normal);	            		
						break;
				}
				return false;
			}
		});			
	}	
	
	/**
	 * selected is captured when the listener is built, so showing a new state means calling this
	 * method again.
	 */
	public static void applyToggleIcon(Context context, ImageView imageView, int imageResource, final boolean selected, boolean darkTheme){
		final ImageView imageViewRef = imageView;		
		final Drawable highlighted = TabIconUtils.getHighlightedDrawable(context, imageResource);
		// darkTheme picks the dark-theme tint for the resting icon; otherwise the resting icon
		// uses the NORMAL state color.
		final Drawable normal = darkTheme ? TabIconUtils.getTintedDrawable(context, imageResource, R.color.normal_color_in_dark_theme) :  TabIconUtils.getNormalDrawable(context, imageResource);

		imageViewRef.setImageDrawable(selected ? highlighted : normal);
		imageViewRef.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				switch(ev.getAction()){
		            case MotionEvent.ACTION_DOWN:
		            case MotionEvent.ACTION_HOVER_ENTER:
		            case MotionEvent.ACTION_MOVE:
		            case MotionEvent.ACTION_POINTER_DOWN:
		            		// A press shows the opposite of the current state: a selected icon
		            		// shows normal while held and returns to highlighted on release.
		            		imageViewRef.setImageDrawable(selected ? normal : highlighted);
		            		break;
					default:
		            		imageViewRef.setImageDrawable(selected ? highlighted : normal);	            		
						break;
				}
				return false;
			}
		});			
	}	
	
	private static Drawable resolveStateDrawable(Context context, int imageResource, TabState state){
		final Drawable tinted = 
				IconTinter.tintWithColor(
						context, 
						imageResource, 
						(state == TabState.HIGHLIGHTED ? 
							context.getResources().getColor(R.color.color1) :
							(state == TabState.NORMAL ? context.getResources().getColor(R.color.color2) : context.getResources().getColor(R.color.color2)) 
						)
				);
		return tinted;
	}	
	
	/**
	 * Uses the same state-to-color choice as resolveStateDrawable, passed to
	 * IconTinter.tintAltWithColor instead.
	 */
	private static Drawable resolveStateTintDrawable(Context context, int imageResource, TabState state){
		final Drawable tinted = 
				IconTinter.tintAltWithColor(
						context, 
						imageResource, 
						(state == TabState.HIGHLIGHTED ? 
							context.getResources().getColor(R.color.color1) :
							(state == TabState.NORMAL ? context.getResources().getColor(R.color.color2) : context.getResources().getColor(R.color.color2)) 
						)
				);
		return tinted;
	}	
}
