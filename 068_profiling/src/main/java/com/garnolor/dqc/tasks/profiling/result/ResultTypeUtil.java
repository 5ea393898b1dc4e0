package com.garnolor.dqc.tasks.profiling.result;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.profiling.results.model.ProfileColumnType;
import com.garnolor.profiling.results.model.StatResultType;

import java.util.EnumMap;
import java.util.Map;

/**
 * Utility class for profiling result types conversion.
 */
public class ResultTypeUtil {

	/** Result types (internal Enum) */
	private static final Map<DataTypeEnum, StatResultType> SRESULT_TYPES = new EnumMap<>(DataTypeEnum.class);

	/** Result type (PC enum) */
	private static final Map<DataTypeEnum, ProfileColumnType> PCOLUMN_TYPES = new EnumMap<>(DataTypeEnum.class);
	
	static {
		// Each data type registers both target types at once, so the two maps always hold the same
		// keys.
		regColType(DataTypeEnum.STRING, ProfileColumnType.STRING, StatResultType.STRING);
		regColType(DataTypeEnum.INTEGER, ProfileColumnType.INTEGER, StatResultType.INTEGER);
		regColType(DataTypeEnum.LONG, ProfileColumnType.LONG, StatResultType.LONG);
		regColType(DataTypeEnum.BOOLEAN, ProfileColumnType.BOOLEAN, StatResultType.BOOLEAN);
		regColType(DataTypeEnum.DAY, ProfileColumnType.DAY, StatResultType.DAY);
		regColType(DataTypeEnum.DATETIME, ProfileColumnType.DATETIME, StatResultType.DATETIME);
		// FLOAT maps to DOUBLE statistics, the one case where the names differ.
		regColType(DataTypeEnum.FLOAT, ProfileColumnType.FLOAT, StatResultType.DOUBLE);
	}

	
	/**
	 * Registers a particular conversion.
	 */
	private static void regColType(DataTypeEnum from, ProfileColumnType toPct, StatResultType toSrt) {
		PCOLUMN_TYPES.put(from, toPct);
		SRESULT_TYPES.put(from, toSrt);
	}
	
	/**
	 * Converts data type to {@link StatResultType}.
	 * @param type the type
	 * @return the converted type
	 */
	public static StatResultType toStatResultType(DataTypeEnum type) {
		// Returns null for any type not registered above.
		return SRESULT_TYPES.get(type);
	}

	/**
	 * Converts data type to {@link ProfileColumnType}.
	 * @param type the type
	 * @return the converted type
	 */
	public static ProfileColumnType toProfileColumnType(DataTypeEnum type) {
		return PCOLUMN_TYPES.get(type);
	}

}
