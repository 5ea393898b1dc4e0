/*
 * Defines the current and the older metadata file extensions, and both joined by a comma.
 */
package com.garnolor.dqc.commons.metadata;

public class MetaDataConstants {

    public static final String EXTENSION = "metaData";

    public static final String OLD_METADATA_FILE_EXTENSION = "purityMetaData";

    public static final String EXTENSIONS = EXTENSION + "," + OLD_METADATA_FILE_EXTENSION;
}
