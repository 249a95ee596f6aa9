/*
 * Tests the data layer without the UI: loaders get their JSON handed straight to onPostExecute, so
 * no network or background thread runs, and each loader's callback stores the result in a field
 * the assertions read. One test starts a small HTTP server to make loadJson fail in three ways.
 * The rest check Channel and Track equality and the expiry of ExpiringCache entries.
 */
package com.pelrivo.android.bbradio.library.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.pelrivo.android.bbradio.library.util.CacheEntry;
import com.pelrivo.android.bbradio.library.util.ExpiringCache;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import station.Host;

/** The loaders' reading of the station's JSON, the track cache and the data's equality. */
@RunWith(RobolectricTestRunner.class)
public class DataTest {

    private List<Channel> channels;
    private List<Track> tracks;

    @Test
    public void channelEntriesDefaultMissingFieldsToEmptyAndSkipBadEntries() throws Exception {
        // The array holds a full entry, a number and an empty object: the number is dropped and
        // the empty object becomes a channel with every field empty, so two remain.
        new ChannelListLoader("unused", loaded -> channels = loaded)
                .onPostExecute(new JSONArray("[{\"key\": \"main\", \"name\": \"Main\", \"aac_android\": \"http://a\"}, 7, {}]"));
        assertEquals(2, channels.size());
        Channel main = channels.get(0);
        assertEquals("Main", main.name);
        assertEquals("http://a", main.aacUrl);
        assertEquals("", main.mp3Url);
        assertEquals("", main.coverUrl);
        assertEquals("", channels.get(1).key);

        // A null array gives null, not an empty list.
        new ChannelListLoader("unused", loaded -> channels = loaded).onPostExecute(null);
        assertNull(channels);
    }

    @Test
    public void trackEntriesNeedAllFieldsAndCollectTheShopLinksInOrder() throws Exception {
        String track = "{\"Titel\": \"T\", \"Interpret\": \"A\", \"URLmp3\": \"u\", \"CoverArtPic\": \"c\", \"ZenonID\": \"1\", "
                + "\"Linkshop1\": \"http://one\", \"Linkshop2\": \"http://two\", \"Linkshop4\": \"http://four\"}";
        // The second entry lacks the id and the other fields and is dropped; Linkshop4 is left out
        // of the links while Linkshop3 is missing.
        new TrackListLoader("unused", "main", (channel, loaded) -> tracks = loaded)
                .onPostExecute(new JSONArray("[" + track + ", {\"Titel\": \"no id\"}]"));
        assertEquals(1, tracks.size());
        assertEquals(Arrays.asList("http://one", "http://two"), tracks.get(0).links);
    }

    @Test
    public void aFailedOrUnparsableLoadGivesNull() throws Exception {
        // The server answers /list with HTML, which does not parse as JSON.
        HttpServer server = Host.serve(Map.of("/list", "<html>error</html>".getBytes(StandardCharsets.UTF_8)));
        ChannelListLoader loader = new ChannelListLoader(Host.url(server, "/list"), null);
        assertNull(loader.loadJson());
        // The url field is set directly; an unserved path fails the load.
        loader.url = Host.url(server, "/missing");
        assertNull(loader.loadJson());
        server.stop(0);
        // With the server stopped the connection itself fails; all three cases give null instead
        // of throwing.
        assertNull(loader.loadJson());
    }

    @Test
    public void channelsAreEqualByKeyAndTracksByTheirId() {
        Channel one = new Channel("1", "main", "1", "Main", "", "", "", "");
        // Only the second argument, the key, decides equality and hash code; for tracks it is the
        // last argument, the id.
        assertEquals(one, new Channel("2", "main", "9", "Other", "x", "y", "z", "w"));
        assertEquals(one.hashCode(), new Channel("2", "main", "9", "Other", "x", "y", "z", "w").hashCode());
        assertNotEquals(one, new Channel("1", "hits", "1", "Main", "", "", "", ""));
        Track track = new Track("T", "A", "u", null, "c", "1");
        assertEquals(track, new Track("Other", "B", "v", null, "d", "1"));
        assertNotEquals(track, new Track("T", "A", "u", null, "c", "2"));
    }

    @Test
    public void cachedEntriesExpireAfterTheirLifetime() throws Exception {
        // A lifetime of 200 ms, which the 250 ms sleep passes.
        ExpiringCache cache = new ExpiringCache(200);
        CacheEntry entry = new CacheEntry("track");
        cache.put("main", entry);
        assertSame(entry, cache.get("main"));
        Thread.sleep(250);
        assertNull(cache.get("main"));
    }
}
