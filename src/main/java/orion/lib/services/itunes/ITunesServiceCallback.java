/*
 * Result listener: it gets either the list built from an answer or the failure's cause.
 */
package orion.lib.services.itunes;

import java.util.List;

/**
 * Receives the entries that ITunesService and SoundcloudService build from an answer, or the
 * request's error.
 */
public interface ITunesServiceCallback<T> {

    void loadedItems(List<T> items);

    void onFailed(Throwable error);
}
