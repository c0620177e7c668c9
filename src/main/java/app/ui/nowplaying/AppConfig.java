/*
 * Holds the app-wide settings record of the apps collection: identity and store links, sign-in and
 * feature flags, ad network ids and timing values, media service keys, polling settings and
 * pro-upgrade settings. AppConfigMapper fills it from a response map, reading many fields from a
 * nested extras map. toMap turns it back into a flat HashMap with every field at the top level, so
 * its output does not have the same nesting as the mapper's input.
 */
package app.ui.nowplaying;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppConfig extends BaseEntry {
    public static final String COLLECTION_NAME = "apps";

    public String appId;
	public String name;
	public String productIcon;

	public int maxLimit;
	public String url;
    public String secondaryUrl;
	public String androidAppstoreUrl;
    public boolean guestAllowed;
    public boolean externalLinkEnabled;
    public boolean bandAllowed;
    public boolean downloadAllowed;
    /**
     * The root screen family (see AppSettings), and how users sign in.
     */
    public String layoutId;
    public boolean authRequired;
    public boolean fbLoginEnabled;

    public String gaId;

    public String admodBannerId;
    public String admodInterstitialId;
    public String admodNativeId;

    public String startAppAppId;
    public String startAppDevId;
    public boolean bannerEnabled;
    public boolean interstitialEnabled;
    public int nextInterstitialTime;
    public boolean onlyTrustedByServer;
    public int firstBannerTime;
    public boolean nativeAdEnabled;
    public String androidInhouseUrl;
    public boolean hasProVersion;

    public String upgradeToProMessage;

    public int pollTime;
    public String pollUrl;
    public int firstProUpgradeTime;
    public int nextProUpgradeTime;

    public String ytApiKey;
    public String haiBongDaPlaylistId;
    public String banThangDepPlaylistId;

    /**
     * Each element is a raw map; no further parsing of these entries happens in this class.
     */
    public List<Map> ytCollections;

    public String soundCloudApiKey;

    public String avocarrotApiKey;
    public String avocarrotListPlacementKey;
    /**
     * These four start at -1 so an unset value differs from zero; the mapper replaces them
     * whenever an extras map is present.
     */
    public int avocarrotStartPosition = -1;
    public int avocarrotRepeatFrequency = -1;
    public int advertiser = -1;
    public int nativeAdvertiser = -1;

    public String airpushAppId;
    public String airpushApiKey;

    public String proVersionUrl;

	/**
	 * Builds a fresh HashMap on each call; primitive fields are boxed into it, and the icon goes
	 * under f_productIcon, the same key the mapper reads.
	 */
	public HashMap<String, Object> toMap() {
		HashMap<String, Object> props = new HashMap<String, Object>();

		MapUtils.put(props, "appId", appId);
		MapUtils.put(props, "name", name);
		MapUtils.put(props, "f_productIcon", productIcon);
		MapUtils.put(props, "url", url);
        MapUtils.put(props, "url", secondaryUrl);
		MapUtils.put(props, "androidAppstoreUrl", androidAppstoreUrl);

		// Primitive fields carry their Java defaults when never set: 0, false, or -1 for the ad
		// selectors initialized that way.
		MapUtils.put(props, "maxLimit", maxLimit);
        MapUtils.put(props, "externalLinkEnabled", externalLinkEnabled);
        MapUtils.put(props, "bandAllowed", bandAllowed);
        MapUtils.put(props, "guestAllowed", guestAllowed);
        MapUtils.put(props, "gaId", gaId);
        MapUtils.put(props, "layoutId", layoutId);
        MapUtils.put(props, "authRequired", authRequired);
        MapUtils.put(props, "fbLoginEnabled", fbLoginEnabled);
        MapUtils.put(props, "downloadAllowed", downloadAllowed);
        MapUtils.put(props, "admodBannerId", admodBannerId);
        MapUtils.put(props, "admodInterstitialId", admodInterstitialId);
        MapUtils.put(props, "bannerEnabled", bannerEnabled);
        MapUtils.put(props, "interstitialEnabled", interstitialEnabled);
        MapUtils.put(props, "nextInterstitialTime", nextInterstitialTime);
        MapUtils.put(props, "startAppAppId", startAppAppId);
        MapUtils.put(props, "startAppDevId", startAppDevId);

        MapUtils.put(props, "ytApiKey", ytApiKey);
        MapUtils.put(props, "soundCloudApiKey",soundCloudApiKey);
        MapUtils.put(props, "haiBongDaPlaylistId",haiBongDaPlaylistId);
        MapUtils.put(props, "banThangDepPlaylistId",banThangDepPlaylistId);

        MapUtils.put(props, "onlyTrustedByServer",onlyTrustedByServer);
        MapUtils.put(props, "firstBannerTime", firstBannerTime);
        MapUtils.put(props, "nativeAdEnabled", nativeAdEnabled);

        MapUtils.put(props, "avocarrotApiKey", avocarrotApiKey);
        MapUtils.put(props, "avocarrotListPlacementKey", avocarrotListPlacementKey);
        MapUtils.put(props, "avocarrotStartPosition", avocarrotStartPosition);
        MapUtils.put(props, "avocarrotRepeatFrequency", avocarrotRepeatFrequency);

        MapUtils.put(props, "advertiser", advertiser);
        MapUtils.put(props, "nativeAdvertiser", nativeAdvertiser);

        // The list is put into the map as it is, without converting its element maps.
        MapUtils.put(props, "ytCollections", ytCollections);

        MapUtils.put(props, "airpushAppId", airpushAppId);
        MapUtils.put(props, "airpushApiKey", airpushApiKey);

        MapUtils.put(props, "hasProVersion", hasProVersion);
        MapUtils.put(props, "upgradeToProMessage", upgradeToProMessage);
        MapUtils.put(props, "androidInhouseUrl", androidInhouseUrl);

        MapUtils.put(props, "pollTime", pollTime);
        MapUtils.put(props, "pollUrl", pollUrl);

        MapUtils.put(props, "proVersionUrl", proVersionUrl);
        MapUtils.put(props, "firstProUpgradeTime", firstProUpgradeTime);
        MapUtils.put(props, "nextProUpgradeTime", nextProUpgradeTime);

        MapUtils.put(props, "admodNativeId", admodNativeId);
		return props;
	}

}
