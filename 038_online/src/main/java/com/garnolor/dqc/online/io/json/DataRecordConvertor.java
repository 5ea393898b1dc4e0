/*
 * Converts single column values between the types a JSON parser yields and the types a data record
 * holds, and back again. Numbers are narrowed or widened by column type, while DATETIME and DAY
 * values are text in JSON and parsed values in records. The same two parse strategies are used in
 * both directions, so a date formats back in the pattern it was read with.
 */
package com.garnolor.dqc.online.io.json;

import com.garnolor.dqc.commons.type.DataType;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.io.parse.DateParseStrategy;
import com.garnolor.dqc.io.parse.DateTimeParseStrategy;
import com.garnolor.dqc.io.parse.IParseStrategy;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;

/**
 * Helper class for converting column values between DQC data record and JSON record.
 */
public class DataRecordConvertor {

    private static final IParseStrategy DATETIME_PARSE_STRATEGY = DateTimeParseStrategy.DEFAULT;
    /**
     * DAY values use the fixed pattern yyyy-MM-dd for both parsing and formatting.
     */
    private static final IParseStrategy DAY_PARSE_STRATEGY = new DateParseStrategy("yyyy-MM-dd", null, false);

    /**
     * Any Number is accepted for numeric columns, so 3.7 sent for an INTEGER column is stored as
     * 3. Dates are parsed from String.valueOf(value), so a null value reaches the parser as the
     * text "null". Values of other types pass through unchanged.
     */
    public static Object toDataRecord(DataType columnType, Object value) throws ParseException {
        DataTypeEnum type = columnType.toEnum();
        switch (type) {
            case INTEGER:
                value = ((Number) value).intValue();
                break;
            case LONG:
                value = BigInteger.valueOf(((Number) value).longValue());
                break;
            case FLOAT:
                value = BigDecimal.valueOf(((Number) value).doubleValue());
                break;
            case DATETIME:
                value = DATETIME_PARSE_STRATEGY.parseWithException(String.valueOf(value));
                break;
            case DAY:
                value = DAY_PARSE_STRATEGY.parseWithException(String.valueOf(value));
                break;
            default:
        }
        return value;
    }

    /**
     * Only date columns are turned back into text; every other value is returned as stored.
     */
    public static Object fromDataRecord(DataType columnType, Object value) {
        DataTypeEnum type = columnType.toEnum();
        switch (type) {
            case DATETIME:
                value = DATETIME_PARSE_STRATEGY.format(value);
                break;
            case DAY:
                value = DAY_PARSE_STRATEGY.format(value);
                break;
            default:
        }
        return value;
    }

}
