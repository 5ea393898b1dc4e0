/*
 * Maps a raw Hive type string to the HCatalogColumnType enum. It cuts off any type parameters or
 * precision suffix, then matches the remaining base name exactly.
 */
package com.garnolor.dqc.ahd.core.services.hcatalog;

import com.garnolor.dqc.ahd.core.services.hcatalog.elements.IHCatalogColumnDesc;

public class HCatalogUtil {
    private HCatalogUtil() {
    }

    /**
     * Maps raw input string type to {@link IHCatalogColumnDesc.HCatalogColumnType}
     *
     * @param typeName Type as string
     * @return Internal HCat type, or null if the type name is null
     */
    public static IHCatalogColumnDesc.HCatalogColumnType mapType(String typeName) {
        if (typeName == null) {
            return null;
        }
        // Strips type parameters first, so "array<int>" becomes "array" and "map<string,int>"
        // becomes "map". Cutting at the first '<' also drops any nested parameters.
        int index = typeName.indexOf('<');
        if (index != -1) {
            typeName = typeName.substring(0, index);
        }
        // Then strips length or precision, so "decimal(10,2)" becomes "decimal" and "varchar(20)"
        // becomes "varchar". A parenthesis inside type parameters is already gone, since
        // "array<decimal(10,2)>" was cut to "array" above.
        index = typeName.indexOf('(');
        if (index != -1) {
            typeName = typeName.substring(0, index);
        }
        // Matching is exact and case-sensitive, so "INT" or " int" with a leading space falls
        // through to GENERIC.
        switch (typeName) {
            case "int":
                return IHCatalogColumnDesc.HCatalogColumnType.INT;
            case "tinyint":
                return IHCatalogColumnDesc.HCatalogColumnType.TINYINT;
            case "smallint":
                return IHCatalogColumnDesc.HCatalogColumnType.SMALLINT;
            case "bigint":
                return IHCatalogColumnDesc.HCatalogColumnType.BIGINT;
            case "boolean":
                return IHCatalogColumnDesc.HCatalogColumnType.BOOLEAN;
            case "float":
                return IHCatalogColumnDesc.HCatalogColumnType.FLOAT;
            case "double":
                return IHCatalogColumnDesc.HCatalogColumnType.DOUBLE;
            case "decimal":
                return IHCatalogColumnDesc.HCatalogColumnType.DECIMAL;
            case "string":
                return IHCatalogColumnDesc.HCatalogColumnType.STRING;
            case "char":
                return IHCatalogColumnDesc.HCatalogColumnType.CHAR;
            case "varchar":
                return IHCatalogColumnDesc.HCatalogColumnType.VARCHAR;
            case "array":
                return IHCatalogColumnDesc.HCatalogColumnType.ARRAY;
            case "map":
                return IHCatalogColumnDesc.HCatalogColumnType.MAP;
            case "struct":
                return IHCatalogColumnDesc.HCatalogColumnType.STRUCT;
            case "binary":
                return IHCatalogColumnDesc.HCatalogColumnType.BINARY;
            case "timestamp":
                return IHCatalogColumnDesc.HCatalogColumnType.TIMESTAMP;
            case "date":
                return IHCatalogColumnDesc.HCatalogColumnType.DATE;
            // Any unlisted base name, such as "uniontype", yields GENERIC, never null. Null is
            // returned only for a null input.
            default:
                return IHCatalogColumnDesc.HCatalogColumnType.GENERIC;
        }
    }
}
