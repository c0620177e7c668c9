package orion.app.library.notificationbadge;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * An action view with a round red badge in its top right corner that shows a count, such as the
 * number of unread notifications. The badge hides at 0 and shows "99+" above 99.
 */
public class NotificationActionView extends FrameLayout {

    private static final int MAX_SHOWN = 99;

    private final TextView badge;
    private int count;

    public NotificationActionView(Context context) {
        this(context, null);
    }

    public NotificationActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(9 * density);

        badge = new TextView(context);
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badge.setGravity(Gravity.CENTER);
        badge.setMinWidth((int) (18 * density));
        badge.setPadding((int) (4 * density), 0, (int) (4 * density), 0);
        badge.setBackgroundDrawable(background);
        badge.setVisibility(View.GONE);
        addView(badge, new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (18 * density), Gravity.TOP | Gravity.RIGHT));
    }

    public void setCount(int count) {
        this.count = count;
        badge.setText(count > MAX_SHOWN ? MAX_SHOWN + "+" : String.valueOf(count));
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // Keep the badge above an icon added after it.
        badge.bringToFront();
    }

    public int getCount() {
        return count;
    }
}
