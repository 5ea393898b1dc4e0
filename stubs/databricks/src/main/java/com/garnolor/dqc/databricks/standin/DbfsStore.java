/*
 * Stand-in for the Databricks REST API 2.0, which cannot be run here: the DBFS calls
 * (dbfs/get-status, list, read, put, create, add-block, close, delete, mkdirs, move).
 */
package com.garnolor.dqc.databricks.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * DBFS kept in a local folder: the DBFS path {@code /a/b} is the file {@code <root>/a/b}. A mount
 * point maps the paths under it to another local folder, as a mounted storage account does on the
 * service. Blocks of put, add-block and read are at most 1 MiB, as the service allows.
 */
class DbfsStore {

    static final int MAX_BLOCK = 1 << 20;

    private final File root;
    private final TreeMap<String, File> mounts = new TreeMap<>();
    /**
     * Open handles stay in this map until close is called; the service also closes a handle left
     * idle for ten minutes, which this stub never does, so a handle here stays valid however long
     * it goes unused.
     */
    private final Map<Long, File> handles = new HashMap<>();
    private long nextHandle = 1;

    DbfsStore(File root) {
        this.root = root;
    }

    synchronized void mount(String point, File folder) throws ApiException {
        mounts.put(normalize(point), folder);
    }

    /**
     * Returns the local file of a DBFS path ({@code /x}, {@code dbfs:/x}); the longest mount point
     * the path lies under wins over the root folder.
     */
    synchronized File toFile(String path) throws ApiException {
        String norm = normalize(path);
        for (Map.Entry<String, File> me : mounts.descendingMap().entrySet()) {
            String point = me.getKey();
            if (norm.equals(point) || norm.startsWith(point + "/")) {
                return new File(me.getValue(), norm.substring(point.length()));
            }
        }
        return new File(root, norm);
    }

    JsonObject getStatus(Map<String, String> query) throws ApiException {
        String path = mandatory(query.get("path"), "path");
        return info(normalize(path), existing(path));
    }

    JsonObject list(Map<String, String> query) throws ApiException {
        String path = normalize(mandatory(query.get("path"), "path"));
        File file = existing(path);
        JsonArray files = new JsonArray();
        if (file.isDirectory()) {
            String[] names = file.list();
            Arrays.sort(names);
            for (String name : names) {
                files.add(info(("/".equals(path) ? "" : path) + "/" + name, new File(file, name)));
            }
        } else {
            files.add(info(path, file));
        }
        JsonObject out = new JsonObject();
        // an empty folder gives an answer without the files key, as the service sends
        if (files.size() > 0) {
            out.add("files", files);
        }
        return out;
    }

