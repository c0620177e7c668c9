/*
 * Square grid cell showing an image with a one-line centered caption across its bottom edge.
 * configureSubView adds the image, a tinted dim strip and the title in that order, so the strip
 * draws over the image and the text draws over the strip. onMeasure forces a square. onLayout
 * stretches the image over the whole cell and pins the strip and the title to the bottom, each
 * with its own height resource.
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

import util.ViewIds;

import orion.app.R;

public class GridViewSquareItem extends FrameLayout {
    public ImageView imageView;
    public TextView title;
    public View dimView;

    public GridViewSquareItem(Context context) {
        super(context);
        configureSubView(context);
    }

    public GridViewSquareItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureSubView(context);
    }

    public GridViewSquareItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configureSubView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GridViewSquareItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        configureSubView(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // heightMeasureSpec is ignored, so the cell is as tall as it is wide and children are not
        // measured.
        int widthSpec = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(widthSpec, widthSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int titleH = getResources().getDimensionPixelOffset(R.dimen.GridItem_TitleTextViewHeight);
        // The strip and title heights come from separate resources; if dimViewH is less than
        // titleH, the caption extends above the tinted area.
        int dimViewH = getResources().getDimensionPixelOffset(R.dimen.GridItem_DimViewHeight);
        if (imageView != null) {
            imageView.layout(0, 0, getWidth(), getHeight());
        }
        if (dimView != null) {
            // For a 200 px cell with dimViewH 50, the strip covers (0, 150, 200, 200).
            dimView.layout(0, getHeight() - dimViewH, getWidth(), getHeight());
        }
        if (title != null) {
            // With titleH 40 the title gets (0, 160, 200, 200), and Gravity.CENTER centers the
            // text inside that box.
            title.layout(0, getHeight() - titleH, getWidth(), getHeight());
        }
    }

    private void configureSubView(Context context) {
        // This single null check guards all three children, so repeated calls add nothing.
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setId(ViewIds.nextId());
            imageView.setBackgroundResource(R.drawable.bg_thumbnail_border);
            int padding = (int) getResources().getDimension(R.dimen.ImageView_BorderPadding);
            imageView.setPadding(padding, padding, padding, padding);

            FrameLayout.LayoutParams imageViewLP = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            addView(imageView, imageViewLP);

            dimView = new View(context);
            dimView.setBackgroundColor(getResources().getColor(R.color.GridItem_DimViewBgColor));
            // WRAP_CONTENT has no effect on the final bounds, because onLayout gives the strip
            // explicit coordinates.
            FrameLayout.LayoutParams viewLP = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            addView(dimView, viewLP);

            title = new TextView(context);
            title.setTextColor(getResources().getColor(R.color.GridItem_TitleTextColor));
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.GridItem_TitleTextSize));
            title.setMaxLines(1);
            title.setGravity(Gravity.CENTER);
            title.setEllipsize(TextUtils.TruncateAt.END);
            title.setId(ViewIds.nextId());
            FrameLayout.LayoutParams titleLP = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            titleLP.gravity = Gravity.CENTER;
            addView(title, titleLP);
        }
    }

}
