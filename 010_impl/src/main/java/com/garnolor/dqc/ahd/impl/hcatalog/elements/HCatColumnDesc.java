/*
 * Describes one table column: its name, type string, mapped type, comment and whether it is a
 * partition column. Values are set once in the constructor and only read back. Two static helpers
 * convert types. mapType turns an HCatalog field type into the internal column type. unmapType
 * turns an internal column type into a Hive primitive type info. The helpers do not cover the same
 * types, so a type that maps forward may fail to map back.
 */
package com.garnolor.dqc.ahd.impl.hcatalog.elements;

import com.garnolor.dqc.ahd.core.services.hcatalog.elements.IHCatalogColumnDesc;

import org.apache.hadoop.hive.serde2.typeinfo.PrimitiveTypeInfo;
import org.apache.hadoop.hive.serde2.typeinfo.TypeInfoFactory;
import org.apache.hive.hcatalog.data.schema.HCatFieldSchema;

/**
 * An implementation of HCatalog column descriptor. Translates elements and types from internal representation to
 * {@link IHCatalogColumnDesc}.
 *
 */

@SuppressWarnings("deprecation")
public class HCatColumnDesc implements IHCatalogColumnDesc {

	private final String name;
	/**
	 * The raw type string as HCatalog reports it, e.g. "decimal(10,2)". It can carry detail that
	 * the coarser type field drops.
	 */
	private final String typeName;
	/**
	 * May be null, because mapType returns null for a null HCatalog type.
	 */
	private final HCatalogColumnType type;
	private final String comment;
	private final boolean partition;

	/**
	 * Creates column info.
	 *
	 * @param name column name.
	 * @param typeName column type name.
	 * @param type column type.
	 * @param comment column comment.
	 * @param partition flag indicating a partition column.
	 */
	public HCatColumnDesc(final String name, final String typeName, final HCatalogColumnType type, final String comment, final boolean partition) {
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
	 * Returns null only for null input, so callers can tell a missing type from an unknown one,
	 * which maps to GENERIC. Example: HCatFieldSchema.Type.BIGINT gives HCatalogColumnType.BIGINT.
	 */
	public static HCatalogColumnType mapType(final HCatFieldSchema.Type type) {
		if (type == null) {
			return null;
		}
		switch (type) {
		case INT:
			return HCatalogColumnType.INT;
		case TINYINT:
			return HCatalogColumnType.TINYINT;
		case SMALLINT:
			return HCatalogColumnType.SMALLINT;
		case BIGINT:
			return HCatalogColumnType.BIGINT;
		case BOOLEAN:
			return HCatalogColumnType.BOOLEAN;
		case FLOAT:
			return HCatalogColumnType.FLOAT;
		case DOUBLE:
			return HCatalogColumnType.DOUBLE;
		case DECIMAL:
			return HCatalogColumnType.DECIMAL;
		case STRING:
			return HCatalogColumnType.STRING;
		case CHAR:
			return HCatalogColumnType.CHAR;
		case VARCHAR:
			return HCatalogColumnType.VARCHAR;
		case ARRAY:
			return HCatalogColumnType.ARRAY;
		case MAP:
			return HCatalogColumnType.MAP;
		case STRUCT:
			return HCatalogColumnType.STRUCT;
		case BINARY:
			return HCatalogColumnType.BINARY;
		case TIMESTAMP:
			return HCatalogColumnType.TIMESTAMP;
		case DATE:
			return HCatalogColumnType.DATE;
		// Any HCatalog type without its own case becomes GENERIC rather than failing.
		default:
			return HCatalogColumnType.GENERIC;
		}
	}

	/**
	 * Only primitive types can be converted; structured types and every constant without its own
	 * case throw IllegalArgumentException. Null input returns null.
	 */
	public static PrimitiveTypeInfo unmapType(final HCatalogColumnType type) {
		if (type == null) {
			return null;
		}
		switch (type) {
			case INT:
				return TypeInfoFactory.intTypeInfo;
			case TINYINT:
				// The Hive type info names differ from the column type names: TINYINT becomes
				// byte, SMALLINT becomes short and BIGINT becomes long.
				return TypeInfoFactory.byteTypeInfo;
			case SMALLINT:
				return TypeInfoFactory.shortTypeInfo;
			case BIGINT:
				return TypeInfoFactory.longTypeInfo;
			case BOOLEAN:
				return TypeInfoFactory.booleanTypeInfo;
			case FLOAT:
				return TypeInfoFactory.floatTypeInfo;
			case DOUBLE:
				return TypeInfoFactory.doubleTypeInfo;
			case STRING:
				return TypeInfoFactory.stringTypeInfo;
			case BINARY:
				return TypeInfoFactory.binaryTypeInfo;
			case DATE:
				return TypeInfoFactory.dateTypeInfo;
			case TIMESTAMP:
				return TypeInfoFactory.timestampTypeInfo;
			case ARRAY:
			case MAP:
			case STRUCT:
				throw new IllegalArgumentException("Type: " + type.name() + " is a structured type, which is not supported.");
			// Every constant not listed above reaches this branch, GENERIC included.
			default:
				throw new IllegalArgumentException("Generic type not supported.");
		}
	}

}
