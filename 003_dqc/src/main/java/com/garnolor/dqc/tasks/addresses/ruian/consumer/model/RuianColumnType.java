/*
 * Column types of RuianEntity data, each mapped to the record column type used by the data model.
 */
package com.garnolor.dqc.tasks.addresses.ruian.consumer.model;

import com.garnolor.dqc.commons.type.DataTypeEnum;

public enum RuianColumnType {

    STRING(DataTypeEnum.STRING),
    INTEGER(DataTypeEnum.INTEGER),
    LONG(DataTypeEnum.LONG),
    BOOLEAN(DataTypeEnum.BOOLEAN),
    DAY(DataTypeEnum.DAY),
    DATETIME(DataTypeEnum.DATETIME),
    /**
     * List types report their element's type, so LIST_INTEGER and INTEGER both give
     * DataTypeEnum.INTEGER; only the RuianColumnType itself tells a list from a scalar.
     */
    LIST_STRING(DataTypeEnum.STRING),
    LIST_INTEGER(DataTypeEnum.INTEGER),
    LIST_DAY(DataTypeEnum.DAY),
    FLOAT(DataTypeEnum.FLOAT);

    private final DataTypeEnum type;

    RuianColumnType(DataTypeEnum type) {
        this.type = type;
    }

    public DataTypeEnum getRecordColumnType() {
        return type;
    }

}
