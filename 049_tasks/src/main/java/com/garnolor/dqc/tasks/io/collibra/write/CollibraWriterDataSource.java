package com.garnolor.dqc.tasks.io.collibra.write;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.parse.IParseStrategy;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.tasks.common.components.ColumnDataSource;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;
import com.garnolor.dqc.tasks.common.parse.DataFormatParametersUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Data source for values in columns, reads them through a ColumnDataSource
 * and formats them using the parse strategy for the column type.
 */
public class CollibraWriterDataSource {
    /**
     * Input format.
     */
    private IRecordFormat inFmt;
    /**
     * Holds no state that parseColumn reads; values are returned directly.
     */
    private List<String> vals = new ArrayList<>();
    private DataFormatParameters dataFormatParameters = new DataFormatParameters();

    /**
     * @param inFmt input format
     */
    public CollibraWriterDataSource(IRecordFormat inFmt) {
        this.inFmt = inFmt;
        setupDFP();
    }
    private void setupDFP(){
        // Dates and datetimes both format as yyyy-MM-dd so parseColumn can parse the text back
        // with one pattern.
        dataFormatParameters.setDateTimeFormat("yyyy-MM-dd");
        dataFormatParameters.setDayFormat("yyyy-MM-dd");
        dataFormatParameters.setFalseValue("false");
        dataFormatParameters.setTrueValue("true");
        dataFormatParameters.setDecimalSeparator(".");
    }

    /**
     * Parses given column and returns the value as String
     *
     * @param inputColumn column to parse
     * @param record current record
     * @return Value as String
     * @throws ParseException exception
     */
    public String parseColumn(ColumnInfo inputColumn, IRecord record) throws ParseException {
        Binding binding = inFmt.createBinding(inputColumn.getName(), AccessMode.READ);
        ColumnDataSource source = new ColumnDataSource(inputColumn, binding);
        // Built per call so the strategy always matches the column's own type.
        IParseStrategy strategy = DataFormatParametersUtils.getParseStrategy(inputColumn.getType(), dataFormatParameters, false);
        Object val = source.getValue(record);

        // A null column value yields null rather than a formatted string.
        if (val == null) return null;

        RuntimeDataType type = inputColumn.getType();
        // Day and datetime values become epoch milliseconds at UTC midnight; e.g. 1970-01-02 gives
        // "86400000". Any time of day is dropped by the yyyy-MM-dd format.
        if(type.isDay() || type.isDateTime()){
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                // UTC keeps the result independent of the JVM's default time zone.
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date = formatter.parse(strategy.format(val));
                return String.valueOf(date.getTime());
        } else {
            return strategy.format(val);
        }
    }

    /**
     * Parse MultiselectBox values into separate array, according to the provided delimiter
     * @param value value to parse
     * @param delimiter delimiter used for separation
     * @return separated values
     */
    public String[] parseMultiSelectValues(String value, String delimiter){
        // Returns StringUtil.split output as is; nothing is trimmed or filtered here.
        return StringUtil.split(value, delimiter);
    }
}
