package com.garnolor.dqc.commons.sql.hive;

/**
 * HiveConnection table column metadata.
 */
public class HiveColumn {
    private final String name;
    private final String type;
    private final String comment;
    /**
     * True for columns listed after the partition header of DESCRIBE FORMATTED output, false for
     * ordinary columns.
     */
    private final boolean partition;

    /**
     * Constructor.
     *
     * @param name column name
     * @param type column type
     * @param comment column comment
     * @param partition true if column belongs to partition columns
     */
    public HiveColumn(String name, String type, String comment, boolean partition) {
        // The values are stored as given, and any of name, type or comment may be null. The parser
        // passes trimmed strings, with blank values turned into null.
        this.name = name;
        this.type = type;
        this.comment = comment;
        this.partition = partition;
    }

    /**
     * Gets columnName name.
     *
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * Gets columnName type.
     *
     * @return type
     */
    public String getType() {
        return type;
    }

    /**
     * Gets columnName comment.
     *
     * @return comment
     */
    public String getComment() {
        return comment;
    }

    /**
     * Gets partition status.
     *
     * @return true if column belongs to partitions
     */
    public boolean isPartition() {
        return partition;
    }
}
