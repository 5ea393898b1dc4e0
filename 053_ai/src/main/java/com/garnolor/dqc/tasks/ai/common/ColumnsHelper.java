package com.garnolor.dqc.tasks.ai.common;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.tasks.ai.common.data.OutputConversionStrategies;
import com.garnolor.dqc.tasks.ai.common.data.OutputConversionStrategy;

import java.util.Optional;

/**
 * Various methods to help with columns.
 */
public class ColumnsHelper {

    private ColumnsHelper() {
    }

    /**
     * If column exists in input record format, and its name is defined, then transfer it to output record
     * format.
     *
     * @param columnName name of column to copy
     */
    public static void copyColumnFormat(String columnName, IRecordFormat fromFormat, StandardRecordFormat toFormat) {
        // A null name is skipped; a name absent from the source format is skipped too when the
        // lookup returns null, since Optional.map turns a null result into empty.
        Optional.ofNullable(columnName)
                .map(fromFormat::getColumnByName)
                .ifPresent(toFormat::addColumn);
    }

    /**
     * Conversion strategy to given column. If column is not defined, then null is returned.
     *
     * @param outFormat output record format
     * @param columnName optional name of the column
     * @return conversion to column type
     */
    public static OutputConversionStrategy createOutputConversionStrategy(
        IRecordFormat outFormat,
        String columnName
    ) {
        // Returns null when the name is null or the column is missing, so callers must check
        // before converting; the strategy binds only to the column's runtime type class and picks
        // the actual conversion on first use.
        return Optional.ofNullable(columnName)
                .map(outFormat::getColumnByName)
                .map(ColumnInfo::getType)
                .map(RuntimeDataType::getTypeClass)
                .map(OutputConversionStrategies.LazyConversionStrategy::new)
                .orElse(null);
    }
}
