/*
 * Runs the download store's whole cycle on Robolectric's SQLite: save, lookup by song id, an
 * upsert on a repeated id, ordered listing and deletion.
 */
package app.ui.nowplaying;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import orion.app.entity.DownloadEntity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The downloads table as Application.onCreate opens it (DownloadRepository.initialize), through the
 * squidb replacement on Robolectric's SQLite.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadRepositoryTest {

    /**
     * Builds an entity holding only the fields that the assertions read.
     */
    private static DownloadEntity download(String songId, String title, long createdAt) {
        return new DownloadEntity().setSongId(songId).setTitle(title).setCreatedAt(createdAt);
    }

    @Test
    public void storesFindsBySongIdUpsertsAndDeletes() {
        // The apostrophe in the key checks that saving, lookups and deletes by song id still match
        // it.
        assertTrue(DownloadRepository.save(download("s'1", "First", 20L)));
        assertTrue(DownloadRepository.save(download("s2", "Second", 10L)));
        assertEquals("First", DownloadRepository.findByKey("s'1").getTitle());

        // a second save for the same song rewrites its row
        assertTrue(DownloadRepository.save(download("s'1", "First again", 30L)));
        List<String> songIds = new ArrayList<String>();
        DownloadEntity first = null;
        for (DownloadEntity entity : DownloadRepository.getAll()) {
            songIds.add(entity.getSongId());
            first = "s'1".equals(entity.getSongId()) ? entity : first;
        }
        // one row for the song, listed by createdAt
        assertEquals(1, Collections.frequency(songIds, "s'1"));
        // createdAt is 10 for s2 and 30 for the rewritten s'1, so s2 must come first.
        assertTrue(songIds.indexOf("s2") < songIds.indexOf("s'1"));
        assertEquals("First again", first.getTitle());
        assertEquals(Long.valueOf(30L), first.getCreatedAt());

        // deleteByKey returns the number of removed rows: 1 now, then 0 once the row is gone.
        assertEquals(1, DownloadRepository.deleteByKey("s'1"));
        assertNull(DownloadRepository.findByKey("s'1"));
        assertEquals(0, DownloadRepository.deleteByKey("s'1"));
        assertEquals("Second", DownloadRepository.findByKey("s2").getTitle());
        // Removes the last row so the table is left empty.
        DownloadRepository.deleteByKey("s2");
    }
}
