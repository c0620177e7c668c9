/*
 * Copies an apps response map into an AppConfig. Identity, links, sign-in and feature flags come
 * from the top level, while ad, media key, polling and pro-upgrade settings come from a nested
 * extras map; androidInhouseUrl is read from the top level after that block. When extras is
 * missing, every field of that block keeps its previous value, so a fresh AppConfig keeps its -1
 * ad selectors and other defaults.
 */
package app.ui.nowplaying;

import java.util.Map;

public class AppConfigMapper {
    public static void mapAppConfig(Map data, AppConfig entry) {
        BaseMapper.mapBaseEntry(data, entry);
        entry.appId = MapUtils.getString(data, "appId");
        entry.name = MapUtils.getString(data, "name");
        entry.productIcon = MapUtils.getString(data, "f_productIcon");
        entry.url = MapUtils.getString(data, "url");
        entry.secondaryUrl = MapUtils.getString(data, "url");
        entry.androidAppstoreUrl = MapUtils.getString(data, "androidAppstoreUrl");
        // maxLimit and the flags below come from the top-level map through MapUtils's typed
        // getters.
        entry.maxLimit = MapUtils.getInt(data, "maxLimit");
        entry.guestAllowed = MapUtils.getBoolean(data, "guestAllowed");
        entry.externalLinkEnabled = MapUtils.getBoolean(data, "externalLinkEnabled");
        entry.bandAllowed = MapUtils.getBoolean(data, "bandAllowed");
        entry.gaId = MapUtils.getString(data, "gaId");
        entry.layoutId = MapUtils.getString(data, "layoutId");
        entry.authRequired = MapUtils.getBoolean(data, "authRequired");
        entry.fbLoginEnabled = MapUtils.getBoolean(data, "fbLoginEnabled");
        // Every extras-only field depends on this map being present; a null here skips the whole
        // block.
        final Map extras = MapUtils.getMap(data, "extras");
        if (extras!=null) {
            // downloadAllowed arrives as a number and only the exact value 1 counts as true; for
            // example 0 or 2 both give false.
            entry.downloadAllowed = (MapUtils.getInt(extras, "downloadAllowed") == 1);
            entry.admodBannerId = MapUtils.getString(extras, "admodBannerId");
            entry.admodInterstitialId = MapUtils.getString(extras, "admodInterstitialId");
            entry.bannerEnabled = MapUtils.getBoolean(extras, "bannerEnabled");
            entry.interstitialEnabled = MapUtils.getBoolean(extras, "interstitialEnabled");
            entry.nextInterstitialTime = MapUtils.getInt(extras, "nextInterstitialTime");
            entry.startAppAppId = MapUtils.getString(extras, "startAppAppId");
            entry.startAppDevId = MapUtils.getString(extras, "startAppDevId");
            entry.ytApiKey = MapUtils.getString(extras, "ytApiKey");
            entry.haiBongDaPlaylistId = MapUtils.getString(extras, "haiBongDaPlaylistId");
            entry.banThangDepPlaylistId = MapUtils.getString(extras, "banThangDepPlaylistId");
            entry.soundCloudApiKey = MapUtils.getString(extras, "soundCloudApiKey");
            entry.onlyTrustedByServer = MapUtils.getBoolean(extras, "onlyTrustedByServer");
            entry.firstBannerTime = MapUtils.getInt(extras, "firstBannerTime");
            entry.nativeAdEnabled = MapUtils.getBoolean(extras, "nativeAdEnabled");
            entry.avocarrotApiKey = MapUtils.getString(extras, "avocarrotApiKey");
            entry.avocarrotListPlacementKey = MapUtils.getString(extras, "avocarrotListPlacementKey");
            // Once extras exists, these replace the -1 class defaults with MapUtils.getInt's
            // result for each key, whether or not the key is present.
            entry.avocarrotStartPosition = MapUtils.getInt(extras, "avocarrotStartPosition");
            entry.avocarrotRepeatFrequency = MapUtils.getInt(extras, "avocarrotRepeatFrequency");
            entry.advertiser = MapUtils.getInt(extras, "advertiser");
            entry.nativeAdvertiser = MapUtils.getInt(extras, "nativeAdvertiser");
            entry.ytCollections = MapUtils.getList(extras, "ytCollections");
            entry.airpushAppId = MapUtils.getString(extras, "airpushAppId");
            entry.airpushApiKey = MapUtils.getString(extras, "airpushApiKey");
            entry.hasProVersion = MapUtils.getBoolean(extras, "hasProVersion");
            entry.upgradeToProMessage = MapUtils.getString(extras, "upgradeToProMessage");
            entry.pollTime = MapUtils.getInt(extras,"pollTime");
            entry.pollUrl = MapUtils.getString(extras,"pollUrl");
            entry.proVersionUrl = MapUtils.getString(extras, "proVersionUrl");
            entry.firstProUpgradeTime = MapUtils.getInt(extras, "firstProUpgradeTime");
            entry.nextProUpgradeTime = MapUtils.getInt(extras, "nextProUpgradeTime");
            entry.admodNativeId = MapUtils.getString(extras, "admodNativeId");
        }
        // Read from the top-level map, not extras, so it is set whether or not extras exists;
        // toMap also writes it at the top level.
        entry.androidInhouseUrl = MapUtils.getString(data, "androidInhouseUrl");
    }
}
