/*
 * Grid cell that shows one center-cropped image in a 16:9 box sized from the available width.
 * Every constructor calls configureSubView, which adds the padded ImageView with a fresh view ID.
 * onMeasure ignores the height spec and does not measure the child. onLayout runs the normal frame
 * layout and then places the image over the same 16:9 area.
 */
package orion.app.ui.appbongda;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import util.ViewIds;

import orion.app.R;

public class BongdaLiveTVItemView extends FrameLayout
{
    public ImageView imageView;

    public BongdaLiveTVItemView(final Context context)
    {
        super(context);
        this.configureSubView(context);
    }

    public BongdaLiveTVItemView(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        this.configureSubView(context);
    }

    @TargetApi(21)
    public BongdaLiveTVItemView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.configureSubView(context);
    }

    public BongdaLiveTVItemView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        this.configureSubView(context);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
    {
        // Height follows the width at a 16:9 ratio
        final int parentW = MeasureSpec.getSize(widthMeasureSpec);
        // Integer math truncates the height; for example, a width of 1080 gives 1080 * 9 / 16 =
        // 607.
        this.setMeasuredDimension(parentW, parentW * 9 / 16);
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b)
    {
        super.onLayout(changed, l, t, r, b);
        if (this.imageView != null)
            this.imageView.layout(0, 0, this.getWidth(), 9 * this.getWidth() / 16);
    }

    private void configureSubView(final Context context)
    {
        // The null check keeps the image from being added more than once.
        if (this.imageView == null)
        {
            this.imageView = new ImageView(context);
            this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            this.imageView.setId(ViewIds.nextId());
            this.imageView.setBackgroundResource(R.drawable.bg_live_tv_grid_item);
            // getDimension returns pixels as a float, and the cast truncates it before the value
            // is used as equal padding on all four sides.
            int padding = (int) this.getResources().getDimension(R.dimen.Commons_ViewMargin);
            imageView.setPadding(padding, padding, padding, padding);

            // -1 is MATCH_PARENT in both directions.
            final FrameLayout.LayoutParams itemViewParams = new FrameLayout.LayoutParams(-1, -1);
            this.addView(this.imageView, itemViewParams);
        }
    }
}
