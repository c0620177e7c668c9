/*
 * Drives the login screen: it shows the product header, decides from the saved session whether to
 * resume a Facebook login, and offers Facebook and guest sign-in. Facebook results reach the
 * fragment through the callback manager, which is fed by onActivityResult, and through the profile
 * tracker, which leads into checkUserTrust. After that the fragment logs in a session with a built
 * UserEntry and fetches the backend user, which it hands to the host. Guest sign-in tries a login,
 * falls back to registration, then logs in again. Async callbacks update views through
 * runOnUiThread, and the host activity is cast to AppIntroActivity, so it must be one.
 */
package orion.app.ui.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import app.ui.nowplaying.ApiCallback2;
import app.ui.nowplaying.AppSettings;
import app.ui.nowplaying.DialogUtils;
import app.ui.nowplaying.GuestLogin;
import app.ui.nowplaying.ImageLoader;
import app.ui.nowplaying.Logger;
import app.ui.nowplaying.ServiceLocator;
import app.ui.nowplaying.SessionManager;
import app.ui.nowplaying.UserEntryFactory;
import app.ui.nowplaying.UserEntryServiceHolder;

import orion.app.R;
import orion.app.ui.intro.AppIntroActivity;
import orion.lib.core.AppContext;
import orion.lib.core.EmptyDialogCallback;
import orion.lib.services.user.model.UserEntry;
import orion.lib.services.user.model.UserProfile;

public class LoginFragment extends Fragment implements View.OnClickListener {

    private View loginButtonsContainer;
    private View progressView;

    private ImageView avatarImageView;
    private TextView avatarTitleView;

    private LoginButton fbLoginButton;
    private View fbProgressView;

    private View guestLoginContainer;
    private Button guestLoginButton;
    private View guestProgressView;

    private CallbackManager callbackManager;
    private ProfileTracker profileTracker;

    /**
     * Set true when guest sign-in starts and false when a Facebook token login starts;
     * checkUserTrust reads it to skip the trust check for guests.
     */
    private boolean guestLogin;
    /**
     * Last non-null profile reported by the tracker, used once the trust check ends without an
     * error.
     */
    private Profile currentProfile;

    private SessionManager.SessionListener sessionListener = new SessionManager.SessionListener() {


    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.login_activity, container, false);

        loginButtonsContainer = v.findViewById(R.id.login_buttons_container);
        progressView = v.findViewById(R.id.progressView);

        avatarImageView = (ImageView) v.findViewById(R.id.AvatarImageView);
        avatarTitleView = (TextView) v.findViewById(R.id.AvatarTitleView);

        fbLoginButton = (LoginButton) v.findViewById(R.id.fb_login_button);
        fbProgressView = v.findViewById(R.id.fbProgressView);

        guestLoginContainer = v.findViewById(R.id.guest_login_container);
        guestLoginButton = (Button) v.findViewById(R.id.guest_login_button);
        guestProgressView = v.findViewById(R.id.guestProgressView);

        // Only the guest button gets this listener; the Facebook LoginButton runs its own flow
        // through the registered callback.
        guestLoginButton.setOnClickListener(this);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created here, before loginWithFacebook registers the button callback on it;
        // onActivityResult forwards results to it.
        callbackManager = CallbackManager.Factory.create();

