/*
 * Maps reader data types onto DQC value types: character data to STRING, integer encodings to
 * LONG, decimal encodings to FLOAT, and fillers to none.
 */
package com.garnolor.dqc.tasks.io.gdr.reader;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.gdr.DataType;

public class DataTypeUtil {

    private DataTypeUtil(){}

    public static DataTypeEnum getCorrespondingDQCType(DataType type) {
        switch (type) {
            case STRING:
                return DataTypeEnum.STRING;
            case FILLER:
            case PARAMETERIZEDFILLER:
                // Fillers carry no value, so null tells the caller there is no value type to
                // produce.
                return null;
            case PACKEDINTEGER:
            case ZONEDINTEGER:
            case BINARYINTEGER:
                return DataTypeEnum.LONG;
            case PACKEDDECIMAL:
            case ZONEDDECIMAL:
            case BINARYDECIMAL:
                return DataTypeEnum.FLOAT;
            default:
                // Any type not listed above fails at once here rather than mapping to a default.
                throw new IllegalStateException("Unhandled data type: '" + type + "'");
        }
    }

}
