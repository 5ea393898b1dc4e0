/*
 * Builds a strict-mode multipart body from text and binary form parts added one by one, then
 * writes the whole entity to a stream in saveData. generateBoundary supplies a random boundary for
 * the constructor.
 */
package com.garnolor.dqc.io.http;

import com.garnolor.dqc.commons.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Random;

import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;

public class MultipartClientDataProvider implements IHttpClientDataProvider {

    private final MultipartEntity entity;

    /**
     * 64 symbols (dash, underscore, digits and both letter cases), all of which are allowed in a
     * MIME boundary.
     */
    private static final char MULTIPART_CHARS[] = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    public MultipartClientDataProvider(String boundary, String encoding) {
        // Charset.forName throws for an unknown encoding name. The boundary and charset apply to
        // the whole entity.
        entity = new MultipartEntity(HttpMultipartMode.STRICT, boundary, Charset.forName(encoding));
    }

    public void addTextPart(String name, String data, String mimeType, String encoding) throws UnsupportedEncodingException {
        // A null mimeType falls back to "text/plain".
        entity.addPart(new FormBodyPart(name, new StringBody(data, StringUtil.nvl(mimeType, "text/plain"), Charset.forName(encoding))));
    }

    public void addBinaryPart(String name, InputStream data, String mimeType, String fileName) {
        // A null mimeType becomes application/octet-stream. The stream is not read here but when
        // saveData writes the entity.
        entity.addPart(new FormBodyPart(name, new InputStreamBody(data, StringUtil.nvl(mimeType, "application/octet-stream"), fileName)));
    }

    public void saveData(OutputStream out) throws IOException {
        entity.writeTo(out);
    }

    public static String generateBoundary() {
        StringBuilder buffer = new StringBuilder();
        Random rand = new Random();
        int count = rand.nextInt(11) + 30; // a random size from 30 to 40
        for (int i = 0; i < count; i++) {
            buffer.append(MULTIPART_CHARS[rand.nextInt(MULTIPART_CHARS.length)]);
        }
        return buffer.toString();
    }

}
