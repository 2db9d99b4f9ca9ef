/*
 * Builds MultipartRequest objects without sending them and inspects the encoded body and the
 * seconds-to-milliseconds timeout conversion.
 */
package com.evvizo.tiku.network;

import com.evvizo.tiku.model.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MultipartRequestTest {

    @Test
    public void bodyCarriesTextFieldAndFilePart() throws Exception {
        File file = File.createTempFile("avatar", ".png");
        Files.write(file.toPath(), "PNGDATA".getBytes(StandardCharsets.UTF_8));
        Map<String, String> text = new HashMap<>();
        text.put("name", "小明");
        Map<String, String> files = new HashMap<>();
        files.put("inputfile", file.getPath());
        MultipartRequest<Result> request = new MultipartRequest<>(ApiClient.APP_URL_PREFIX, Result.class,
                null, null, null, text, files);

        // The boundary is read back from the Content-Type value, as the text after "boundary=", so
        // the asserts match whatever boundary the request generated.
        String boundary = request.getBodyContentType().split("boundary=")[1];
        String body = new String(request.getBody(), StandardCharsets.UTF_8);
        assertTrue(body.startsWith("--" + boundary + "\r\n"));
        // HashMap gives no order for the parts, so each part is checked with contains; only the
        // opening and closing delimiters are checked by position.
        assertTrue(body.contains("Content-Disposition: form-data; name=\"name\"\r\n"
                + "Content-Transfer-Encoding: 8bit\r\n\r\n小明\r\n"));
        // The file part carries the temp file's own name and its raw bytes, PNGDATA, followed by
        // CRLF before the next delimiter.
        assertTrue(body.contains("Content-Disposition: form-data; name=\"inputfile\"; filename=\""
                + file.getName() + "\"\r\nContent-Type: image/png\r\nContent-Transfer-Encoding: binary\r\n\r\nPNGDATA\r\n"));
        // The closing delimiter is the boundary with a trailing "--".
        assertTrue(body.endsWith("--" + boundary + "--\r\n"));
    }

    @Test
    public void timeoutIsTakenInSeconds() {
        MultipartRequest<Result> request = new MultipartRequest<>(ApiClient.APP_URL_PREFIX, Result.class,
                null, null, null, new HashMap<>(), new HashMap<>());
        // Seconds go in and milliseconds come out: 30 becomes 30 * 1000 = 30000.
        request.setTimeoutSeconds(30);
        assertEquals(30000, request.getTimeoutMs());
    }
}
