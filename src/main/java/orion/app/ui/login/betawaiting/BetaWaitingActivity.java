/*
 * Shows a beta waiting screen with how many users are ahead of and behind this one in the queue.
 * The counts come from three values read from the launching intent. While alive, the activity is
 * registered on the event bus and recomputes the counts when a status update changes the queued
 * count or the beta limit.
 */
package orion.app.ui.login.betawaiting;

import android.os.Bundle;
import android.widget.TextView;

import app.ui.nowplaying.EventBus;
import app.ui.nowplaying.Subscribe;

import orion.app.R;
import orion.app.pushnotification.UpdateStatus;
import orion.app.ui.login.BaseLoginActivity;

public class BetaWaitingActivity extends BaseLoginActivity {

    /**
     * Intent extra keys that the launcher of this activity must use.
     */
    public static final String QUEUE_NUMBER = "queueNumber";
    public static final String BETA_USERS_LIMIT = "betaUsersLimit";
    public static final String QUEUED_USERS_COUNT = "queuedUsersCount";

    private int queueNumber;
    private int betaUsersLimit;
    private int queuedUsersCount;

    @Override
    protected int getLayoutResId() {
        return R.layout.beta_waiting_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getIntent() != null) {
            // Read before super.onCreate, because the base onCreate calls setupViews, which needs
            // these values. Missing extras default to 0.
            queueNumber = getIntent().getIntExtra(QUEUE_NUMBER, 0);
            betaUsersLimit = getIntent().getIntExtra(BETA_USERS_LIMIT, 0);
            queuedUsersCount = getIntent().getIntExtra(QUEUED_USERS_COUNT, 0);
        }
        super.onCreate(savedInstanceState);
        EventBus.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    @Override
    protected void setupViews() {
        TextView frontUsersCountView = (TextView) findViewById(R.id.frontUsersCountTextView);
        TextView behindUsersCountView = (TextView) findViewById(R.id.behindUsersCountTextView);

        // Ahead is the position minus the beta limit, and behind is the queued count minus ahead,
        // each shown floored at 0. Example: queueNumber 120, limit 100 and queued 150 give 20
        // ahead and 130 behind. With queueNumber 80, front is -20, so the screen shows 0 ahead and
        // 170 behind.
        int front = queueNumber - betaUsersLimit;
        frontUsersCountView.setText(Math.max(0, front) + "");
        behindUsersCountView.setText(Math.max(0, queuedUsersCount - front) + "");
    }

    /**
     * Only the queued count and the beta limit change here, never queueNumber. Any other action
     * still redraws with the unchanged values.
     */
    @Subscribe
    public void gcmSystemNotificationActionEvent(UpdateStatus updateStatus) {
        if (updateStatus.action == UpdateStatus.ST_QUEUE_USERS_COUNT) {
            // new queued users count
            queuedUsersCount = updateStatus.value;
        } else if (updateStatus.action == UpdateStatus.ST_BETA_USERS_LIMIT) {
            // new beta users limit
            betaUsersLimit = updateStatus.value;
        }

        setupViews();
    }
}
