/*
 * Moves data between Redshift and S3 by issuing UNLOAD and COPY statements over a database
 * connection, and handles the JSON manifests those statements use. unload writes query results
 * into an S3 folder along with a manifest, then reads that manifest back to return the produced
 * files as Hadoop paths. createManifest writes a manifest in the form COPY reads. deleteTmpFiles
 * removes a file list together with the manifest in a temporary folder. The instance methods share
 * the connection and logger given at construction; the static methods use neither.
 */
package com.garnolor.dqc.tasks.hadoop.io.redshift;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.sql.IConnection;
import com.garnolor.dqc.commons.util.sql.SqlUtils;
import com.garnolor.dqc.io.json.JsonWriter;
import com.garnolor.dqc.resources.ResourcePathException;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.s3.S3Address;
import com.garnolor.dqc.s3.S3Helper;
import com.garnolor.dqc.s3.config.S3Resource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.hadoop.fs.Path;
import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class RedshiftLoader {

    /**
     * Object name of the manifest. unload reads it from the unload address, and deleteTmpFiles
     * removes it from the temporary folder.
     */
    public final static String MANIFEST = "manifest";
    public static final String REDSHIFT_S3_FILE = "redshift-copy";
    public static final String REDSHIFT_S3_FILE_EXT = "";
    /**
     * JSON keys of the manifest layout: a top-level object whose entries array holds items with
     * url and mandatory fields.
     */
    private static final String ENTRIES = "entries";
    private static final String URL = "url";
    private static final String MANDATORY = "mandatory";

    private IConnection connection;
    private ILogger logger;


    public RedshiftLoader(IConnection connection, ILogger logger) {
        this.connection = connection;
        this.logger = logger;
    }

    /**
     * Executes UNLOAD command in Redshift db and  returns list of unloaded files.
     *
     * @param s3Resource
     * @param s3Address
     * @param query
     * @return
     * @throws java.io.IOException
     * @throws com.garnolor.dqc.resources.local.PathException
     * @throws java.sql.SQLException
     * @throws com.garnolor.dqc.resources.ResourcePathException
     */
    public List<Path> unload(S3Resource s3Resource, S3Address s3Address, String query) throws IOException, PathException, SQLException, ResourcePathException {

        // The caller's address is rebuilt with the Redshift address type, so the URL carries that
        // type's scheme. The trailing slash makes Redshift treat the folder as a prefix, so the
        // data parts and the manifest are written inside it.
        S3Address unloadAddress = S3Address.builder().withType(S3Address.Type.DEFAULT_REDSHIFT).withAddress(s3Address).build();
        String folder = unloadAddress.getS3Url() + "/";

        // The query is placed between single quotes, so any quotes inside it must already be
        // escaped; RedshiftReaderInstance.init does this. MANIFEST makes Redshift also write a
        // file listing every part, and ALLOWOVERWRITE lets a rerun replace files already in the
        // folder.
        String unloadQuery = "unload ('" + query + "') " +
                "to '" + folder + "' " +
                "credentials 'aws_access_key_id=" + s3Resource.getAccessKey() + ";aws_secret_access_key=" + s3Resource.getSecretKey() + "' " +
                "manifest allowoverwrite";


        logger.debug("Starting UNLOAD.");
        SqlUtils.execTransactionalQuery(connection, unloadQuery);
        logger.debug("Finished UNLOAD.");

        //get all unloaded files
        S3Address manifest = S3Address.builder().withAddress(s3Address).appendObject(MANIFEST).build();
        // The manifest is looked up under the caller's original address, not the retyped unload
        // address. Its listed files become the return value.
        return getFiles(s3Resource, manifest);
    }


    /**
     * Executes COPY command in Redshift db. Copies data from manifest.
     *
     * @param tableName
     * @param s3Resource
     * @param manifest
     * @throws SQLException
     */
    public void copy(String tableName, S3Resource s3Resource, String manifest) throws SQLException {

        // With the manifest keyword, Redshift reads the from location as a manifest file listing
        // the data files, not as a data prefix. The caller must pass the manifest's full URL.
        String copyQuery = "copy " + tableName + " " +
                "from '" + manifest + "' " +
                "credentials 'aws_access_key_id=" + s3Resource.getAccessKey() + ";" +
                "aws_secret_access_key=" + s3Resource.getSecretKey() + "' " +
                "manifest";


        logger.debug("Starting COPY.");
        SqlUtils.execTransactionalQuery(connection, copyQuery);
        logger.debug("Finished COPY.");
    }

    /**
     * Creates manifest from all unloaded files.
     *
     * @param files
     * @param os
     * @throws java.io.IOException
     */
    public static void createManifest(List<Path> files, OutputStream os) throws IOException {
        // Writes {"entries":[{"url":...,"mandatory":true},...]}. An empty list gives an empty
        // entries array. Mandatory entries make COPY fail when a listed file is missing. The
        // writer is closed even when writing fails.
        JsonWriter writer = new JsonWriter(os, "UTF-8");
        try {
            writer.startObject().
                    field(ENTRIES).startArray();

            for (Path file : files) {
                writer.startObject();
                // Path.toString gives the full location, including its scheme.
                writer.field(URL).setValue(file.toString());
                writer.field(MANDATORY).setValue(true);
                writer.endObject();
            }

            writer.endArray().
                    endObject();
        } finally {
            writer.close();
        }
    }

    /**
     * Reads files from unloaded manifest.
     *
     * @param s3Resource
     * @param manifest
     * @return
     * @throws java.io.IOException
     * @throws com.garnolor.dqc.resources.local.PathException
     */
    private List<Path> getFiles(S3Resource s3Resource, S3Address manifest) throws IOException, PathException {
        logger.debug("Started reading files from manifest.");

        // Streams the manifest from S3 and scans it token by token. Every string value anywhere in
        // the document is taken as a file URL; field names and all other tokens are skipped.
        InputStream is = S3Helper.createInputStream(s3Resource, manifest);
        JsonFactory factory = new JsonFactory();
        List<Path> paths = new ArrayList<Path>();
        try {
            JsonParser parser = factory.createJsonParser(is);
            try {
                while (true) {
                    JsonToken token = parser.nextToken();
                    // Once nextToken runs past the end of input, no current token remains and the
                    // loop stops.
                    if (!parser.hasCurrentToken()) {
                        break;
                    }
                    switch (token) {
                        case VALUE_STRING: {
                            //TODO build Path instead of S3Address?
                            S3Address s3Address = S3Address.builder().withUrl(parser.getText()).withType(S3Address.Type.DEFAULT_HADOOP).build();
                            paths.add(new Path(s3Address.getS3Url()));
                            break;
                        }
                        // These tokens carry no file location and are passed over.
                        case FIELD_NAME:
                        case VALUE_NULL:
                        case VALUE_NUMBER_FLOAT:
                        case VALUE_NUMBER_INT:
                        case VALUE_TRUE:
                        case VALUE_FALSE:
                        case END_OBJECT:
                        case END_ARRAY:
                        case START_ARRAY:
                        case START_OBJECT: {

                            break;
                        }
                        default:
                            break;
                    }
                }
            } finally {
                // The parser is closed before the stream, and both are closed even when parsing
                // fails.
                parser.close();
            }
        } finally {
            is.close();
        }
        logger.debug("Finished reading files from manifest.");
        return paths;
    }


    /**
     * Deletes temporary files.
     *
     * @param resource
     * @param files
     * @throws java.io.IOException
     */
    public static void deleteTmpFiles(S3Resource resource, String tmpFolder, List<Path> files, ILogger logger) throws IOException {
        // A null list returns at once, so the manifest is not deleted either. An empty list still
        // deletes the manifest.
        if (files == null) {
            return;
        }

        List<S3Address> addresses = new ArrayList<S3Address>();
        for (Path file : files) {
            addresses.add(S3Address.builder().withUrl(file.toString()).build());
        }

        // Unlike the file entries, the manifest address is built from the resource plus
        // tmpFolder/manifest. This equals the unload location only when tmpFolder names the same
        // folder that was passed to unload.
        S3Address manifest = S3Address.builder().withResource(resource).appendObject(tmpFolder).appendObject(MANIFEST).build();
        addresses.add(manifest);

        logger.debug("Starting deleting temporary files.");
        S3Helper.deleteFiles(resource, addresses);
        logger.debug("Finished deleting temporary files.");
    }
}
