package com.garnolor.dqc.ahd.core.services.hcatalog.elements;

/**
 * Column description in Hive table.
 */
public interface IHCatalogColumnDesc {
    /**
     * Get column name
     *
     * @return Name
     */
    String getName();

    /**
     * Get column type name as raw String
     *
     * @return Type
     */
    String getTypeName();

    /**
     * Get column comment when present
     *
     * @return Comment
     */
    String getComment();

    /**
     * Get internal Hive column type
     *
     * @return Type
     */
    HCatalogColumnType getType();

    /**
     * Test if current column is partition column
     *
     * @return True if is partition column, False otherwise
     */
    boolean isPartition();

    /**
     * Internal Hive column types, mapped from raw Hive string type.
     */
    enum HCatalogColumnType {
        /**
         * Every constant except GENERIC has a matching lowercase name in HCatalogUtil.mapType.
         * Adding a constant without a case there leaves it unreachable from raw names.
         */
        INT,
        TINYINT,
        SMALLINT,
        BIGINT,
        BOOLEAN,
        FLOAT,
        DOUBLE,
        DECIMAL,
        STRING,
        CHAR,
        VARCHAR,
        ARRAY,
        MAP,
        STRUCT,
        BINARY,
        DATE,
        TIMESTAMP,
        /**
         * Catch-all for type names that no other constant recognises.
         */
        GENERIC
    }
}
