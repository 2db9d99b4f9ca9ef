/*
 * Builds a multipart/form-data request body fully in memory as an Apache HttpEntity. Each add
 * method appends one part to body: a boundary line, headers, a transfer-encoding line, a blank
 * line, the bytes, then CRLF. getContentType publishes the random boundary chosen in the
 * constructor, and getContentLength predicts the size including the closing delimiter. writeTo
 * appends that delimiter, writes everything and closes both streams. So all parts must be added
 * before the length is read and the entity is written, and writing happens once.
 */
package com.evvizo.tiku.until;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

public class MultipartFormEntity implements HttpEntity {

    /**
     * 64 characters, so each of the 30 boundary characters is one of 64.
     */
    private static final char[] ALPHABET =
            "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private final String CRLF = "\r\n";
    private final String CONTENT_TYPE_PREFIX = "Content-Type: ";
    private final String CONTENT_DISPOSITION_PREFIX =
            "Content-Disposition: ";
    private final String TEXT_PLAIN_TYPE = "text/plain; charset=UTF-8";
    private final String PNG_TYPE = "image/png";
    private final String OCTET_STREAM_TYPE = "application/octet-stream";
    /**
     * The empty line after the transfer-encoding header ends a part's headers, and the data starts
     * right after it.
     */
    private final byte[] BINARY_BYTES =
            ("Content-Transfer-Encoding: binary" + CRLF + CRLF).getBytes();
    private final byte[] BIT8_BYTES =
            ("Content-Transfer-Encoding: 8bit" + CRLF + CRLF).getBytes();

    private String boundary = null;
    /**
     * Collects every part written so far; getContent, getContentLength and writeTo all read from
     * it.
     */
    ByteArrayOutputStream body = new ByteArrayOutputStream();

    public MultipartFormEntity() {
        this.boundary = generateBoundary();
    }
    private final String generateBoundary() {
        StringBuffer buf = new StringBuffer();
        Random rand = new Random();
        // Thirty random characters make it unlikely that the boundary appears inside any part's
        // data.
        for (int i = 0; i < 30; i++) {
            buf.append(ALPHABET[rand.nextInt(ALPHABET.length)]);
        }

        return buf.toString();
    }
    private void writeBoundary() throws IOException {
        body.write(("--" + boundary + CRLF).getBytes());
    }
    public void addTextPart(String name, String value) {
        byte[] data = value.getBytes();

        // An empty file name keeps the filename attribute out of the Content-Disposition line.
        writePart(name, data, TEXT_PLAIN_TYPE, BIT8_BYTES, "");
    }

    private void writePart(String name, byte[] data, String contentType,
        byte[] transferBytes, String fileName) {
        try {
            // Text and binary parts write Content-Type before Content-Disposition, while
            // addFilePart writes them the other way round. An IOException is only printed.
            writeBoundary();

            body.write((CONTENT_TYPE_PREFIX + contentType + CRLF).getBytes());

            body.write(buildPartHeader(name, fileName));

            body.write(transferBytes);

            body.write(data);

            body.write(CRLF.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public void addBinaryPart(String name, byte[] data) {
        // The fixed name no-file gives binary parts a filename attribute.
        writePart(name, data, OCTET_STREAM_TYPE, BINARY_BYTES, "no-file");
    }
    public void addFilePart(String name, File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);

            // The file is opened before anything is written, so a missing file adds no part; the
            // exception is only logged.
            writeBoundary();

            body.write(buildPartHeader(name, file.getName()));

            // Every file part is labelled image/png, whatever its contents.
            body.write((CONTENT_TYPE_PREFIX + PNG_TYPE + CRLF).getBytes());

            body.write(BINARY_BYTES);
            // write data
            byte[] buffer = new byte[4096];
            int len = 0;
            // Copies the file in 4096-byte chunks until read returns -1.
            while ((len = in.read(buffer)) != -1) {
                body.write(buffer, 0, len);
            }

            body.write(CRLF.getBytes());

            body.flush();
        } catch (IOException e) {
            Log.e("ioececption",String.valueOf(e));
            e.printStackTrace();
        } finally {
            closeQuietly(in);
        }
    }
    private void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null)
                closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    private byte[] buildPartHeader(String name, String fileName) {
        StringBuilder sb = new StringBuilder();
        sb.append(CONTENT_DISPOSITION_PREFIX + "form-data; name=\"" + name
                + "\"");
        if (!TextUtils.isEmpty(fileName)) {
            // Only the last '/'-separated segment is used, so "dir/pic.png" becomes "pic.png".
            sb.append("; filename=\"" + getFileName(fileName) + "\"");
        }
        sb.append(CRLF);
        return sb.toString().getBytes();
    }

    private String getFileName(String imgPath) {
        String[] segments = imgPath.split("/");
        return segments[segments.length - 1];
    }

    @Override
    public void consumeContent() throws IOException,
            UnsupportedOperationException {
        // isStreaming returns false, so this returns without doing anything.
        if (isStreaming()) {
            throw new UnsupportedOperationException(
                    "Streaming entity does not implement #consumeContent()");
        }
    }

    @Override
    public InputStream getContent() {
        // Returns a copy of the bytes so far, without the closing delimiter that writeTo adds.
        return new ByteArrayInputStream(body.toByteArray());
    }

    @Override
    public Header getContentEncoding() {
        return null;
    }

    @Override
    public long getContentLength() {
        // Adds the closing delimiter that writeTo will append: 2 + 30 + 2 + 2 = 36 bytes. Must be
        // read before writeTo, which puts that delimiter into body.
        return body.toByteArray().length + ("--" + boundary + "--" + CRLF).getBytes().length;
    }

    @Override
    public Header getContentType() {
        return new BasicHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
    }

    @Override
    public boolean isChunked() {
        return false;
    }

    @Override
    public boolean isRepeatable() {
        return false;
    }

    @Override
    public boolean isStreaming() {
        return false;
    }

    @Override
    public void writeTo(OutputStream output) throws IOException {
        byte[] end = ("--" + boundary + "--" + CRLF).getBytes();
        // The delimiter goes into body itself, and both streams are closed afterwards, so the
        // entity is written once.
        body.write(end);

        output.write(body.toByteArray());
        output.flush();
        body.flush();

        output.close();
        body.close();
    }
}
