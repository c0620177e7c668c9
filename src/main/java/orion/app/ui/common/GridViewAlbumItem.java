/*
 * Album grid cell that builds its children in code: a square cover image, an overflow icon, and
 * one-line title and subtitle rows. Every constructor calls configureSubView, which adds the
 * children once, guarded by imageView being null. onMeasure makes the cell as tall as its width
 * plus the two text row heights. onLayout then places each child by hand, stacking the texts under
 * the cover and reserving room on the right for the icon unless it is GONE.
 */
package orion.app.ui.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.nowplaying.TabIconUtils;
import util.ViewIds;

import orion.app.R;

public class GridViewAlbumItem extends FrameLayout {
    public ImageView imageView;
    public ImageView moreImageView;
    public TextView title, subTitle;

    /**
     * All four constructors call configureSubView, so the children exist whether the cell is
     * created in code or inflated.
     */
    public GridViewAlbumItem(Context context) {
        super(context);
        configureSubView(context);
    }

    public GridViewAlbumItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureSubView(context);
    }

    public GridViewAlbumItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configureSubView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GridViewAlbumItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        configureSubView(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // heightMeasureSpec is ignored and super.onMeasure is not called, so the children get no
        // measure pass and onLayout sets their bounds directly. For a width of 300 px with title
        // and subtitle rows of 40 and 30 px, the cell measures 300 x 370.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width
                + getResources().getDimensionPixelOffset(R.dimen.GridItem_AlbumTitleTextViewHeight)
                + getResources().getDimensionPixelOffset(R.dimen.GridItem_AlbumSubTitleTextViewHeight)
        );
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // super.onLayout runs first, so the explicit layout calls below replace whatever
        // FrameLayout placement it produced.
        super.onLayout(changed, left, top, right, bottom);
        int margin = getResources().getDimensionPixelOffset(R.dimen.Commons_ShortViewMargin);
        int titleH = getResources().getDimensionPixelOffset(R.dimen.GridItem_AlbumTitleTextViewHeight);
        int subTitleH = getResources().getDimensionPixelOffset(R.dimen.GridItem_AlbumSubTitleTextViewHeight);
        int width;
        // width is the horizontal space reserved for the icon: zero when the icon is GONE, so the
        // text rows then reach the right edge plus margin.
        if (moreImageView.getVisibility() == View.GONE) {
            width = 0;
        }else {
            width = (int) getResources().getDimension(R.dimen.Commons_MoreButtonWidth);
        }
        if (imageView != null) {
            // The cover is a square whose side is the cell width, matching the width term in
            // onMeasure.
            imageView.layout(0, 0, getWidth(), getWidth());
        }
        if (moreImageView != null) {
            // The icon gets a square of side width in the bottom-right corner, with its left edge
            // pushed right by margin; for a 300 x 370 cell with width 48 and margin 8 its bounds
            // are (260, 322, 300, 370).
            moreImageView.layout(getWidth() - width + margin, getHeight() - width, getWidth(), getHeight());
        }
        if (title != null) {
            // The title starts margin below the top of the title band and ends where the subtitle
            // band begins; with titleH 40, subTitleH 30 and the numbers above it gets (0, 308,
            // 260, 340).
            title.layout(0, getHeight() - titleH - subTitleH + margin, getWidth() - width + margin, getHeight() - subTitleH);
        }
        if (subTitle != null) {
            // The subtitle fills the bottom subTitleH pixels, giving (0, 340, 260, 370) in the
            // same example.
            subTitle.layout(0, getHeight() - subTitleH, getWidth() - width + margin, getHeight());
        }
    }

    /**
     * Children are added in the order image, icon, title, subtitle, which is also their drawing
     * order. The imageView null check stops a second call from adding duplicates.
     */
    private void configureSubView(Context context) {
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setId(ViewIds.nextId());
            imageView.setBackgroundResource(R.drawable.bg_thumbnail_border);
            // The padding insets the bitmap, so the border background stays visible in a ring of
            // that width around the image.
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
            // A single line with an end ellipsis keeps long text inside the fixed row height that
            // onMeasure reserves.
            title.setMaxLines(1);
            title.setGravity(Gravity.START);
            title.setEllipsize(TextUtils.TruncateAt.END);
            title.setId(ViewIds.nextId());
            FrameLayout.LayoutParams titleLP = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            titleLP.gravity = Gravity.START;
            addView(title, titleLP);

            subTitle = new TextView(context);
            subTitle.setTextColor(getResources().getColor(R.color.GridItem_AlbumSubTitleTextColor));
            subTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.GridItem_SubTitleTextSize));
            subTitle.setMaxLines(1);
            subTitle.setGravity(Gravity.START);
            subTitle.setEllipsize(TextUtils.TruncateAt.END);
            subTitle.setId(ViewIds.nextId());
            FrameLayout.LayoutParams subTitleLP = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            subTitleLP.gravity = Gravity.START;
            addView(subTitle, subTitleLP);
        }
    }

}
