/*
 * A grid cell with a 16:9 cover image on top and two single-line centered text rows beneath it,
 * title then subtitle. onMeasure fixes the cell height from its width plus both row heights.
 * onLayout then places the three children by hand at those offsets. Each constructor calls
 * configureSubView, which exposes the children through public fields for MusicVideoGridAdapter to
 * fill.
 */
package orion.app.ui.appbongda.view.gridItem;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import util.ViewIds;

import orion.app.R;

public class ItemView extends FrameLayout {
    public ImageView imageView;
    public TextView title;
    public TextView subTitle;

    public ItemView(Context context) {
        super(context);
        configureSubView(context);
    }

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureSubView(context);
    }

    public ItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configureSubView(context);
    }

    @TargetApi(21)
    public ItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        configureSubView(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the offered width is used and the height spec is ignored, so the cell always takes
        // its computed height.
        int width = MeasureSpec.getSize(widthMeasureSpec);

        int titleHeight = getResources().getDimensionPixelOffset(R.dimen.GridItem_MVTitleTextViewHeight_26);
        int subTitleHeight = getResources().getDimensionPixelOffset(R.dimen.GridItem_MVTitleTextViewHeight_20);

        // For example, a width of 320 gives 320*9/16 = 180 for the image plus both row heights.
        // Both rows are counted even when the subtitle is hidden.
        int height = width * 9 / 16 + titleHeight + subTitleHeight;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // super.onLayout runs first so that the manual positions below override FrameLayout's own
        // placement.
        super.onLayout(changed, left, top, right, bottom);

        int margin = (int) getResources().getDimension(R.dimen.Commons_ShortViewMargin);
        int insideMargin = getResources().getDimensionPixelOffset(R.dimen.Commons_ShortViewMargin);
        int titleHeight = getResources().getDimensionPixelOffset(R.dimen.GridItem_MVTitleTextViewHeight_26);
        int subTitleHeight = getResources().getDimensionPixelOffset(R.dimen.GridItem_MVTitleTextViewHeight_20);

        // This must use the same 16:9 ratio as onMeasure, or the text rows would fall outside the
        // measured height.
        int imageViewHeight = getWidth() * 9 / 16;

        if (this.imageView != null) {
            // The image is inset by margin on the left, top and right, but its bottom edge sits at
            // the full 16:9 height, so it ends up margin pixels shorter than that height.
            this.imageView.layout(margin, margin, getWidth() - margin, imageViewHeight);
        }

        if (this.title != null) {
            // The title row runs from insideMargin below the image down to imageViewHeight +
            // titleHeight, so its visible height is titleHeight minus insideMargin.
            this.title.layout(insideMargin, imageViewHeight + insideMargin, getWidth() - insideMargin, imageViewHeight + titleHeight);
        }

        if (this.subTitle != null) {
            // The subtitle row starts where the title row ends and fills the last subTitleHeight
            // pixels of the measured height.
            this.subTitle.layout(insideMargin, imageViewHeight + titleHeight, getWidth() - insideMargin, imageViewHeight + titleHeight + subTitleHeight);
        }
    }

    private void configureSubView(Context context) {
        // Add view
        if (imageView == null) {
            // ImageView
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setId(ViewIds.nextId());
            imageView.setBackgroundResource(R.drawable.bg_thumbnail_no_border);
            FrameLayout.LayoutParams fg = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            addView(imageView, fg);

            // Sub Title
            subTitle = new TextView(context);
            subTitle.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            subTitle.setTextColor(getResources().getColor(R.color.GridItem_AlbumSubTitleTextColor));
            // getDimension already returns pixels, so the size is applied in COMPLEX_UNIT_PX to
            // avoid scaling it a second time.
            subTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.GridItem_SubTitleTextSize));
            // The row holds exactly one line, and END ellipsizing cuts longer text with an
            // ellipsis instead of wrapping it.
            subTitle.setMaxLines(1);
            subTitle.setLines(1);
            subTitle.setGravity(Gravity.CENTER);
            subTitle.setEllipsize(TextUtils.TruncateAt.END);
            subTitle.setId(ViewIds.nextId());
            FrameLayout.LayoutParams subTitleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            subTitleParams.gravity = Gravity.CENTER_HORIZONTAL;
            addView(subTitle, subTitleParams);

            // Title
            title = new TextView(context);
            title.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            title.setTextColor(getResources().getColor(R.color.GridItem_AlbumTitleTextColor));
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.GridItem_TitleTextSize));
            title.setMaxLines(1);
            title.setLines(1);
            title.setGravity(Gravity.CENTER);
            title.setEllipsize(TextUtils.TruncateAt.END);
            title.setId(ViewIds.nextId());
            FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            titleParams.gravity = Gravity.CENTER_HORIZONTAL;
            addView(title, titleParams);
        }

        // This sits outside the null guard, so it runs on every call even though the children are
        // built only once.
        setBackgroundResource(R.drawable.bg_content_grid_item_selector);
    }
}
