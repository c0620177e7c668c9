/*
 * Keeps the user's player preferences in memory and syncs them with a per-user settings record on
 * the server, matched by app id and user id. loadSettings reads the first matching record into the
 * fields. The setters update their field and call saveSetting, which queues the change. Unless a
 * save is already running, saveSetting then fetches the current record, merges the queued changes
 * into it and writes it back through pushSettings. onSaveFinished clears the in-progress flag and
 * starts another pass if changes arrived meanwhile, so at most one load-then-save runs at a time.
 */
package app.ui.nowplaying;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UserSettings {

    // Singleton
    private static UserSettings instance;

    public static UserSettings getInstance() {
        if (instance == null) {
            instance = new UserSettings();
        }
        return instance;
    }

    /**
     * Created once in the constructor from the shared API client; used for both the reads and the
     * writes.
     */
    private ApiRequest api;
    private boolean equalizerEnabled;
    private boolean videoLyricEnabled;
    private LyricDisplayMode lyricMode;
    /**
     * Changes not yet sent to the server; read and changed only under this object's lock, like
     * saving.
     */
    private final Map<String, Object> pendingSettings = new HashMap<String, Object>();
    /**
     * True from the start of a load-then-save until the write completes or the load fails.
     */
    private boolean saving;

    private UserSettings() {
        ServiceLocator sl = ServiceLocator.getInstance();
        api = new UserSettingsFactory(sl.getApiClient()).create();
    }

    public boolean getVideoLyricEnabled() {
        return videoLyricEnabled;
    }

    public void setVideoLyricEnabled(boolean enabled) {
        videoLyricEnabled = enabled;
        this.saveSetting("enabledMusicVideoLyric", enabled);
    }

    public void setLyricMode(LyricDisplayMode mode) {
        lyricMode = mode;
        // Encodes the mode the way loadSettings decodes it: LINE becomes 1, LYRIC becomes 2, and
        // any other value, including KARAOKE or null, becomes 0, which loads back as KARAOKE.
        int typeVal = 0;
        if (mode == LyricDisplayMode.LINE) {
            typeVal = 1;
        } else if (mode == LyricDisplayMode.LYRIC) {
            typeVal = 2;
        }
        this.saveSetting("modeMusicPlayingLyric", typeVal);
    }


    public void loadSettings() {
        JSONObject where = JsonUtils.wrap(AppSettings.getInstance().getAppId(), "appId");
        JsonUtils.put(where, SessionManager.getInstance().getUserId(), "userId");
        // Only the first record in the returned list is read.
        api.load(0, 1, null, where, new ListCallback<UserSettingsResult>() {
            @Override
            public void onSuccess(List<UserSettingsResult> userSettingsResults) {
                if (!ListUtils.isEmpty(userSettingsResults)) {
                    UserSettingsResult ret = userSettingsResults.get(0);
                    // The fields keep their current values when no record, or no settings map,
                    // comes back.
                    if (ret.settings != null) {
                        equalizerEnabled = MapUtils.getBoolean(ret.settings, "enabledMusicEqualizer");
                        videoLyricEnabled = MapUtils.getBoolean(ret.settings, "enabledMusicVideoLyric");
                        int mode = MapUtils.getInt(ret.settings, "modeMusicPlayingLyric");
                        if (mode == 1) {
                            lyricMode = LyricDisplayMode.LINE;
                        } else if (mode == 2) {
                            lyricMode = LyricDisplayMode.LYRIC;
                        } else {
                            lyricMode = LyricDisplayMode.KARAOKE;
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                Logger.error("Load current user settings has error:" + throwable);
            }
        });
    }


    public void saveSetting(final String key, final Object value) {
        synchronized (this) {
            // The change is queued before the saving check, so a change made while a save runs is
            // kept for onSaveFinished to send.
            pendingSettings.put(key, value);
            if (saving) {
                return;
            }
            // Set under the lock, so only one caller starts the remote pass; any other caller only
            // queues its change.
            saving = true;
        }
        JSONObject where = JsonUtils.wrap(AppSettings.getInstance().getAppId(), "appId");
        JsonUtils.put(where, SessionManager.getInstance().getUserId(), "userId");
        api.load(0, 1, null, where, new ListCallback<UserSettingsResult>() {
            @Override
            public void onSuccess(List<UserSettingsResult> userSettingsResults) {
                String id = null;
                Map<String, Object> settings = new HashMap<String, Object>();
                // With no record returned, id stays null and a new empty map is used as the base.
                if (!ListUtils.isEmpty(userSettingsResults)) {
                    UserSettingsResult ret = userSettingsResults.get(0);
                    id = ret.id;
                    if (ret.settings != null) {
                        settings = ret.settings;
                    }
                }
                // This call's pair is written first and every queued entry is applied on top, so
                // the newest value for each key wins; for example, if setLyricMode runs twice
                // during a save, the queue holds only the second value.
                MapUtils.put(settings, key, value);
                synchronized (UserSettings.this) {
                    settings.putAll(pendingSettings);
                    pendingSettings.clear();
                }
                pushSettings(id, settings);
            }

            @Override
            public void onError(Throwable throwable) {
                Logger.error("Load current user settings has error:" + throwable);
                // A failed load clears the flag, but the queued changes stay in the queue until
                // the next saveSetting call.
                synchronized (UserSettings.this) {
                    saving = false;
                }
            }
        });
    }

    private void pushSettings(String id, Map<String, Object> settings) {
        Map<String, Object> params = new HashMap<String, Object>();
        MapUtils.put(params, "id", id);
        MapUtils.put(params, "appId", AppSettings.getInstance().getAppId());
        MapUtils.put(params, "userId", SessionManager.getInstance().getUserId());
        MapUtils.put(params, "settings", settings);
        api.save(params, new ApiCallback2<UserSettingsResult>() {
            @Override
            public void onSuccess(UserSettingsResult userSettingsResult) {
                Logger.info("Update current user settings has successful");
                onSaveFinished();
            }

            @Override
            public void onError(Throwable throwable) {
                Logger.error("Update current user settings has error:" + throwable);
                // Also called on failure, so a failed write never leaves saving stuck at true.
                onSaveFinished();
            }
        });
    }

    private void onSaveFinished() {
        String key;
        Object value;
        synchronized (this) {
            saving = false;
            if (pendingSettings.isEmpty()) {
                return;
            }
            // Any one queued entry restarts the cycle, and the merge in saveSetting picks up the
            // rest, so a single pass sends every queued key.
            Map.Entry<String, Object> entry = pendingSettings.entrySet().iterator().next();
            key = entry.getKey();
            value = entry.getValue();
        }
        saveSetting(key, value);
    }


}
