/*
 * Wraps a core ColumnInfo as the API column type. Every getter reads the core object on each call,
 * and access mode and type are converted to API enums through EnumProxy. Equality and hashing are
 * both delegated to the wrapped column, so two wrappers are equal exactly when their core columns
 * are equal.
 */
package com.garnolor.dqc.api.internal.model;

import com.garnolor.dqc.api.enums.IAccessModeEnum;
import com.garnolor.dqc.api.enums.IColumnTypeEnum;
import com.garnolor.dqc.api.internal.enums.EnumProxy;
import com.garnolor.dqc.api.model.IColumnInfoApi;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.elements.data.ColumnInfo;

public class ColumnInfoApi implements IColumnInfoApi
{

    private ColumnInfo coreColumnInfo;

    public ColumnInfoApi(ColumnInfo coreColumnInfo)
    {
        AssertUtil.assertNotNull(coreColumnInfo, "coreColumnInfo can't be null");
        this.coreColumnInfo = coreColumnInfo;
    }

    @Override
    public IAccessModeEnum getAccessMode()
    {
        return EnumProxy.getApiEnum(coreColumnInfo.getAccessMode());
    }

    @Override
    public String getName()
    {
        return coreColumnInfo.getName();
    }

    @Override
    public IColumnTypeEnum getType()
    {
        // The core type is first reduced to its enum form, then mapped to the API enum.
        return EnumProxy.getApiEnum(coreColumnInfo.getType().toEnum());
    }

    @Override
    public boolean equals(Object obj)
    {
        // Only another ColumnInfoApi can be equal, because comparing against other IColumnInfoApi
        // implementations would need access to a core column they may not have.
        if (obj instanceof ColumnInfoApi)
        {
            return coreColumnInfo.equals(((ColumnInfoApi) obj).coreColumnInfo);
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        return coreColumnInfo.hashCode();
    }

    @Override
    public String getDesc()
    {
        // No description is available for these columns, so this always returns null.
        return null;
    }

}