    JsonObject read(Map<String, String> query) throws ApiException, IOException {
        String path = mandatory(query.get("path"), "path");
        long offset = query.containsKey("offset") ? Long.parseLong(query.get("offset")) : 0;
        int length = query.containsKey("length") ? Integer.parseInt(query.get("length")) : MAX_BLOCK / 2;
        if (length > MAX_BLOCK) {
            throw new ApiException(400, "MAX_READ_SIZE_EXCEEDED", "Cannot read more than " + MAX_BLOCK + " bytes at once, asked " + length + ".");
        }
        if (offset < 0 || length < 0) {
            throw ApiException.invalid("Offset and length must not be negative.");
        }
        File file = existing(path);
        if (file.isDirectory()) {
            throw ApiException.invalid("Cannot read a directory: " + path);
        }
        byte[] data;
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            data = new byte[(int) Math.max(0, Math.min(length, raf.length() - offset))];
            raf.seek(Math.min(offset, raf.length()));
            raf.readFully(data);
        }
        JsonObject out = new JsonObject();
        out.addProperty("bytes_read", data.length);
        out.addProperty("data", Base64.getEncoder().encodeToString(data));
        return out;
    }

    JsonObject put(JsonObject body) throws ApiException, IOException {
        String path = mandatory(DatabricksServer.getString(body, "path"), "path");
        String contents = DatabricksServer.getString(body, "contents");
        byte[] data = contents == null ? new byte[0] : Base64.getDecoder().decode(contents);
        checkBlock(data);
        File file = newFile(path, DatabricksServer.getBoolean(body, "overwrite"));
        Files.write(file.toPath(), data);
        return new JsonObject();
    }

    JsonObject create(JsonObject body) throws ApiException, IOException {
        String path = mandatory(DatabricksServer.getString(body, "path"), "path");
        File file = newFile(path, DatabricksServer.getBoolean(body, "overwrite"));
        Files.write(file.toPath(), new byte[0]);
        JsonObject out = new JsonObject();
        synchronized (this) {
            long handle = nextHandle++;
            handles.put(handle, file);
            out.addProperty("handle", handle);
        }
        return out;
    }

    JsonObject addBlock(JsonObject body) throws ApiException, IOException {
        File file = handle(body);
        String data = DatabricksServer.getString(body, "data");
        byte[] block = data == null ? new byte[0] : Base64.getDecoder().decode(data);
        checkBlock(block);
        try (OutputStream os = new FileOutputStream(file, true)) {
            os.write(block);
        }
        return new JsonObject();
    }

    JsonObject close(JsonObject body) throws ApiException {
        File file = handle(body);
        synchronized (this) {
            handles.values().remove(file);
        }
        return new JsonObject();
    }

    JsonObject delete(JsonObject body) throws ApiException, IOException {
        String path = mandatory(DatabricksServer.getString(body, "path"), "path");
        File file = toFile(path);
        // deleting a missing path succeeds, as on the service
        if (file.exists()) {
            String[] content = file.list();
            if (content != null && content.length > 0 && !DatabricksServer.getBoolean(body, "recursive")) {
                throw new ApiException(400, "IO_ERROR", "Directory " + path + " is not empty; delete it with recursive set.");
            }
            // The whole tree goes in this one call, however large; the service can stop a large
            // recursive delete partway with a PARTIAL_DELETE error, leaving the caller to repeat
            // the call, which this stub never does.
            deleteTree(file);
        }
        return new JsonObject();
    }

    JsonObject mkdirs(JsonObject body) throws ApiException, IOException {
        String path = mandatory(DatabricksServer.getString(body, "path"), "path");
        File file = toFile(path);
        for (File f = file; f != null && !f.equals(root); f = f.getParentFile()) {
            if (f.isFile()) {
                throw alreadyExists(path);
            }
        }
        Files.createDirectories(file.toPath());
        return new JsonObject();
    }

    JsonObject move(JsonObject body) throws ApiException, IOException {
        String src = mandatory(DatabricksServer.getString(body, "source_path"), "source_path");
        String dst = mandatory(DatabricksServer.getString(body, "destination_path"), "destination_path");
        File from = existing(src);
        File to = toFile(dst);
        if (to.exists()) {
            throw alreadyExists(dst);
        }
        Files.createDirectories(to.getParentFile().toPath());
        Files.move(from.toPath(), to.toPath());
        return new JsonObject();
    }

    private File existing(String path) throws ApiException {
        File file = toFile(path);
        if (!file.exists()) {
            throw new ApiException(404, "RESOURCE_DOES_NOT_EXIST", "No file or directory exists on path " + path + ".");
        }
        return file;
    }

    /**
     * Returns the file to write at the path, with its folder made; an existing file is kept only
     * without overwrite, a directory never.
     */
    private File newFile(String path, boolean overwrite) throws ApiException, IOException {
        File file = toFile(path);
        if (file.isDirectory() || file.exists() && !overwrite) {
            throw alreadyExists(path);
        }
        Files.createDirectories(file.getParentFile().toPath());
        return file;
    }

    private synchronized File handle(JsonObject body) throws ApiException {
        File file = handles.get(body.has("handle") ? body.get("handle").getAsLong() : -1);
        if (file == null) {
            throw new ApiException(404, "RESOURCE_DOES_NOT_EXIST", "There is no open file with handle " + body.get("handle") + ".");
        }
        return file;
    }

    private static void checkBlock(byte[] data) throws ApiException {
        if (data.length > MAX_BLOCK) {
            throw new ApiException(400, "MAX_BLOCK_SIZE_EXCEEDED", "A block holds at most " + MAX_BLOCK + " bytes, got " + data.length + ".");
        }
    }

    private static ApiException alreadyExists(String path) {
        return new ApiException(400, "RESOURCE_ALREADY_EXISTS", "A file or directory already exists at the input path " + path + ".");
    }

    private static JsonObject info(String path, File file) {
        JsonObject out = new JsonObject();
        out.addProperty("path", path);
        out.addProperty("is_dir", file.isDirectory());
        out.addProperty("file_size", file.isDirectory() ? 0 : file.length());
        out.addProperty("modification_time", file.lastModified());
        return out;
    }

    private static void deleteTree(File file) throws IOException {
        File[] content = file.listFiles();
        if (content != null) {
            for (File f : content) {
                deleteTree(f);
            }
        }
        Files.delete(file.toPath());
    }

    static String mandatory(String value, String name) throws ApiException {
        if (value == null) {
            throw ApiException.invalid("Missing required field: " + name);
        }
        return value;
    }

    /**
     * Turns {@code dbfs:/a//b/./c} into {@code /a/b/c}; relative paths and {@code ..} are refused.
     */
    static String normalize(String path) throws ApiException {
        String p = path.startsWith("dbfs:") ? path.substring(5) : path;
        if (!p.startsWith("/")) {
            throw ApiException.invalid("Path must be absolute: " + path);
        }
        StringBuilder out = new StringBuilder();
        for (String part : p.split("/")) {
            if (part.equals("..")) {
                throw ApiException.invalid("Path must not hold '..': " + path);
            }
            if (!part.isEmpty() && !part.equals(".")) {
                out.append('/').append(part);
            }
        }
        return out.length() == 0 ? "/" : out.toString();
    }
}
