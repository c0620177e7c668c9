/*
 * Shows a blocking screen that the user can leave only by going back to the intro activity. The
 * user can tap the logout button, or an UpdateStatus event with action ST_JOINED can arrive on the
 * EventBus. The activity registers with the EventBus in onCreate and unregisters in onDestroy, so
 * events can only reach it between those two calls. Both exits end in loadUserProfile.
 */
package orion.app.ui.login.userblocking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.ui.nowplaying.EventBus;
import app.ui.nowplaying.Subscribe;
import app.ui.nowplaying.SessionManager;

import orion.app.R;
import orion.app.pushnotification.UpdateStatus;
import orion.app.ui.intro.AppIntroActivity;
import orion.app.ui.login.BaseLoginActivity;

public class UserBlockingActivity extends BaseLoginActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.user_blocking_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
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
        Button closeButton = (Button) findViewById(R.id.logout_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logout runs before the screen switch, so the intro activity starts only after
                // SessionManager.logout has returned.
                SessionManager.getInstance().logout();
                loadUserProfile();
            }
        });
    }

    @Subscribe
    public void gcmSystemNotificationActionEvent(UpdateStatus event) {
        // type 9: user blocking notification
        if (event.action == UpdateStatus.ST_JOINED) {
            loadUserProfile();
        }
    }

    private void loadUserProfile() {
        Intent i = new Intent(this, AppIntroActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP clears only the activities above an AppIntroActivity that is
        // already in the task. finish() removes this screen either way.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        this.finish();
    }
}
