/*
 * Plain data holder for one More menu entry: its text, an int type code from the constants below,
 * an optional image URL, badge text and an icon resource.
 */
package app.ui.nowplaying;

public class MoreItem {

  /**
   * Type codes compared by MoreAdapter and MoreFragment2. HEADER selects the section title layout,
   * and NOTIFICATION is the only type whose badge is shown.
   */
  public static final int HEADER = 0;
  public static final int MUSIC_ALBUM = 1;
  public static final int MV = 2;
  public static final int SONG = 3;
  public static final int PHOTOS = 4;
  public static final int NEWS = 5;
  public static final int EVENTS = 6;
  public static final int GROUP = 7;
  public static final int VIP = 8;
  public static final int SHARE_APP = 9;
  public static final int ABOUT = 10;
  public static final int LOGOUT = 11;
  public static final int USER_INFO = 12;
  public static final int ACTIVITY_LOG = 13;
  public static final int PLAYLIST = 14;
  public static final int APP_VERSION = 15;
  public static final int BUILD_NUMBER = 16;
  public static final int GIT_HASH = 17;
  public static final int DEVICE_TOKEN = 18;
  public static final int APP_PACKAGE = 19;
  public static final int USER_ID = 20;
  public static final int DOWNLOAD_DIR = 21;
  public static final int NOTIFICATION = 22;
  public static final int HOMEPAGE = 23;
  public static final int LIVE = 24;
  public static final int VIDEO_CLIP = 25;
  public static final int BXH = 26;
  public static final int HAI_BD = 27;
  public static final int BAN_THANG_DEP = 28;
  public static final int LIVESCORE = 29;
  public static final int LIVE_TIVI = 30;
  public static final int LICH_THI_DAU = 31;
  public static final int SPORT = 32;
  public static final int MOVIE = 33;
  public static final int MOVIE_SERIE = 34;
  public static final int TV_SHOW = 35;
  public static final int KID = 36;
  public static final int ANIME = 37;
  public static final int ESPORT = 38;
  public static final int GENERAL = 39;
  public static final int YT_DOWNLOADER = 40;
  public static final int MOVIE_CAT = 41;
  public static final int RANKINGS = 42;
  public static final int MUSIC_CAT = 43;  //music category
  public static final int CHANGE_COUNTRY = 44;
  public static final int UPGRADE_PRO = 45; //nâng cấp tài khoản
  public static final int ARTIST = 46;
  public static final int GENRE = 47;

  public String title;
  public int type;
  /**
   * When non-empty, MoreAdapter loads this URL into the row thumbnail. MoreFragment2 stores the
   * user's email here for the user row.
   */
  public String imageUrl;
  public String badge;
  /**
   * A value of -1 means no icon, and MoreAdapter skips the tinted drawable for it.
   */
  public int iconRes = -1;

  public MoreItem(String title, final String badge, int type, int iconRes) {
    super();
    this.title = title;
    this.badge = badge;
    this.type = type;
    this.iconRes = iconRes;
  }

  /**
   * Creates an entry with no badge and no icon, the form MoreFragment2 uses for section headers.
   */
  public MoreItem(String title, int type) {
    this(title, null, type);
  }

  /**
   * Chains to the four-argument constructor with iconRes -1.
   */
  public MoreItem(final String title, String badge, int type) {
    this(title, badge, type, -1);
  }
}
