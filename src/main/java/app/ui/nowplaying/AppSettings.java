/*
 * Keeps one settings object backed by the private "app_settings" SharedPreferences. init loads the
 * stored config and backend address, fetchConfig replaces the config from the server, and most
 * getters read either the in-memory AppConfig or a single preference key. init must run first,
 * because every method that touches prefs or context relies on the fields it sets. Writes use
 * apply, so memory changes at once and the disk write follows in the background. toJson and
 * fromJson copy entries to and from JSON through their public fields.
 */
package app.ui.nowplaying;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import orion.lib.services.installation.model.AccessLogEntry;
import orion.lib.services.user.model.UserEntry;

/**
 * The app's settings: the server app config (the "apps" record whose appId is this package), the
 * flags derived from its layout id, the trust flags of the current user, the device token, the
 * country and the backend address. Everything is kept in SharedPreferences, so a later start has
 * the last config before its own fetch returns. AppConfig2 is the same shared instance.
 */
public class AppSettings {
    private static final String PREFS = "app_settings";
    private static final String DEFAULT_API_BASE_URL = "http://api.example.com/api";

    public static AppSettings getInstance() {
        return AppConfig2.getInstance();
    }

    public interface ConfigCallback {
        void onResult(boolean updated, AppConfig config, Throwable error);
    }

    public interface UserCallback {
        void onResult(UserEntry user, Throwable error);
    }

    public interface AccessLogCallback {
        void onResult(AccessLogEntry entry, Throwable error);
    }

    private Context context;
    private SharedPreferences prefs;
    /**
     * Starts as a fresh AppConfig, so the getters return defaults before init or any fetch; this
     * class only ever replaces it whole.
     */
    private AppConfig config = new AppConfig();
    /**
     * Set only by loadUserEntry; fetchCurrentUser uses it when the session has no user id.
     */
    private String configUserId;

    /**
     * Package-private, so code outside this package must go through getInstance.
     */
    AppSettings() {
    }

    /**
     * Loads the stored config and points ApiEndpoints at the stored backend address.
     */
    public void init(Context context) {
        // Keeps the application context rather than the caller's, so the long-lived singleton
        // holds no reference to an activity.
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String stored = prefs.getString("config", null);
        if (stored != null) {
            try {
                // Parses into a new AppConfig, so keys missing from the stored JSON keep
                // AppConfig's defaults; if parsing fails, the default config from the field stays.
                config = fromJson(new JSONObject(stored), new AppConfig());
            } catch (Exception e) {
                Logger.error("Stored app config is invalid: " + e);
            }
        }
        // Runs even when no address is stored, so ApiEndpoints then points at the built-in
        // default.
        pointEndpoints(prefs.getString("apiBaseUrl", DEFAULT_API_BASE_URL));
    }

    public void fetchConfig(ConfigCallback callback) {
        // Uses the package name as appId, so the result is also stored through setConfig.
        fetchConfig(context.getPackageName(), callback);
    }

