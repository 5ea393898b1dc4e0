package com.garnolor.dqc.online.io.json;

import com.garnolor.dqc.commons.type.DataType;
import com.garnolor.dqc.commons.type.DataTypeEnum;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

/**
 * Base implemintation of JSON column data strategy.
 */
public abstract class BaseJsonColumnStrategy implements IJsonColumnStrategy {

    /**
     * Returns default value for supported column type.
     *
     * @param columnType column type
     * @return default value
     */
    public Object getDefaultValue(DataType columnType) {
        // Values match the types toDataRecord produces: LONG as BigInteger, FLOAT as BigDecimal,
        // and both date types as a Date at epoch zero. Any other type falls out of the switch and
        // is rejected.
        DataTypeEnum type = columnType.toEnum();
        switch (type) {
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
        }
        throw new IllegalArgumentException("Unsupported column type '" + columnType + "'");
    }

}
