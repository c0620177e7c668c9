/*
 * Holds one song's metadata and supplies it to the player through Track. Artwork loading and play
 * requests meet through two flags. loadArtwork starts an image load into artworkCallback, and
 * whichever happens second, that load finishing or onPlayRequested, pushes this entry to the
 * playback service and refreshes the notification. getArtist, getAlbum and getDuration read
 * artistName, albumName and duration rather than the artist, album and durationMs fields declared
 * here.
 */
package app.ui.nowplaying;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import orion.lib.musicplayercore.PlayerController;
import orion.lib.musicplayercore.Song;
import orion.lib.musicplayercore.Track;
import orion.lib.musicplayercore.TrackLoadListener;

public class YouTubeSongEntry extends Song implements Track {
    public String uniqueId;
    public String title;
    public String artist;
    public String album;
    public String genre;
    public long durationMs;
    public String lyricsKey;
    public String artworkUrl;
    public Bitmap albumArt;   // Bitmap of the album art
    public String albumArtUrl;
    public String sourcePath;
    /**
     * Starts at -1, and getPlaylistPosition returns it unchanged.
     */
    public int playlistPosition = -1;
    public boolean selected;
    public String sourceId;
    public String filePath;
    public String contentUri;
    public String subtitle;

    public String localTitle;
    public String localArtist;
    public boolean hasLyrics;
    public String encryptedTitle;
    public String albumTitle;
    public boolean hasVideo;
    public boolean isEncrypted;
    public boolean isFavorite;
    public String sourceName;

    public long sizeBytes;
    public String mimeType;
    public long addedTime;
    public long modifiedTime;
    public String trackNumber;
    public String year;

    public String getFilePath() {
        return filePath;
    }

    public String getContentUri() {
        return contentUri;
    }

    /**
     * Set in loadArtwork and prepare so the anonymous callback can hand this entry to the service;
     * loadArtwork sets it before any load starts.
     */
    private YouTubeSongEntry self;
    /**
     * playRequested and artworkLoaded are the two halves of the handshake between play requests
     * and artwork loading.
     */
    private boolean playRequested = false;
    public TrackLoadListener loadListener;
    private boolean artworkLoaded = false;
    ImageLoadTarget artworkCallback = new ImageLoadTarget() {
        @Override
        public void onImageLoaded(Bitmap loadedImage, ImageLoader.Source importedFrom) {
            // Marking the artwork loaded first lets a later onPlayRequested update the service
            // immediately.
            artworkLoaded = true;
            albumArt = loadedImage;
            if (loadListener != null) {
                loadListener.onArtworkLoaded();
            }
            // If play was already requested, this completion is the second event and performs the
            // update; the update is skipped when the service is null.
            if (playRequested) {
                PlayerController player = PlayerController.getInstance();
                if (player.getService() != null) {
                    player.getService().updateTrack(self);
                    player.getService().updateNotification();
                }
            }
        }

        @Override
        public void onImageFailed(Drawable errorDrawable) {
            // A failure is handled as a load with no bitmap, so the listener and the service are
            // still notified and albumArt ends up null.
            albumArt = null;
            onImageLoaded(albumArt, null);
        }

        // A new load clears artworkLoaded, so onPlayRequested waits for this load to finish.
        @Override
        public void onImageLoading(Drawable placeholderDrawable) { artworkLoaded = false; }
    };

    @Override
    public void loadArtwork(Context c) {
        self = this;
        final PlayerController mediaManager = PlayerController.getInstance();
        // Nothing is loaded while the service is not running, which leaves artworkLoaded false.
        if (mediaManager.isServiceRunning()) {
            // Key priority is artworkUrl, then thumbnailUrl, then sourcePath, which may itself be
            // empty.
            String key = null;
            if (!TextUtils.isEmpty(artworkUrl)) {
                key = artworkUrl;
            } else if (!TextUtils.isEmpty(thumbnailUrl)) {
                key = thumbnailUrl;
            } else {
                key = sourcePath;
            }
            // artworkCallback receives the outcome; a failed load still ends in onImageLoaded with
            // a null bitmap.
            mediaManager.getImageLoader().load(key).into(artworkCallback);
        }
    }

    @Override
    public void prepare(Context context) {
        self = this;
    }

    @Override
    public void onPlayRequested() {
        // If the artwork is not loaded yet, the update is left to the image callback; otherwise
        // getService() is used without a null check.
        playRequested = true;
        if (artworkLoaded) {
            PlayerController mediaManager = PlayerController.getInstance();
            mediaManager.getService().updateTrack(this);
            mediaManager.getService().updateNotification();
        }
    }

    /**
     * Falls back from the decoded encryptedTitle (only when isEncrypted is set) to localTitle,
     * localArtist and albumTitle, and returns null if all are empty. For example, an unencrypted
     * entry with an empty localTitle and localArtist "A" returns "A".
     */
    @Override
    public String getDisplayTitle() {
        if (isEncrypted && !TextUtils.isEmpty(encryptedTitle)) {
            return ImageResizer.decode(encryptedTitle);
        }
        if (!TextUtils.isEmpty(localTitle)) {
            return localTitle;
        }
        if (!TextUtils.isEmpty(localArtist)) {
            return localArtist;
        }
        if (!TextUtils.isEmpty(albumTitle)) {
            return albumTitle;
        }
        return null;
    }

    @Override
    public String getAlbumTitle() {
        return albumTitle;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Returns artistName, not the artist field declared above.
     */
    @Override
    public String getArtist() {
        return artistName;
    }

    @Override
    public String getGenre() {
        return genre;
    }

    @Override
    public String getAlbum() {
        return albumName;
    }

    /**
     * Multiplies duration by 1000, so a duration of 215 gives 215000; durationMs is not used.
     */
    @Override
    public long getDuration() {
        return duration * 1000;
    }

    @Override
    public String getLyricsKey() {
        return lyricsKey;
    }

    @Override
    public String getArtworkUrl() {
        return artworkUrl;
    }

    @Override
    public Bitmap getArtwork() {
        return albumArt;
    }

    @Override
    public String getId() {
        return uniqueId;
    }

    @Override
    public String getSourcePath() {
        return sourcePath;
    }

    @Override
    public int getPlaylistPosition() {
        return playlistPosition;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }
}
