/*
 * Feeds hand-built iTunes Atom text straight into each task's parseResult and reads getResult, so
 * no network is involved. It hands a Billboard RSS string to XmlParser with an ArtistXmlHandler
 * and reads the handler's list. It also runs the country task through TaskExecutor and polls until
 * its callback has stored the task. The feeds include entity references and nested name elements,
 * to check that text is read whole and goes to the right field.
 */
package app.ui.nowplaying;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import orion.lib.services.album.AlbumEntry;
import orion.lib.services.artist.ArtistEntry;
import orion.lib.services.itunes.task.ITunesTop100AlbumsTask;
import orion.lib.services.itunes.task.ITunesTop100SongsTask;
import orion.lib.services.itunes.task.ITunesTop100VideosTask;
import orion.lib.services.itunes.task.ITunesTopCountryTask;
import orion.lib.services.musicvideo.model.MusicVideoEntry;
import orion.lib.services.song.model.SongEntry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static orion.app.SplashToMain.waitFor;

/**
 * The iTunes and Billboard feed handlers and the country plist, read the way their tasks read them.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedParsersTest {

    /**
     * The feed element declares the im prefix that every im:* element in the entries uses. Tests
     * append entries and the closing feed tag.
     */
    private static final String FEED_HEAD = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
            + "<feed xmlns:im=\"http://itunes.apple.com/rss\" xmlns=\"http://www.w3.org/2005/Atom\">\n"
            + "<id>https://itunes.apple.com/us/rss/feed</id>\n<title>iTunes Store</title>\n";

    private static String entry(String id, String name, String artist, String inner) {
        return "<entry>\n <id im:id=\"" + id + "\">https://itunes.apple.com/id" + id + "</id>\n"
                + " <title>" + name + " - " + artist + "</title>\n <im:name>" + name + "</im:name>\n"
                + inner
                + " <im:image height=\"55\">http://img/" + id + "-55.jpg</im:image>\n"
                + " <im:image height=\"170\">http://img/" + id + "-170.jpg</im:image>\n"
                + " <im:artist href=\"https://itunes.apple.com/artist\">" + artist + "</im:artist>\n</entry>\n";
    }

    @Test
    public void iTunesFeedsReadIntoEntries() {
        ITunesTop100AlbumsTask albumsTask = new ITunesTop100AlbumsTask("us", null);
        albumsTask.parseResult(FEED_HEAD
                + entry("11", "First Album", "Singer A", " <im:itemCount>12</im:itemCount>\n")
                + entry("12", "Rock &amp; Roll", "Singer B", " <im:itemCount>9</im:itemCount>\n") + "</feed>");
        List<AlbumEntry> albums = albumsTask.getResult();
        assertEquals(2, albums.size());
        AlbumEntry album = albums.get(0);
        assertEquals("11", album.id);
        assertEquals("First Album", album.title);
        assertEquals("Singer A", album.artistName);
        // The 170-high image wins over the 55-high one that is listed first.
        assertEquals("http://img/11-170.jpg", album.thumbnailUrl);
        assertEquals(12, album.trackCount);
        // text split at an entity reads whole
        assertEquals("Rock & Roll", albums.get(1).title);

        String collection = " <im:collection><im:name>The Record</im:name>"
                + "<link rel=\"alternate\" href=\"https://itunes.apple.com/album\"/></im:collection>\n";
        // The first song nests a second im:name inside im:collection, which must fill albumName
        // and leave the title as it is. The second song has no collection and an entity in its
        // artist.
        String songsFeed = FEED_HEAD + entry("21", "A Song", "Singer A", collection)
                + entry("22", "Other Song", "Singer &amp; Band", "") + "</feed>";
        ITunesTop100SongsTask songsTask = new ITunesTop100SongsTask("us", null, null);
        songsTask.parseResult(songsFeed);
        List<SongEntry> songs = songsTask.getResult();
        assertEquals(2, songs.size());
        SongEntry song = songs.get(0);
        assertEquals("21", song.id);
        assertEquals("A Song", song.title);
        assertEquals("The Record", song.albumName);
        assertEquals("Singer A", song.artistName);
        assertEquals("http://img/21-170.jpg", song.imageUrl);
        assertEquals("Other Song", songs.get(1).title);

        // The videos task reads the same song feed: the name goes to channelName and the artist to
        // publishedText.
        ITunesTop100VideosTask videosTask = new ITunesTop100VideosTask("us", null);
        videosTask.parseResult(songsFeed);
        List<MusicVideoEntry> videos = videosTask.getResult();
        assertEquals(2, videos.size());
        assertEquals("22", videos.get(1).id);
        assertEquals("Other Song", videos.get(1).channelName);
        // The entity in the artist comes out decoded.
        assertEquals("Singer & Band", videos.get(1).publishedText);
        assertEquals("http://img/22-170.jpg", videos.get(1).imageUrl);
    }

    /** The Billboard artist chart, as ArtistChartTask hands it to XmlParser. */
    @Test
    public void artistChartReadsIntoArtists() throws Exception {
        String rss = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<rss version=\"2.0\"><channel>"
                + "<title>Billboard Artist 100</title>\n"
                + "<item><title>1: Singer A</title><artist>Singer A</artist><link>http://b/1</link></item>\n"
                + "<item><title>2: Band &amp; Co</title><artist>Band &amp; Co</artist></item>\n</channel></rss>";
        ArtistXmlHandler handler = new ArtistXmlHandler();
        // The string is turned into bytes with Constants.CHARSET, and the parser reads them from a
        // stream the way the chart task supplies it.
        new XmlParser(handler).parse(new ByteArrayInputStream(rss.getBytes(Constants.CHARSET)));
        List<ArtistEntry> artists = handler.getArtists();
        assertEquals(2, artists.size());
        assertEquals("Singer A", artists.get(0).name);
        // The artist's id is the artist's name itself.
        assertEquals("Singer A", artists.get(0).id);
        assertEquals("Band & Co", artists.get(1).name);
    }

    /** CountryFragment's task over the shipped assets/country.plist. */
    @Test
    public void countryPlistReadsIntoCountries() throws Exception {
        // The callback stores the finished task here, and the poll below waits for this list to
        // fill.
        final List<ITunesTopCountryTask> done = new ArrayList<>();
        ITunesTopCountryTask task = new ITunesTopCountryTask(RuntimeEnvironment.getApplication(),
                new Callback2<ITunesTopCountryTask>() {
                    @Override
                    public void onResult(ITunesTopCountryTask result) {
                        done.add(result);
                    }
                });
        // The task runs asynchronously, so its result is read only after the callback has added
        // it.
        TaskExecutor.executeTask(task, new Void[]{});
        waitFor(() -> !done.isEmpty());
        List<CountryEntry> countries = done.get(0).getResult();
        assertTrue(countries.size() > 5);
        CountryEntry first = countries.get(0);
        // The first country in the shipped plist comes first in the list. Its imageUrl holds a
        // two-character emoji string rather than a URL.
        assertEquals("United States", first.name);
        assertEquals("us", first.code);
        assertEquals("\uD83C\uDDFA\uD83C\uDDF8", first.imageUrl);
        // The list keeps the plist's order, so the second entry is vn.
        assertEquals("vn", countries.get(1).code);
    }
}
