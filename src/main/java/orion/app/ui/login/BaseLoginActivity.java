/*
 * Abstract base for the login screens: on creation it fills the avatar title with the configured
 * app name and loads the configured product icon into the avatar image, with a transparent
 * placeholder. It then calls setupViews, an empty hook that subclasses override to bind their own
 * views.
 */
package orion.app.ui.login;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.nowplaying.AppSettings;
import app.ui.nowplaying.ImageLoader;

import orion.app.R;
import orion.lib.core.BaseActivity;

public abstract class BaseLoginActivity extends BaseActivity {
    @Override
    public boolean hasParentContext() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate and before setupViews, so an override of setupViews sees the
        // header already filled.
        loadUserProfile();
        setupViews();
    }

    /**
     * Load the product name and icon
     */
    private void loadUserProfile() {
        //display the product icon
        ImageView avatarImageView = (ImageView) findViewById(R.id.AvatarImageView);
        // Both lookups are used without null checks, so the current layout must contain both ids.
        TextView avatarTitleView = (TextView) findViewById(R.id.AvatarTitleView);

        avatarTitleView.setText(AppSettings.getInstance().getName());

        String productIconUrl = AppSettings.getInstance().getProductIcon();

        ImageLoader.getInstance().load(avatarImageView, productIconUrl, android.R.color.transparent);
    }

    /**
     * Empty by default and called once at the end of onCreate.
     */
    protected void setupViews() {

    }

}
