/*
 * Mutable holder for table-level properties read from Hive's DESCRIBE FORMATTED output; Lombok
 * generates its getters, setters and toString.
 */
package com.garnolor.dqc.commons.sql.hive;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * HiveConnection table metadata.
 */
@Getter
@Setter
@ToString
public class HiveTable {
    private String tableType;
    private String inputFormat;
    private String outputFormat;
    private String serdeLib;
    private String storageHandler;
    private String location;
    private String owner;
    private String comment;
}
