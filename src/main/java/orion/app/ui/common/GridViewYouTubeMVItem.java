/*
 * Video grid cell stacking a 16:9 thumbnail over three single-line text rows: a title, a subtitle,
 * and a second subtitle with its own background color. configureSubView builds them once, guarded
 * by imageView being null. onMeasure and onLayout read the same dimension resources, so the row
 * heights must match between them. onMeasure adds four margins while onLayout uses three as gaps,
 * which leaves one margin of empty space below the last row.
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

import util.ViewIds;

import orion.app.R;

public class GridViewYouTubeMVItem extends FrameLayout {
    public ImageView imageView;
    public TextView title,subTitle1,subTitle2;

    public GridViewYouTubeMVItem(Context context) {
        super(context);
        configureSubView(context);
    }

    public GridViewYouTubeMVItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureSubView(context);
    }

    public GridViewYouTubeMVItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configureSubView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GridViewYouTubeMVItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        configureSubView(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // heightMeasureSpec is ignored and children are not measured here.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int titleTextViewHeight = getResources().getDimensionPixelOffset(R.dimen.GridItem_MVTitleTextViewHeight_20);
        int subTitle1TextViewHeight = getResources().getDimensionPixelOffset(R.dimen.GridItem_MVSubTitleTextViewHeight);
        int subTitle2TextViewHeight = getResources().getDimensionPixelOffset(R.dimen.GridItem_MVSubTitleTextViewHeight);
        int textPadding = getResources().getDimensionPixelOffset(R.dimen.Commons_ShortViewMargin);
        // The height is thumbnail plus three rows plus four margins. For width 320, title 24,
        // subtitles 20 each and margin 8: 180 + 24 + 20 + 20 + 32 = 276.
        setMeasuredDimension(width, width * 9 / 16 + titleTextViewHeight+subTitle1TextViewHeight+subTitle2TextViewHeight + textPadding * 4);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int margin = getResources().getDimensionPixelOffset(R.dimen.Commons_ShortViewMargin);
        int subTitle1TextViewHeight = getResources().getDimensionPixelOffset(R.dimen.GridItem_MVSubTitleTextViewHeight);
        int subTitle2TextViewHeight = getResources().getDimensionPixelOffset(R.dimen.GridItem_MVSubTitleTextViewHeight);
        int titleTextViewHeight = getResources().getDimensionPixelOffset(R.dimen.GridItem_MVTitleTextViewHeight_20);
        // This uses the same truncating 9/16 formula as onMeasure, so the rows line up with the
        // measured height.
        int imageViewHeight = getWidth() * 9 / 16;
        if (imageView != null) {
            imageView.layout(0, 0, getWidth(), imageViewHeight);
        }
        if (title != null) {
            // The title starts one margin below the thumbnail, and its right edge lies margin past
            // the cell width. In the example above its bounds are (0, 188, 328, 212).
            title.layout(0, imageViewHeight+ margin, getWidth() + margin, imageViewHeight+titleTextViewHeight+margin);
        }
        if (subTitle1 != null) {
            // Two margins sit above subtitle1, which puts one margin of gap after the title: (0,
            // 220, 328, 240) in the example.
            subTitle1.layout(0, imageViewHeight+titleTextViewHeight+ margin*2  , getWidth() + margin, imageViewHeight+titleTextViewHeight+margin*2+subTitle1TextViewHeight);
        }
        if (subTitle2 != null) {
            // The right edge simplifies to 120 px whatever the cell width, and the row starts a
            // further margin down: (0, 248, 120, 268), leaving 8 px of the 276 px height unused.
            subTitle2.layout(0, imageViewHeight+titleTextViewHeight+margin*2+subTitle1TextViewHeight+margin ,getWidth()-(getWidth()-120), imageViewHeight+titleTextViewHeight+margin*2+subTitle1TextViewHeight+margin+subTitle2TextViewHeight);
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

            title = new TextView(context);
            title.setTextColor(getResources().getColor(R.color.GridItem_AlbumTitleTextColor));
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.GridItem_TitleTextSize));
            // setLines(1) fixes each row at exactly one line of height, which matches the fixed
            // row heights used in the measure and layout code.
            title.setMaxLines(1);
            title.setLines(1);
            title.setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
            title.setEllipsize(TextUtils.TruncateAt.END);
            title.setId(ViewIds.nextId());
            FrameLayout.LayoutParams subTitleLP = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            subTitleLP.gravity = Gravity.START|Gravity.CENTER_VERTICAL;
            addView(title, subTitleLP);

            subTitle1 = new TextView(context);
            subTitle1.setTextColor(getResources().getColor(R.color.GridItem_AlbumTitleTextColor));
            subTitle1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.GridItem_SubTitleTextSize));
            subTitle1.setMaxLines(1);
            subTitle1.setLines(1);
            subTitle1.setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
            subTitle1.setEllipsize(TextUtils.TruncateAt.END);
            subTitle1.setId(ViewIds.nextId());
            FrameLayout.LayoutParams titleLP = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            titleLP.gravity = Gravity.START|Gravity.CENTER_VERTICAL;
            addView(subTitle1, titleLP);

            subTitle2 = new TextView(context);
            subTitle2.setTextColor(getResources().getColor(R.color.color3));
            subTitle2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.GridItem_SubTitleTextSize));
            subTitle2.setMaxLines(1);
            subTitle2.setLines(1);
            // The text is centered inside the fixed 120 px box that onLayout gives this row, over
            // the background color set below.
            subTitle2.setGravity(Gravity.CENTER);
            subTitle2.setEllipsize(TextUtils.TruncateAt.END);
            subTitle2.setId(ViewIds.nextId());
            subTitle2.setBackgroundColor(getResources().getColor(R.color.youtube_bg_color));
            FrameLayout.LayoutParams subTitle2LP = new LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            subTitle2LP.gravity = Gravity.CENTER;
            addView(subTitle2, subTitle2LP);



        }

    }

}
