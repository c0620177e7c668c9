/*
 * Square photo grid cell with a full-bleed image and a delete button in the top-right corner.
 * Constructors call configureSubView, which creates each child only if its field is still null.
 * The delete button starts GONE and stays hidden until its visibility is changed. onMeasure makes
 * height equal width, and onLayout stretches the image over the whole cell and places the button
 * as a fixed square inset by the margin.
 */
package orion.app.ui.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.ui.nowplaying.TabIconUtils;
import util.ViewIds;

import orion.app.R;

public class GridViewPhotoItem extends FrameLayout {
    public ImageView imageView, deleteImageView;

    public GridViewPhotoItem(Context context) {
        super(context);
        configureSubView(context);
    }

    public GridViewPhotoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureSubView(context);
    }

    public GridViewPhotoItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configureSubView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GridViewPhotoItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        configureSubView(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (imageView != null) {
            // The image fills the whole square cell, and CENTER_CROP crops anything that does not
            // match its aspect ratio.
            imageView.layout(0, 0, getWidth(), getHeight());
        }
        if (deleteImageView != null) {
            int width = getResources().getDimensionPixelOffset(R.dimen.DeleteButton_Width);
            int margin = getResources().getDimensionPixelOffset(R.dimen.Commons_ShortViewMargin);
            // The button is a square of side width, inset margin from the top and right edges: for
            // a 200 px cell with width 40 and margin 8 its bounds are (152, 8, 192, 48).
            deleteImageView.layout(getWidth() - width - margin, margin, getWidth() - margin, width + margin);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // heightMeasureSpec is ignored, so the cell is always square, and the children get no
        // measure pass of their own.
        int widthSpec = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(widthSpec, widthSpec);
    }

    private void configureSubView(Context context) {
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setId(ViewIds.nextId());
            imageView.setBackgroundResource(R.drawable.bg_thumbnail_border);
            int padding = (int) getResources().getDimension(R.dimen.ImageView_BorderPadding);
            imageView.setPadding(padding, padding, padding, padding);

            FrameLayout.LayoutParams imageViewLP = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            addView(imageView, imageViewLP);
        }
        // This null check is separate from imageView's, so each child is created independently of
        // the other.
        if (deleteImageView == null) {
            int deletePadding = getResources().getDimensionPixelOffset(R.dimen.DeleteButton_Padding);
            deleteImageView = new ImageView(context);
            deleteImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            deleteImageView.setId(ViewIds.nextId());
            deleteImageView.setBackgroundResource(R.drawable.bg_delete_btn);
            // The padding shrinks the icon inside the button background, and CENTER_CROP scales
            // the icon to fill the padded area.
            deleteImageView.setPadding(deletePadding, deletePadding, deletePadding, deletePadding);
            deleteImageView.setVisibility(GONE);
            TabIconUtils.applyDarkTabIcon(context, deleteImageView, R.drawable.ic_16_delete);

            FrameLayout.LayoutParams deleteImageViewLP = new LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            addView(deleteImageView, deleteImageViewLP);
        }
    }

}