    /**
     * Fetches the config of the app with this appId; only this app's own config is stored.
     */
    public void fetchConfig(final String appId, final ConfigCallback callback) {
        JSONObject where = JsonUtils.wrap(appId, "appId");
        new AppConfigFactory(ServiceLocator.getInstance().getApiClient()).create()
                .load(0, 1, null, where, null, new ListCallback<AppConfig>() {
                    @Override
                    public void onSuccess(List<AppConfig> result) {
                        // Only the first record of the filtered list is used; an empty or null
                        // list means nothing was found.
                        AppConfig found = ListUtils.isEmpty(result) ? null : result.get(0);
                        // A config fetched for another appId is only reported and never stored, so
                        // the running app's settings stay its own.
                        if (found != null && appId.equals(context.getPackageName())) {
                            setConfig(found);
                        }
                        if (callback != null) {
                            // updated is true whenever a record was found, even when it was not
                            // stored because the appId belonged to another app.
                            callback.onResult(found != null, found, null);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        Logger.error("Fetch app config error:" + error);
                        if (callback != null) {
                            callback.onResult(false, null, error);
                        }
                    }
                });
    }

    public void setConfig(AppConfig config) {
        this.config = config;
        // Stored as JSON of AppConfig's public fields so that init can rebuild it on the next
        // start.
        prefs.edit().putString("config", toJson(config).toString()).apply();
    }

    /**
     * Fetches the session's user; without any user id the callback gets no user.
     */
    public void fetchCurrentUser(final UserCallback callback) {
        String userId = SessionManager.getInstance().getUserId();
        // The session's user id wins; the id given to loadUserEntry is used only when the session
        // has none.
        if (TextUtils.isEmpty(userId)) {
            userId = configUserId;
        }
        if (TextUtils.isEmpty(userId)) {
            // With both ids empty, the callback gets neither a user nor an error, so callers can
            // tell this apart from a failed request; callback must not be null anywhere in this
            // method.
            callback.onResult(null, null);
            return;
        }
        new UserEntryFactory(ServiceLocator.getInstance().getApiClient()).create().loadById(userId, null, new ApiCallback2<UserEntry>() {
            @Override
            public void onSuccess(UserEntry user) {
                callback.onResult(user, null);
            }

            @Override
            public void onError(Throwable error) {
                Logger.error("Fetch current user error:" + error);
                callback.onResult(null, error);
            }
        });
    }

    /**
     * The user that the config names; fetchCurrentUser falls back to it without a session user.
     */
    public void loadUserEntry(String userId) {
        configUserId = userId;
    }

    /**
     * POSTs this install's access log; the answer says whether an update or download is due.
     */
    public void sendAccessLog(final AccessLogCallback callback) {
        // Re-initialises AccessLogHolder on every call, so it always uses the ApiClient that
        // ServiceLocator currently returns.
        AccessLogHolder.init(new AccessLogApiFactory(ServiceLocator.getInstance().getApiClient()));
        Map<String, Object> params = new HashMap<>();
        params.put("appId", getAppId());
        params.put("userId", SessionManager.getInstance().getUserId());
        // Falls back to the stored vendor id while no device token has been saved.
        params.put("deviceToken", TextUtils.isEmpty(getDeviceToken()) ? getVendorId() : getDeviceToken());
        params.put("deviceType", "android");
        params.put("appVersion", getAppVersion());
        params.put("buildNumber", getBuildNumber());
        // The server's answer goes to the callback unchanged; callback must not be null.
        AccessLogHolder.get().createOrUpdate(params, new ApiCallback2<AccessLogEntry>() {
            @Override
            public void onSuccess(AccessLogEntry entry) {
                callback.onResult(entry, null);
            }

            @Override
            public void onError(Throwable error) {
                callback.onResult(null, error);
            }
        });
    }

    // Backend address: ApiEndpoints holds it, so every reader gets the same one setting.

    public String getApiBaseUrl() {
        // Read from ApiEndpoints rather than from prefs, so it reflects the last pointEndpoints
        // call, made by init or by setApiBaseUrl.
        return ApiEndpoints.getInstance().getApiUrl();
    }

    /**
     * Points the app at the backend whose API root is apiBaseUrl (e.g. http://127.0.0.1:8080/api)
     * and keeps it for later starts.
     */
    public void setApiBaseUrl(String apiBaseUrl) {
        // Stored before the endpoints are pointed, so a later start's init restores the same
        // backend.
        prefs.edit().putString("apiBaseUrl", apiBaseUrl).apply();
        pointEndpoints(apiBaseUrl);
    }

    // ApiEndpoints builds http://host.domain.suffix/api, so the host is split at its first and
    // last dot.
    private static void pointEndpoints(String apiBaseUrl) {
        String host = Uri.parse(apiBaseUrl).getEncodedAuthority();
        int first = host.indexOf('.');
        int last = host.lastIndexOf('.');
        ApiEndpoints.init(host.substring(0, first), host.substring(first + 1, last), host.substring(last + 1));
    }

    // Layouts. The layout id names a family (MusyAppLayout1-3, BongDaLayout1, YouTubeDLLayout1;
    // any other id is the plain tabbed layout) and its last digit a variant: 2 compact, 3 alternate.

    public String getLayoutId() {
        // A null layout id becomes empty, which matches no family and no variant, so every layout
        // flag is false.
        return config.layoutId != null ? config.layoutId : "";
    }

    public boolean isMusyLayout() {
        // Example: "MusyAppLayout3" makes isMusyLayout, isExtendedLayout, isAlternateLayout,
        // isNoScaleLayout and useEmptyHeaderLayout true, and isTopLayout false.
        return getLayoutId().startsWith("MusyAppLayout");
    }

    public boolean isMusyLayout2() {
        // Compares the whole id and ignores case, while the family checks are case-sensitive
        // prefix matches.
        return getLayoutId().equalsIgnoreCase("MusyAppLayout2");
    }

    public boolean isFootballLayout() {
        return getLayoutId().startsWith("BongDaLayout");
    }

    public boolean isYouTubeDLLayout() {
        return getLayoutId().startsWith("YouTubeDLLayout");
    }

    /**
     * The named families have the side drawer.
     */
    public boolean isExtendedLayout() {
        return isMusyLayout() || isFootballLayout() || isYouTubeDLLayout();
    }

    public boolean isTopLayout() {
        // True for the football and YouTubeDL families only; Musy layouts are extended but not
        // top.
        return isFootballLayout() || isYouTubeDLLayout();
    }

    public boolean isCompactLayout() {
        // Only the last character is checked, so any id ending in 2, of any family, is compact;
        // "BongDaLayout1" is neither compact nor alternate.
        return getLayoutId().endsWith("2");
    }

    public boolean isAlternateLayout() {
        return getLayoutId().endsWith("3");
    }

    public boolean useEmptyHeaderLayout() {
        return isCompactLayout() || isAlternateLayout();
    }

    public boolean isNoScaleLayout() {
        return isAlternateLayout();
    }

    // App config values.

    public String getAppId() {
        // Uses the package name until the config carries a non-empty appId; sendAccessLog sends
        // this value.
        return !TextUtils.isEmpty(config.appId) ? config.appId : context.getPackageName();
    }

    public String getName() {
        return config.name;
    }

    public String getProductIcon() {
        return config.productIcon;
    }

    public String getUrl() {
        return config.url;
    }

    public int getMaxLimit() {
        return config.maxLimit;
    }

    public boolean isAuthRequired() {
        return config.authRequired;
    }

    public boolean isGuestAllowed() {
        return config.guestAllowed;
    }

    public boolean isFbLoginEnabled() {
        return config.fbLoginEnabled;
    }

    public boolean isExternalLinkEnabled() {
        return config.externalLinkEnabled;
    }

    public boolean isSingleArtistOrBandAllowed() {
        return config.bandAllowed;
    }

    public boolean isDownloadAllowed() {
        return config.downloadAllowed;
    }

    public String getGaId() {
        return config.gaId;
    }

    public int getAdvertiser() {
        return config.advertiser;
    }

    public int getNativeAdvertiser() {
        return config.nativeAdvertiser;
    }

    public String getAdmobBannerId() {
        return config.admodBannerId;
    }

    public String getAdmobInterstitialId() {
        return config.admodInterstitialId;
    }

    public String getStartAppAppId() {
        return config.startAppAppId;
    }

    public String getAirpushAppId() {
        return config.airpushAppId;
    }

    public String getAirpushApiKey() {
        return config.airpushApiKey;
    }

    public String getAvocarrotApiKey() {
        return config.avocarrotApiKey;
    }

    public String getAvocarrotListPlacementKey() {
        return config.avocarrotListPlacementKey;
    }

    public boolean isBannerEnabled() {
        return config.bannerEnabled;
    }

    public boolean isInterstitialEnabled() {
        return config.interstitialEnabled;
    }

    public boolean isNativeAdEnabled() {
        return config.nativeAdEnabled;
    }

    /**
     * Seconds between interstitials.
     */
    public int getInterstitialDelay() {
        return config.nextInterstitialTime;
    }

    public int getFirstBannerTime() {
        return config.firstBannerTime;
    }

    public String getPollUrl() {
        return config.pollUrl;
    }

    public int getPollTime() {
        return config.pollTime;
    }

    public String getSoundCloudApiKey() {
        return config.soundCloudApiKey;
    }

    public String getYtApiKey() {
        return config.ytApiKey;
    }

    public String haiBongDaPlaylistId() {
        return config.haiBongDaPlaylistId;
    }

    public String banThangDepPlaylistId() {
        return config.banThangDepPlaylistId;
    }

    /**
     * The config carries no auto-close delay, so the player's own default applies.
     */
    public int getAutoCloseDelay() {
        return 0;
    }

    // Pro version: a VIP user is pro; the others are asked to upgrade when the app has a pro version.

    public boolean isPro() {
        return SessionManager.getInstance().isVip();
    }

    public boolean canUpgradeToPro() {
        // Example: hasProVersion true with a non-VIP session gives true; a VIP session, or an app
        // with no pro version, gives false.
        return config.hasProVersion && !isPro();
    }

    public String getUpgradeToProMessage() {
        return config.upgradeToProMessage;
    }

    public int getFirstProUpgradeTime() {
        return config.firstProUpgradeTime;
    }

    public int getNextProUpgradeTime() {
        return config.nextProUpgradeTime;
    }

    public void openProVersionUrl() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(config.proVersionUrl));
            // NEW_TASK is needed because context is the application context, not an activity; any
            // failure to build or start the intent is only logged.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.error("Cannot open pro version url:" + config.proVersionUrl);
        }
    }

    // Trust flags of the current user, kept across starts.

    public boolean isTrustedUser() {
        // False until setTrustedFlag stores a value, so a fresh install is not trusted.
        return prefs.getBoolean("trusted", false);
    }

    public void setTrustedFlag(boolean trusted) {
        prefs.edit().putBoolean("trusted", trusted).apply();
    }

    /**
     * An app store reviewer's device is untrusted.
     */
    public boolean isUntrustedDevice() {
        // Reads the "reviewer" key that setAppStoreReviewer writes; it is false until that is
        // called.
        return prefs.getBoolean("reviewer", false);
    }

    public void setAppStoreReviewer(boolean reviewer) {
        prefs.edit().putBoolean("reviewer", reviewer).apply();
    }

    // Device.

    public String getDeviceToken() {
        // Null until setDeviceToken runs; sendAccessLog then sends the vendor id instead.
        return prefs.getString("deviceToken", null);
    }

    public void setDeviceToken(String deviceToken) {
        prefs.edit().putString("deviceToken", deviceToken).apply();
    }

    /**
     * Worked out once by DeviceInfo and kept, since its last fallback is random.
     */
    public String getVendorId() {
        String vendorId = prefs.getString("vendorId", null);
        if (vendorId == null) {
            // If DeviceInfo returns null, nothing is kept, because putString with null removes the
            // key, and the next call asks DeviceInfo again.
            vendorId = DeviceInfo.getWifiMacAddress(context);
            prefs.edit().putString("vendorId", vendorId).apply();
        }
        return vendorId;
    }

    public String getCountryCode() {
        // Until saveCountry stores a code, this falls back to the device locale's country, which
        // can be empty.
        return prefs.getString("country", Locale.getDefault().getCountry());
    }

    public void saveCountry(CountryEntry country) {
        prefs.edit().putString("country", country.code).apply();
    }

    public boolean isInternational() {
        // Any code other than VN, in any letter case, counts as international; an empty code does
        // too.
        return !"VN".equalsIgnoreCase(getCountryCode());
    }

    public String getDownloadsDirectory() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
    }

    public String getStoreName() {
        // The Play Store as installer gives "google"; any other installer, or none when the
        // installer is unknown, gives "inhouse".
        return "com.android.vending".equals(context.getPackageManager().getInstallerPackageName(context.getPackageName())) ? "google" : "inhouse";
    }

    public String getAppBundleId() {
        return context.getPackageName();
    }

    public String getAppVersion() {
        PackageInfo info = getPackageInfo();
        return info != null ? info.versionName : null;
    }

    public int getBuildNumber() {
        PackageInfo info = getPackageInfo();
        return info != null ? info.versionCode : 0;
    }

    /**
     * No build id is stamped into this build.
     */
    public String getBuildId() {
        return null;
    }

    private PackageInfo getPackageInfo() {
        try {
            // Flags 0 asks only for the basic package info; any lookup failure yields null, which
            // the version getters turn into null and 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    // Entries are stored as JSON of their public fields.

    static JSONObject toJson(Object entry) {
        // getFields lists public fields, inherited ones included; static fields and null values
        // are skipped, so a null field leaves no key and fromJson keeps the fresh entry's default
        // for it.
        JSONObject json = new JSONObject();
        for (Field field : entry.getClass().getFields()) {
            try {
                if (!Modifier.isStatic(field.getModifiers()) && field.get(entry) != null) {
                    // JSONObject.wrap turns collections, maps and arrays into JSON arrays and
                    // objects; a Date is stored as its toString text.
                    json.put(field.getName(), JSONObject.wrap(field.get(entry)));
                }
            } catch (Exception e) {
                // A field that fails is logged and left out, and the remaining fields are still
                // stored.
                Logger.error("Cannot store " + field.getName() + ": " + e);
            }
        }
        return json;
    }

    static <T> T fromJson(JSONObject json, T entry) {
        for (Field field : entry.getClass().getFields()) {
            Object value = json.opt(field.getName());
            if (value == null || Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                Class<?> type = field.getType();
                // Values are narrowed from any Number, so a stored 3.0 restores the int 3.
                if (type == int.class) {
                    field.setInt(entry, ((Number) value).intValue());
                } else if (type == long.class) {
                    field.setLong(entry, ((Number) value).longValue());
                } else if (type == boolean.class) {
                    // Needs an actual Boolean; any other type throws ClassCastException, which is
                    // caught below and leaves the field unchanged.
                    field.setBoolean(entry, (Boolean) value);
                } else if (type == String.class) {
                    field.set(entry, value.toString());
                } else if (type.isAssignableFrom(ArrayList.class) || type.isAssignableFrom(HashMap.class)) {
                    field.set(entry, JsonUtils.toJava(value));
                }
            } catch (Exception e) {
                // The failed field is logged and skipped, and the loop goes on to the next field.
                Logger.error("Cannot restore " + field.getName() + ": " + e);
            }
        }
        return entry;
    }
}
