/*
 * A frame with a single child that shows one center-cropped thumbnail filling its whole area, used
 * as a banner page. Each constructor runs configureSubView, which builds and adds the image once.
 * The image is exposed through the public imageView field for adapters to fill.
 */
package orion.app.ui.appbongda.view.bannerItem;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import util.ViewIds;

import orion.app.R;

public class PagerItemView extends FrameLayout {
    public ImageView imageView;

    public PagerItemView(Context context) {
        super(context);
        configureSubView(context);
    }

    public PagerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureSubView(context);
    }

    public PagerItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configureSubView(context);
    }

    @TargetApi(21)
    public PagerItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        configureSubView(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // After the frame's normal layout, the image is forced to span the full 0..width by
        // 0..height area, so a 400x225 page gets a 400x225 image.
        if (imageView != null) {
            imageView.layout(0, 0, getWidth(), getHeight());
        }
    }

    private void configureSubView(Context context) {
        // This guard keeps the image from being created or added twice.
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setId(ViewIds.nextId());
            imageView.setBackgroundResource(R.drawable.bg_thumbnail_no_border);

            // Add view
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            addView(imageView, layoutParams);
        }
    }
}
