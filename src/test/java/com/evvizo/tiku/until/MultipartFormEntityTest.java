/*
 * Checks that MultipartFormEntity's header name and reported content length agree with the bytes
 * it actually writes.
 */
package com.evvizo.tiku.until;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MultipartFormEntityTest {

    @Test
    public void headerAndLengthMatchWhatIsSent() throws Exception {
        MultipartFormEntity entity = new MultipartFormEntity();
        entity.addTextPart("name", "小明");
        assertEquals("Content-Type", entity.getContentType().getName());
        // The length is taken before writing; with a Chinese text part this also shows the count
        // is in encoded bytes, not characters.
        long length = entity.getContentLength();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        entity.writeTo(out);
        assertEquals(length, out.size());
    }
}
