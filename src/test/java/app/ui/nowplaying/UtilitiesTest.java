/*
 * Unit checks of small helpers, run under Robolectric so the Android org.json classes work. They
 * cover IdCodec's id prefixing, JsonUtils' building of nested filter objects and its conversion of
 * a JSONArray into Java lists and maps. They also cover ListUtils' null-tolerant emptiness checks
 * and MapUtils' typed getters, which coerce values and fall back to defaults on null or unreadable
 * input.
 */
package app.ui.nowplaying;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules of IdCodec, JsonUtils, ListUtils and MapUtils that the requests and mappers rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    @Test
    public void idCodecRoundTrip() {
        // Encoding adds a leading underscore, so '101' becomes '_101', and decoding strips it
        // again.
        assertEquals("_101", IdCodec.encode("101"));
        assertEquals("101", IdCodec.decode(IdCodec.encode("101")));
        // an id already in wire form is not prefixed twice; a plain one decodes to itself
        assertEquals("_101", IdCodec.encode("_101"));
        assertEquals("101", IdCodec.decode("101"));
        // null passes through both ways and the empty string stays empty, so callers need no
        // guard.
        assertNull(IdCodec.encode(null));
        assertNull(IdCodec.decode(null));
        assertEquals("", IdCodec.encode(""));
    }

    @Test
    public void jsonFilterShape() throws Exception {
        // the likes check's filter, as LikeApi.checkLikes builds it
        JSONObject where = JsonUtils.wrap(JsonUtils.wrap(new JSONArray(Arrays.asList("_1", "_2")), "inq"), "objectId");
        JsonUtils.put(where, "u1", "userId");
        assertEquals("{\"where\":{\"objectId\":{\"inq\":[\"_1\",\"_2\"]},\"userId\":\"u1\"}}",
                JsonUtils.wrap(where, "where").toString());
        // operator builds the same 'inq' shape directly from a Java list.
        assertEquals("{\"inq\":[\"a\",\"b\"]}", JsonUtils.operator(Arrays.asList("a", "b"), "inq", false).toString());
        // a null value leaves the key out
        assertEquals("{\"type\":\"live\"}", JsonUtils.put(JsonUtils.wrap("live", "type"), null, "userId").toString());

        // toList converts nested JSON into Java lists and maps all the way down, so tags and owner
        // can be read with MapUtils. A JSON null stays a present key with a Java null value rather
        // than a missing key.
        List list = JsonUtils.toList(new JSONArray("[{\"id\":\"1\",\"tags\":[\"a\"],\"owner\":{\"name\":\"n\"},\"x\":null}]"));
        Map first = (Map) list.get(0);
        assertEquals(Collections.singletonList("a"), MapUtils.getList(first, "tags"));
        assertEquals("n", MapUtils.getString(MapUtils.getMap(first, "owner"), "name"));
        assertTrue(first.containsKey("x"));
        assertNull(first.get("x"));
    }

    @Test
    public void listAndMapEdgeCases() {
        assertTrue(ListUtils.isEmpty(null));
        assertTrue(ListUtils.isEmpty(Collections.emptyList()));
        assertTrue(ListUtils.hasItems(Collections.singletonList(1)));

        // With a null map each getter returns its default: null for objects, 0 for int and false
        // for boolean.
        assertNull(MapUtils.getString(null, "id"));
        assertEquals(0, MapUtils.getInt(null, "count"));
        assertFalse(MapUtils.getBoolean(null, "liked"));
        assertNull(MapUtils.getDate(null, "created"));

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", 42);
        map.put("count", "12");
        map.put("bad", "abc");
        map.put("flag", "1");
        map.put("on", 1);
        map.put("created", "2026-12-15T12:00:00.000Z");
        map.put("stamp", 1000L);
        map.put("nested", "text");
        // The getters coerce types: the Integer 42 reads as the string '42' and the string '12' as
        // the int 12, while the unreadable 'abc' falls back to 0 or false.
        assertEquals("42", MapUtils.getString(map, "id"));
        assertEquals(12, MapUtils.getInt(map, "count"));
        assertEquals(0, MapUtils.getInt(map, "bad"));
        // A boolean can come as the string '1' or the number 1.
        assertTrue(MapUtils.getBoolean(map, "flag"));
        assertTrue(MapUtils.getBoolean(map, "on"));
        assertFalse(MapUtils.getBoolean(map, "bad"));
        // A date can come as an ISO-8601 UTC string or as epoch milliseconds in a Long; anything
        // else, such as 'abc', gives null.
        assertEquals(1797336000000L, MapUtils.getDate(map, "created").getTime());
        assertEquals(new Date(1000L), MapUtils.getDate(map, "stamp"));
        assertNull(MapUtils.getDate(map, "bad"));
        // A value of the wrong kind, such as a string asked for as a map or list, gives null
        // rather than an exception.
        assertNull(MapUtils.getMap(map, "nested"));
        assertNull(MapUtils.getList(map, "nested"));

        // a null value keeps what was there
        MapUtils.put(map, "id", null);
        assertEquals(42, map.get("id"));
        // A null map is ignored without throwing.
        MapUtils.put(null, "id", 1);
    }
}
