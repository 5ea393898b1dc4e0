/*
 * Presents an ObjectAttributeInfo of the general expressions model as IColumnInfoApi. The name and
 * description are passed through, and the runtime type is converted with GeneralEnumConvertor.
 */
package com.garnolor.dqc.api.internal.expressions.general;

import com.garnolor.dqc.api.enums.IAccessModeEnum;
import com.garnolor.dqc.api.enums.IColumnTypeEnum;
import com.garnolor.dqc.api.model.IColumnInfoApi;
import com.garnolor.dqc.expressions.model.data.ObjectAttributeInfo;

/**
 * api implementation
 *
 */
public class GeneralColumnInfoApi implements IColumnInfoApi {
    private final ObjectAttributeInfo info;

    /**
     * api constructor
     * @param cc delegate
     */
    public GeneralColumnInfoApi(ObjectAttributeInfo cc) {
        this.info = cc;
    }

    /**
     * Always returns null, so callers of this adapter must cope with a missing access mode.
     */
    @Override
    public IAccessModeEnum getAccessMode() {
        // no such information in the general model
        return null;
    }

    @Override
    public String getName() {
        return info.getName();
    }

    /**
     * The runtime type is first reduced to its DataTypeEnum, and a null enum from that step maps
     * to a null API type.
     */
    @Override
    public IColumnTypeEnum getType() {
        return GeneralEnumConvertor.convert(info.getType());
    }

    @Override
    public String getDesc() {
        return info.getDesc();
    }

}
