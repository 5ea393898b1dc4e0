/*
 * Stand-in for the Redshift database and its JDBC driver, which cannot be run here: the UNLOAD and COPY commands.
 * Written from the callers in 063_hadoop (RedshiftLoader builds both statements).
 */
package com.garnolor.dqc.redshiftdb.standin;

import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.client.builder.AwsClientBuilder;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Carries out the Redshift commands
 * <pre>
 * UNLOAD ('query') TO 's3://bucket/prefix' CREDENTIALS 'aws_access_key_id=..;aws_secret_access_key=..' [MANIFEST] [ALLOWOVERWRITE]
 * COPY table FROM 's3://bucket/manifest' CREDENTIALS 'aws_access_key_id=..;aws_secret_access_key=..' MANIFEST
 * </pre>
 * on the H2 database of a connection. UNLOAD writes the query's rows to one file {@code prefix0000_part_00}: fields
 * separated by "|", one row per line, a backslash before "|", backslash and line breaks inside values (as with
 * ESCAPE), NULL as an empty field; with MANIFEST also {@code prefixmanifest}, the JSON list of the files. COPY loads
 * the "|"-separated lines of each file the manifest lists, with no escapes; an empty field is NULL, except in
 * character columns, which get an empty string.
 */
class RedshiftCommands {

    private static final String PART = "0000_part_00";
    private static final String MANIFEST = "manifest";

    private final Connection connection;
    private final String s3Endpoint;
    private final ObjectMapper json = new ObjectMapper();

    RedshiftCommands(Connection connection, String s3Endpoint) {
        this.connection = connection;
        this.s3Endpoint = s3Endpoint;
    }

    /**
     * Whether the statement is an UNLOAD or a COPY, which H2 does not run.
     */
    boolean handles(String sql) {
        String word = firstWord(sql);
        return word.equals("unload") || word.equals("copy");
    }

    /**
     * Runs an UNLOAD or COPY and returns the number of rows unloaded or loaded.
     */
    int execute(String sql) throws SQLException {
        List<Object> tokens = tokenize(sql);
        try {
            if (firstWord(sql).equals("unload")) {
                return unload(tokens);
            }
            return copy(tokens);
        } catch (IOException | RuntimeException e) {
            throw new SQLException(firstWord(sql).toUpperCase(Locale.ROOT) + " failed: " + e.getMessage(), e);
        }
    }

    private int unload(List<Object> tokens) throws SQLException, IOException {
        // unload ( 'query' ) to 'target' options...
        expect(tokens, 1, "(");
        String query = literal(tokens, 2);
        expect(tokens, 3, ")");
        expect(tokens, 4, "to");
        String target = literal(tokens, 5);
        Map<String, String> options = options(tokens, 6);

        StringBuilder out = new StringBuilder();
        int rows = 0;
        try (Statement st = connection.createStatement(); ResultSet rs = st.executeQuery(query)) {
            int columns = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                for (int i = 1; i <= columns; i++) {
                    if (i > 1) {
                        out.append('|');
                    }
                    String value = rs.getString(i);
                    if (value != null) {
                        // Redshift's UNLOAD puts a backslash before these characters only when the
                        // statement says ESCAPE. This stub always escapes, and options() rejects
                        // ESCAPE as a keyword.
                        appendEscaped(out, value);
                    }
                }
                out.append('\n');
                rows++;
            }
        }