        // The tracker starts tracking when it is constructed, and onDestroy stops it. A null new
        // profile, as after a logout, is ignored, so only a signed-in profile starts the trust
        // check.
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile newProfile) {
                if(newProfile != null){
                    currentProfile = newProfile;
                    checkUserTrust();
                }
            }
        };

        // Keeps the buttons hidden behind the spinner until checkSavedLogin decides; the
        // setLoading(false) in loginWithFacebook reveals them.
        setLoading(true);

        updateUserInfo();
        checkSavedLogin();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (profileTracker != null) {
            profileTracker.stopTracking();
        }

        // Clears the Facebook SDK login state and the stored errors when the fragment goes away.
        LoginManager.getInstance().logOut();
        AppContext.ErrorUtils.clear();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null before onActivityCreated. When it is set, the result from the Facebook login
        // activity reaches the callback registered on fbLoginButton.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == guestLoginButton) {
            loginAsGuest();
        }
    }

    /**
     * Switches between the spinner and the button panel on the UI thread. While loading, the panel
     * is INVISIBLE rather than GONE, so it keeps its space. Only when loading ends are the guest
     * and Facebook options shown or hidden, following AppSettings. Does nothing once the fragment
     * has no activity.
     */
    private void setLoading(final boolean loading) {
        if (getActivity() == null) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressView.setVisibility(loading ? View.VISIBLE : View.GONE);
                loginButtonsContainer.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);

                if (!loading) {
                    if (AppSettings.getInstance().isGuestAllowed()) {
                        guestLoginContainer.setVisibility(View.VISIBLE);
                    } else {
                        guestLoginContainer.setVisibility(View.GONE);
                    }

                    if (AppSettings.getInstance().isFbLoginEnabled()) {
                        fbLoginButton.setVisibility(View.VISIBLE);
                    } else {
                        fbLoginButton.setVisibility(View.GONE);
                    }
                }
            }
        });

    }

    /**
     * Posted to the UI thread because async login callbacks call it; it is skipped when no
     * activity is attached.
     */
    private void setButtonsEnabled(final boolean enabled) {
        if (getActivity() == null) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                guestLoginButton.setEnabled(enabled);
                fbLoginButton.setEnabled(enabled);
            }
        });
    }


    /**
     * An empty name or icon URL leaves that view as the layout set it. The null checks cover views
     * absent from the layout.
     */
    private void updateUserInfo() {

        String productName = AppSettings.getInstance().getName();
        String productIconUrl = AppSettings.getInstance().getProductIcon();

        if (TextUtils.isEmpty(productName) == false) {
            if (avatarTitleView != null) {
                avatarTitleView.setText(productName);
            }
        }

        if (TextUtils.isEmpty(productIconUrl) == false) {
            if (avatarImageView != null) {
                ImageLoader.getInstance().load(avatarImageView, productIconUrl, android.R.color.transparent);
            }
        }
    }

    /**
     * Only a saved Facebook user (loginType compared case-insensitively) whose last user is null
     * or has an empty token goes to checkUserTrust. Every other case goes to loginWithFacebook: no
     * saved user, a non-Facebook user, or a last user with a token. Example: current user
     * "Facebook" and last user null leads to checkUserTrust.
     */
    private void checkSavedLogin() {
        UserEntry currentUser = SessionManager.getInstance().getCurrentUser();

        if (currentUser != null) {
            // Every login path saves its user with the loginType it signed in with.
            if (currentUser.loginType.equalsIgnoreCase("facebook")) {
                UserEntry accessToken = SessionManager.getInstance().getLastUser();
                if (accessToken != null && !TextUtils.isEmpty(accessToken.token)) {
                    loginWithFacebook();
                } else {
                    checkUserTrust();
                }
            } else {
                loginWithFacebook();
            }
        } else {
            loginWithFacebook();
        }
    }

    /**
     * With a session already logged in, it hands over through enterApp and registers nothing.
     * Otherwise it reveals the buttons and registers the button callback. The success callback
     * only logs, so the login itself goes on when the profile tracker reports the new profile.
     */
    public void loginWithFacebook() {

        if (SessionManager.getInstance().isLoggedIn()) {
            enterApp();
            return;
        }

        setLoading(false);

        fbLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                handleLoginSuccess(loginResult);
            }

            @Override
            public void onCancel() {

                Logger.info("Login Facebook has been cancelled");
            }

            @Override
            public void onError(FacebookException e) {
                // A cancel only logs and leaves the buttons usable; an error shows the failure
                // dialog with the SDK message.
                showFailureDialog(e.getMessage(), false);
            }

            public void handleLoginSuccess(LoginResult loginResult) {
                Logger.info("Login Facebook success");
            }
        });
    }

    /**
     * Resets every progress indicator and re-enables both buttons so the user can retry. The
     * dialog text comes from ErrorUtils for the given throwable.
     */
    private void showLoginError(Throwable e, final boolean isExitWhenTapDone) {
        setLoading(false);
        setFbProgressVisible(false);
        setGuestProgressVisible(false);
        setButtonsEnabled(true);
        showFailureDialog(AppContext.ErrorUtils.getErrorMessage(e), isExitWhenTapDone);
    }

    private void showFailureDialog(String error, final boolean isExitWhenTapDone) {
        setLoading(false);
        setFbProgressVisible(false);
        setGuestProgressVisible(false);
        // Drops the Facebook SDK session before the dialog, so the next attempt starts a fresh SDK
        // login.
        LoginManager.getInstance().logOut();
        // A fragment that has left its activity has no resources or activity for the dialog.
        if (!isAdded()) return;

        String errorMessage = getResources().getString(R.string.login_failed);
        // With isExitWhenTapDone, the activity finishes when OK is tapped. Every caller here
        // passes false.
        DialogUtils.showDialog(getActivity(), errorMessage, error, R.string.Commons_Ok, -1, new EmptyDialogCallback() {
            @Override
            public void onDialogShow(DialogInterface dialog) {
                if (isExitWhenTapDone) {
                    getActivity().finish();
                }
            }
        });
    }


    /**
     * Needs both a current access token and a profile; without either nothing happens, and the UI
     * stays as it is.
     */
    private void loginWithProfile(Profile profile) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null && profile != null) {
            loginWithFacebookToken(profile, accessToken.getToken());
        }
    }
    private void loginWithFacebookToken(Profile profile, String fbToken) {
        guestLogin = false;

        UserEntry userEntry = new UserEntry();
        userEntry.name = profile.getName();
        userEntry.userId = profile.getId();
        userEntry.token = fbToken;
        userEntry.avatarUrl = String.format("http://graph.facebook.com/%s/picture?width=512&height=512", userEntry.userId);
        userEntry.loginType = "facebook";
        setFbProgressVisible(true);
        loginWithUserEntry(userEntry);
    }

    private void setFbProgressVisible(boolean isVisible) {
        if (fbProgressView != null) {
            fbProgressView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    private void setGuestProgressVisible(boolean isVisible) {
        if (guestProgressView != null) {
            guestProgressView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Disables both buttons for the whole request. Success continues with the backend user fetch;
     * an error goes through showLoginError, which re-enables the buttons. Only
     * loginWithFacebookToken calls this, which is why the logs say facebook.
     */
    private void loginWithUserEntry(final UserEntry entry) {
        setButtonsEnabled(false);

        SessionManager.getInstance().login(entry, new SessionManager.SessionListener() {
            @Override
            public void onSuccess() {
                Logger.info("Login with facebook success");
                fetchAppUser(entry.userId);
            }

            @Override
            public void onError(Throwable error) {
                Logger.info("Login with facebook failed");
                showLoginError(error, false);
            }
        });
    }

    /**
     * Looks up the backend user by the Facebook user id and stores it as the current user. It then
     * passes that user to the host. If the fragment has detached by then, the session is still
     * updated but the host is not told.
     */
    private void fetchAppUser(String fbUserId) {
        UserEntryFactory userEntryFactory = new UserEntryFactory(ServiceLocator.getInstance().getApiClient());

        userEntryFactory.create().loadById(fbUserId, null, new ApiCallback2<UserEntry>() {
            @Override
            public void onSuccess(UserEntry result) {
                // the backend's record doesn't say how the user signed in
                result.loginType = "facebook";
                SessionManager.getInstance().setCurrentUser(result);

                if (getActivity() != null) {
                    ((AppIntroActivity) getActivity()).onUserReady(result);
                }
            }

            @Override
            public void onError(Throwable reason) {
                showLoginError(reason, false);
            }
        });
    }

    private void loginAsGuest() {

        guestLogin = true;


        setGuestProgressVisible(true);

        final String usernameVendorId = AppSettings.getInstance().getVendorId();

        final String guestUsername = String.format("%s@loopback.device.com", usernameVendorId);
        Logger.info("Device Username:" + guestUsername);

        UserEntryServiceHolder.getUserEntryService().login(usernameVendorId, usernameVendorId, new ApiCallback2<UserProfile>() {
            @Override
            public void onSuccess(UserProfile result) {
                Logger.info("Login as Guest success");
                // Stores a device-type entry holding the token and id from the response, then
                // enters the app.
                UserEntry u = new UserEntry();
                u.name = usernameVendorId;
                u.loginType = "device";
                u.token = result.token;
                u.userId = result.userId;
                SessionManager.getInstance().setCurrentUser(u);

                enterApp();
            }

            @Override
            public void onError(Throwable reason) {
                registerGuest(usernameVendorId, usernameVendorId, guestUsername);
            }
        });

    }

    private void registerGuest(final String username, final String password, final String guestUsername) {
        UserEntryServiceHolder.getUserEntryService().register(username, password, guestUsername, new ApiCallback2<UserProfile>() {
            @Override
            public void onSuccess(UserProfile result) {
                Logger.info("Register as Guest success");
                loginGuest(username, password);
            }

            @Override
            public void onError(Throwable error) {
                // A failed registration is only logged; the login that follows decides the outcome
                // either way.
                Logger.error("Register new guest user error:" + error);

                loginGuest(username, password);

            }
        });
    }

    private void loginGuest(final String userName, final String password) {
        UserEntryServiceHolder.getUserEntryService().login(userName, password, new ApiCallback2<UserProfile>() {
            @Override
            public void onSuccess(UserProfile result) {
                Logger.info("Login as Guest success");
                UserEntry u = new UserEntry();
                u.name = userName;
                u.loginType = "device";
                u.token = result.token;
                u.userId = result.userId;
                SessionManager.getInstance().setCurrentUser(u);

                enterApp();
            }

            @Override
            public void onError(Throwable error) {
                Logger.error("Login guest user error:" + error);
                // Ends the guest chain; the re-enabled buttons let the user try again.
                showLoginError(error, false);
            }
        });
    }

    /**
     * Asks the host AppIntroActivity to fetch the user; without an activity it only logs.
     */
    public void enterApp() {
        if (getActivity() != null) {
            ((AppIntroActivity) getActivity()).fetchUser();
        } else {
            Logger.info("The current context is not found to check user trusted");
        }
    }

    /**
     * Guests skip the check and go straight to the host's fetchUser. Other users go through
     * GuestLogin.loginAsGuest, whose onError decides what follows.
     */
    private void checkUserTrust() {
        if (guestLogin) {
            if (getActivity() != null) {
                ((AppIntroActivity) getActivity()).fetchUser();
            } else {
                Logger.info("The current context is not found to check user trusted");
            }
            return;
        }
        GuestLogin.getInstance().loginAsGuest(getActivity(), new GuestLogin.AuthCallback() {
            @Override
            public void onError(Throwable givenApiError) {
                // A non-null error schedules the whole check again after 500 ms on the main
                // looper, and this repeats for as long as errors come back.
                if (givenApiError != null) {
                    // retry the check after a short delay
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkUserTrust();
                        }
                    }, 500);
                } else {
                    // A null error means the check passed. A profile already tracked is used for
                    // the token login; otherwise the Facebook button flow is set up again.
                    if(currentProfile != null){
                        loginWithProfile(currentProfile);
                    } else {
                        loginWithFacebook();
                    }
                }
            }
        });
    }
}
