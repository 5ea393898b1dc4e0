package com.garnolor.dqc.ahd.core.services.hcatalog.elements;

/**
 * Hive column definition.
 */
public class HCatalogColumnDef {
    /**
     * Immutable pair of column name and mapped type. The type may be null when it comes from
     * mapType(null).
     */
    private final String name;
    private final IHCatalogColumnDesc.HCatalogColumnType type;

    /**
     * Constructor.
     *
     * @param name Column name
     * @param type Column type
     */
    public HCatalogColumnDef(String name, IHCatalogColumnDesc.HCatalogColumnType type) {
        this.name = name;
        this.type = type;
    }

    /**
     * Column name.
     *
     * @return Name
     */
    public String getName() {
        return name;
    }

    /**
     * Column type.
     *
     * @return Type
     */
    public IHCatalogColumnDesc.HCatalogColumnType getType() {
        return type;
    }
}
