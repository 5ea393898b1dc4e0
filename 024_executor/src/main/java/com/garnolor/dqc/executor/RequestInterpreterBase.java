/*
 * Provides static helpers shared by request handlers. They copy streams, set error statuses, read
 * and write JSON entities through GatewayUtils, and parse query parameters with defaults.
 * Responses are written as UTF-8 JSON with an explicit Content-Length.
 */
package com.garnolor.dqc.executor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Interpreter of web request.
 */
public abstract class RequestInterpreterBase implements IRequestHandler {

    /**
     * Copies in 64 KiB chunks until read signals end of stream, then closes both streams, so
     * callers must not reuse either.
     */
    protected static void copy(InputStream is, OutputStream os) throws IOException {
        byte[] buf = new byte[65536];
        int r;
        while ((r = is.read(buf)) >= 0) {
            os.write(buf, 0, r);
        }
        is.close();
        os.close();
    }

    protected static void setErrorResponse(IAbstractRequest response, int code, String msg) {
        response.setStatus(code, msg);
    }

    protected static <T> T getInputEntity(Class<T> cls, IAbstractRequest request) throws IOException {
        return GatewayUtils.fromJson(cls, request.getInputStream());
    }

    protected static void setOutputEntity(Object entity, boolean wrapped, IAbstractRequest request)  throws IOException {
        // With wrapped set, the typed JSON form from toTypedJson is used instead of plain JSON.
        String json = wrapped ? GatewayUtils.toTypedJson(entity) : GatewayUtils.toJson(entity);
        byte[] data = json.getBytes(GatewayUtils.CHARSET);
        request.setHeader("Content-Type", "application/json; charset=\"utf-8\"");
        // Computed from the encoded bytes, so multi-byte characters are counted correctly.
        request.setHeader("Content-Length", Integer.toString(data.length));
        OutputStream os = request.getOutputStream();
        os.write(data);
        os.flush();
    }

    /**
     * Null gives def; a present but empty value, as in "?verbose", means true; anything else goes
     * through parseBoolean, so "yes" is false.
     */
    protected static boolean getBooleanParameter(String val, boolean def) {
        if (val == null) {
            return def;
        }
        return val.isEmpty() || Boolean.parseBoolean(val);
    }

    /**
     * Null or empty gives def; a non-numeric value throws NumberFormatException.
     */
    protected static long getLongParameter(String val, long def) {
        if (val == null || val.isEmpty()) {
            return def;
        }
        return Long.parseLong(val);
    }

}