        S3Url prefix = new S3Url(target);
        AmazonS3 s3 = client(options.get("credentials"));
        // Redshift's UNLOAD by default writes one file per slice (0000_part_00, 0001_part_00 and
        // so on). This stub always writes every row into the single object prefix +
        // "0000_part_00".
        String part = prefix.key + PART;
        put(s3, prefix.bucket, part, out.toString());
        if (options.containsKey("manifest")) {
            ObjectNode manifest = json.createObjectNode();
            manifest.putArray("entries").addObject().put("url", "s3://" + prefix.bucket + "/" + part);
            put(s3, prefix.bucket, prefix.key + MANIFEST, json.writeValueAsString(manifest));
        }
        return rows;
    }

    private int copy(List<Object> tokens) throws SQLException, IOException {
        // copy table from 'source' options...
        if (tokens.size() < 2 || !(tokens.get(1) instanceof Word)) {
            throw new SQLException("COPY needs a table name");
        }
        String table = tokens.get(1).toString();
        expect(tokens, 2, "from");
        S3Url source = new S3Url(literal(tokens, 3));
        Map<String, String> options = options(tokens, 4);
        if (!options.containsKey("manifest")) {
            throw new SQLException("The stand-in loads only from a manifest (COPY ... MANIFEST)");
        }
        AmazonS3 s3 = client(options.get("credentials"));

        List<String> files = new ArrayList<>();
        JsonNode entries = json.readTree(get(s3, source)).path("entries");
        for (JsonNode entry : entries) {
            S3Url file = new S3Url(entry.path("url").asText());
            if (s3.doesObjectExist(file.bucket, file.key)) {
                files.add(get(s3, file));
            } else if (entry.path("mandatory").asBoolean(false)) {
                throw new SQLException("The mandatory file " + file + " of the manifest does not exist");
            }
        }

        int[] types;
        try (Statement st = connection.createStatement();
                ResultSet rs = st.executeQuery("select * from " + table + " where 1 = 0")) {
            ResultSetMetaData md = rs.getMetaData();
            types = new int[md.getColumnCount()];
            for (int i = 0; i < types.length; i++) {
                types[i] = md.getColumnType(i + 1);
            }
        }
        StringBuilder insert = new StringBuilder("insert into ").append(table).append(" values (");
        for (int i = 0; i < types.length; i++) {
            insert.append(i == 0 ? "?" : ", ?");
        }
        insert.append(')');

        int rows = 0;
        try (PreparedStatement ps = connection.prepareStatement(insert.toString())) {
            for (String file : files) {
                for (String line : file.split("\r?\n")) {
                    if (line.isEmpty()) {
                        continue;
                    }
                    String[] fields = line.split("\\|", -1);
                    if (fields.length != types.length) {
                        throw new SQLException("Line " + (rows + 1) + " has " + fields.length + " fields, the table "
                                + table + " " + types.length + " columns: " + line);
                    }
                    for (int i = 0; i < fields.length; i++) {
                        if (fields[i].isEmpty() && !isCharacter(types[i])) {
                            ps.setNull(i + 1, types[i]);
                        } else {
                            ps.setString(i + 1, fields[i]);
                        }
                    }
                    ps.addBatch();
                    rows++;
                }
            }
            ps.executeBatch();
        }
        return rows;
    }

    private static boolean isCharacter(int type) {
        return type == Types.CHAR || type == Types.VARCHAR || type == Types.LONGVARCHAR || type == Types.NCHAR
                || type == Types.NVARCHAR || type == Types.LONGNVARCHAR || type == Types.CLOB;
    }

    private static void appendEscaped(StringBuilder out, String value) {
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '|' || c == '\\' || c == '\n' || c == '\r') {
                out.append('\\');
            }
            out.append(c);
        }
    }

    /**
     * S3 client with the statement's credentials, sent to the connection's {@code s3Endpoint} when there is one.
     */
    private AmazonS3 client(String credentials) throws SQLException {
        if (credentials == null) {
            throw new SQLException("CREDENTIALS are missing");
        }
        Map<String, String> keys = new HashMap<>();
        for (String pair : credentials.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                keys.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        AmazonS3ClientBuilder builder = AmazonS3ClientBuilder.standard()
                .withCredentials(new AWSStaticCredentialsProvider(new BasicAWSCredentials(
                        keys.get("aws_access_key_id"), keys.get("aws_secret_access_key"))));
        if (s3Endpoint != null) {
            builder.withEndpointConfiguration(new AwsClientBuilder.EndpointConfiguration(s3Endpoint, "us-east-1"))
                    .withPathStyleAccessEnabled(true);
        } else {
            builder.withRegion("us-east-1");
        }
        return builder.build();
    }

    private static void put(AmazonS3 s3, String bucket, String key, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ObjectMetadata md = new ObjectMetadata();
        md.setContentLength(bytes.length);
        s3.putObject(bucket, key, new ByteArrayInputStream(bytes), md);
    }

    private static String get(AmazonS3 s3, S3Url url) throws IOException, SQLException {
        try (InputStream in = s3.getObject(url.bucket, url.key).getObjectContent()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (AmazonS3Exception e) {
            throw new SQLException("Cannot read " + url + ": " + e.getErrorMessage(), e);
        }
    }

    /**
     * Options after the target or source: a keyword, followed by its quoted value where it has one.
     */
    private static Map<String, String> options(List<Object> tokens, int from) throws SQLException {
        Map<String, String> out = new HashMap<>();
        for (int i = from; i < tokens.size(); i++) {
            Object token = tokens.get(i);
            if (!(token instanceof Word)) {
                throw new SQLException("Unexpected '" + token + "'");
            }
            String name = token.toString().toLowerCase(Locale.ROOT);
            switch (name) {
                case "credentials":
                    out.put(name, literal(tokens, ++i));
                    break;
                case "manifest":
                // ALLOWOVERWRITE is accepted but has no effect, because put() always replaces an
                // existing object. Redshift's UNLOAD without ALLOWOVERWRITE fails when it would
                // overwrite files.
                case "allowoverwrite":
                    out.put(name, "");
                    break;
                default:
                    throw new SQLException("The option " + name.toUpperCase(Locale.ROOT) + " is not supported by the stand-in");
            }
        }
        return out;
    }

    private static void expect(List<Object> tokens, int i, String word) throws SQLException {
        if (i >= tokens.size() || tokens.get(i) instanceof String || !tokens.get(i).toString().equalsIgnoreCase(word)) {
            throw new SQLException("Expected " + word + (i < tokens.size() ? " instead of " + tokens.get(i) : " at the end"));
        }
    }

    private static String literal(List<Object> tokens, int i) throws SQLException {
        if (i >= tokens.size() || !(tokens.get(i) instanceof String)) {
            throw new SQLException("Expected a quoted string" + (i < tokens.size() ? " instead of " + tokens.get(i) : " at the end"));
        }
        return (String) tokens.get(i);
    }

    private static String firstWord(String sql) {
        String s = sql.trim();
        int end = 0;
        while (end < s.length() && Character.isLetter(s.charAt(end))) {
            end++;
        }
        return s.substring(0, end).toLowerCase(Locale.ROOT);
    }

    /**
     * Splits a statement into words ({@link Word}), the characters "(", ")" (as words) and quoted strings
     * ({@link String}). Inside quotes a backslash takes the next character as it is and two quotes stand for one.
     */
    private static List<Object> tokenize(String sql) throws SQLException {
        List<Object> out = new ArrayList<>();
        int i = 0;
        while (i < sql.length()) {
            char c = sql.charAt(i);
            if (Character.isWhitespace(c) || c == ';') {
                i++;
            } else if (c == '(' || c == ')') {
                out.add(new Word(String.valueOf(c)));
                i++;
            } else if (c == '\'') {
                StringBuilder b = new StringBuilder();
                i++;
                while (true) {
                    if (i >= sql.length()) {
                        throw new SQLException("Unterminated string in " + sql);
                    }
                    char d = sql.charAt(i);
                    if (d == '\\' && i + 1 < sql.length()) {
                        b.append(sql.charAt(i + 1));
                        i += 2;
                    } else if (d == '\'' && i + 1 < sql.length() && sql.charAt(i + 1) == '\'') {
                        b.append('\'');
                        i += 2;
                    } else if (d == '\'') {
                        i++;
                        break;
                    } else {
                        b.append(d);
                        i++;
                    }
                }
                out.add(b.toString());
            } else {
                int start = i;
                while (i < sql.length() && !Character.isWhitespace(sql.charAt(i)) && "()';".indexOf(sql.charAt(i)) < 0) {
                    i++;
                }
                out.add(new Word(sql.substring(start, i)));
            }
        }
        return out;
    }

    /** An unquoted word of a statement. */
    private static final class Word {
        private final String text;

        Word(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /** Bucket and key of an {@code s3://bucket/key} URL. */
    private static final class S3Url {
        private final String bucket;
        private final String key;

        S3Url(String url) throws SQLException {
            URI uri = URI.create(url);
            if (!"s3".equals(uri.getScheme()) || uri.getHost() == null) {
                throw new SQLException("Not an s3:// URL: " + url);
            }
            bucket = uri.getHost();
            key = uri.getPath().startsWith("/") ? uri.getPath().substring(1) : uri.getPath();
        }

        @Override
        public String toString() {
            return "s3://" + bucket + "/" + key;
        }
    }
}
