/*
 * Video grid cell built in code: a 16:9 thumbnail, an overflow icon, and a two-line title. Each
 * constructor runs configureSubView, which adds the three children once, guarded by imageView
 * being null. onMeasure derives the height from the width alone. onLayout puts the thumbnail at
 * the top and the title and icon in the band below it, always reserving the icon's width on the
 * right.
 */
package orion.app.ui.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.nowplaying.TabIconUtils;
import util.ViewIds;

import orion.app.R;

public class GridViewMVItem extends FrameLayout {
    public ImageView imageView;
    public ImageView moreImageView;
    public TextView title;

    public GridViewMVItem(Context context) {
        super(context);
        configureSubView(context);
    }

    public GridViewMVItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureSubView(context);
    }

    public GridViewMVItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configureSubView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GridViewMVItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        configureSubView(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // heightMeasureSpec is ignored. Integer division drops the fraction: a width of 300 gives
        // 2700 / 16 = 168 px of thumbnail, and with a 56 px title row the cell is 300 x 224.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width * 9 / 16
                + getResources().getDimensionPixelOffset(R.dimen.GridItem_MVTitleTextViewHeight));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int margin = getResources().getDimensionPixelOffset(R.dimen.Commons_ShortViewMargin);
        int titleH = getResources().getDimensionPixelOffset(R.dimen.GridItem_MVTitleTextViewHeight);
        // Unlike the album cell, the icon width is reserved here whatever the icon's visibility.
        int width = (int) getResources().getDimension(R.dimen.Commons_MoreButtonWidth);
        if (imageView != null) {
            // This is the same 9/16 expression as in onMeasure, so the thumbnail ends exactly
            // where the title band begins.
            imageView.layout(0, 0, getWidth(), getWidth() * 9 / 16);
        }
        if (moreImageView != null) {
            // For a 300 x 224 cell with width 48 and margin 8, the icon gets the bottom-right
            // square (260, 176, 300, 224).
            moreImageView.layout(getWidth() - width + margin, getHeight() - width, getWidth(), getHeight());
        }
        if (title != null) {
            // With titleH 56 the title spans (0, 176, 260, 224), overlapping the icon's reserved
            // column by margin.
            title.layout(0, getHeight() - titleH + margin, margin+getWidth() - width, getHeight());
        }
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

            moreImageView = new ImageView(context);
            moreImageView.setScaleType(ImageView.ScaleType.CENTER);
            moreImageView.setId(ViewIds.nextId());
            TabIconUtils.applyTabIcon(context, moreImageView, R.drawable.ic_16_more);

            FrameLayout.LayoutParams moreImageViewLP = new LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            addView(moreImageView, moreImageViewLP);

            title = new TextView(context);
            title.setTextColor(getResources().getColor(R.color.GridItem_AlbumTitleTextColor));
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.GridItem_TitleTextSize));
            // setLines(2) fixes the text height at two lines even for short titles, and vertical
            // centering keeps a one-line title in the middle of the band.
            title.setMaxLines(2);
            title.setLines(2);
            title.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            title.setEllipsize(TextUtils.TruncateAt.END);
            title.setId(ViewIds.nextId());
            FrameLayout.LayoutParams titleLP = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            titleLP.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            addView(title, titleLP);
        }
    }

}
