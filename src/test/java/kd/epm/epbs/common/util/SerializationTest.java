/*
 * Round-trips a small Serializable bean through JSONUtils and through ObjectSerialUtil's byte
 * form, which starts with "#gzip#". It also round-trips text through the gzip helpers, bytes
 * through the project Base64 class and strings through EncryptUtils AES. It checks that a date
 * format given to one toJson call does not affect later calls. It also shows how each JSON parse
 * form reports bad input. Bean implements ISupportGZip and carries a string, a list and a date.
 */
package kd.epm.epbs.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import kd.bos.context.RequestContext;

public class SerializationTest {

    public static class Bean implements Serializable, ISupportGZip {
        private static final long serialVersionUID = 1L;
        public String name;
        public List<Long> ids;
        public Date at;
    }

    private static Bean bean(String name) {
        Bean b = new Bean();
        b.name = name;
        b.ids = Arrays.asList(1L, 2L);
        // A fixed instant, so the date read back from JSON can be compared exactly.
        b.at = new Date(1704110400000L);
        return b;
    }

    /** JSON, byte serialization, gzip and AES round trips. */
    @Test
    public void roundTrips() {
        RequestContext.create().setAccountId("json-serial");
        Bean b = bean("n1");
        Bean json = JSONUtils.parse(JSONUtils.toJson(b), Bean.class);
        assertEquals("n1", json.name);
        assertEquals(b.at, json.at);
        // The extra field "x" in the second object is ignored rather than failing the parse.
        assertEquals(2, JSONUtils.parseArray("[{\"name\":\"a\"},{\"name\":\"b\",\"x\":1}]", Bean.class).size());
        // parseFormMap builds a Bean from a map keyed by field name.
        assertEquals("q", JSONUtils.<Bean>parseFormMap(Collections.singletonMap("name", "q"), Bean.class).name);

        String ser = ObjectSerialUtil.toByteSerialized(b);
        assertTrue(ser.startsWith("#gzip#"));
        Bean copy = ObjectSerialUtil.deSerializedBytes(ser);
        assertEquals(Arrays.asList(1L, 2L), copy.ids);

        String zipped = GZIPUtils.zipAndBase64("hello 世界");
        assertEquals("hello 世界", ObjectSerialUtil.uncompress(zipped));
        assertEquals("汉字", ObjectSerialUtil.uncompress4GZip(ObjectSerialUtil.compress4GZip("汉字")));

        byte[] data = "any carnal pleas".getBytes(StandardCharsets.UTF_8);
        // Lengths 1 to 16 cover every value of length mod 3, so each padding case is compared with
        // java.util.Base64 and decoded back.
        for (int n = 1; n <= data.length; n++) {
            byte[] part = Arrays.copyOf(data, n);
            String ours = new String(new Base64().encode(part), StandardCharsets.US_ASCII);
            assertEquals(java.util.Base64.getEncoder().encodeToString(part), ours);
            assertArrayEquals(part, new Base64().decode(ours.getBytes(StandardCharsets.US_ASCII)));
        }

        String e1 = EncryptUtils.aesEncrypt("secret-1");
        String e2 = EncryptUtils.aesEncrypt("pwd 2");
        assertNotEquals("secret-1", e1);
        assertEquals("secret-1", EncryptUtils.aesDecrypt(e1));
        assertEquals("pwd 2", EncryptUtils.aesDecrypt(e2));
        // Text that did not come from aesEncrypt is returned unchanged by aesDecrypt.
        assertEquals("plain-text", EncryptUtils.aesDecrypt("plain-text"));
    }

    /** A date format given to toJson applies to that call only, not to the shared mapper. */
    @Test
    public void dateFormatStaysWithItsCall() {
        Map<String, Object> m = Collections.singletonMap("d", new Date(1704110400000L));
        // The "yyyy" format applies only to this call; the next call writes the date as epoch
        // millis.
        assertEquals("{\"d\":\"2024\"}", JSONUtils.toJson(m, new SimpleDateFormat("yyyy")));
        assertEquals("{\"d\":1704110400000}", JSONUtils.toString(m));
    }

    /** Bad JSON: null from parse, IllegalArgumentException from the TypeReference form. */
    @Test
    public void badJson() {
        // parse returns null for malformed and for blank text, while the TypeReference overload
        // throws IllegalArgumentException.
        assertNull(JSONUtils.parse("{bad", Bean.class));
        assertNull(JSONUtils.parse(" ", Bean.class));
        try {
            JSONUtils.parse("{bad", new com.fasterxml.jackson.core.type.TypeReference<Map<String, Object>>() {
            });
            org.junit.Assert.fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
