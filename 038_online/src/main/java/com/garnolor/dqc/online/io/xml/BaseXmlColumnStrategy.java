/*
 * Supplies fallback values for columns that have no data: getDefaultValue maps a column's data
 * type to a zero-like value of a matching Java type.
 */
package com.garnolor.dqc.online.io.xml;

import com.garnolor.dqc.commons.type.DataType;
import com.garnolor.dqc.commons.type.DataTypeEnum;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

public abstract class BaseXmlColumnStrategy implements IXmlColumnStrategy {

    /**
     * For example, an INTEGER column yields Integer 0, LONG yields BigInteger zero, and DATETIME
     * or DAY yields a Date at millisecond 0. Any type outside the listed cases raises
     * IllegalArgumentException.
     */
    public Object getDefaultValue(DataType type) {
        DataTypeEnum typeEnum = type.toEnum();
        switch (typeEnum) {
            case STRING:
                return "";
            case BOOLEAN:
                return Boolean.FALSE;
            case INTEGER:
                return 0;
            case LONG:
                return BigInteger.valueOf(0);
            case FLOAT:
                return BigDecimal.valueOf(0.0);
            case DATETIME:
            case DAY:
                return new Date(0);
            default:
                throw new IllegalArgumentException("Unsupported column type '" + type.name() + "'");
        }
    }

}
