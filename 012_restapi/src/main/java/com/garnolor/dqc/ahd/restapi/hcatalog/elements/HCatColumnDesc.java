package com.garnolor.dqc.ahd.restapi.hcatalog.elements;

import com.garnolor.dqc.ahd.core.services.hcatalog.HCatalogUtil;
import com.garnolor.dqc.ahd.core.services.hcatalog.elements.IHCatalogColumnDesc;

/**
 * Column of a table described by the HCatalog REST API.
 */
public class HCatColumnDesc implements IHCatalogColumnDesc {

    /**
     * Set only in the constructor; any of the values may be null.
     */
    private final String name;
    private final String typeName;
    private final HCatalogColumnType type;
    private final String comment;
    /**
     * The value is kept as the caller set it; nothing here checks it against the table's partition
     * keys.
     */
    private final boolean partition;

    /**
     * Creates column info.
     *
     * @param name column name
     * @param typeName column type name as the REST API reports it
     * @param type column type
     * @param comment column comment
     * @param partition flag indicating a partition column
     */
    public HCatColumnDesc(String name, String typeName, HCatalogColumnType type, String comment, boolean partition) {
        this.name = name;
        this.typeName = typeName;
        this.type = type;
        this.comment = comment;
        this.partition = partition;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getTypeName() {
        // This is the raw text from the REST API, e.g. "varchar(20)", kept beside the mapped type
        // so its size argument stays available.
        return typeName;
    }

    @Override
    public HCatalogColumnType getType() {
        return type;
    }

    @Override
    public String getComment() {
        return comment;
    }

    @Override
    public boolean isPartition() {
        return partition;
    }

    /**
     * Maps a type name of the REST API (e.g. "varchar(20)") onto the internal column type.
     *
     * @param typeName type name
     * @return column type, null for a null name
     */
    public static HCatalogColumnType mapType(String typeName) {
        // The method is static, so a parser can map the name before building the descriptor.
        return HCatalogUtil.mapType(typeName);
    }
}
