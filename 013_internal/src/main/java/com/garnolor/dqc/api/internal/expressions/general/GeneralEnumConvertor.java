package com.garnolor.dqc.api.internal.expressions.general;

import com.garnolor.dqc.api.enums.IColumnTypeEnum;
import com.garnolor.dqc.api.enums.IExpressionTypeEnum;
import com.garnolor.dqc.api.internal.enums.EnumProxy;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.expressions.model.GeneralExpressionType;
import com.garnolor.dqc.model.expressions.ExpressionType;

/**
 * Utility class for proper enum conversion (from model to the api)
 *
 */
public class GeneralEnumConvertor {

    /**
     * Converts runtime type (from general model) to api enum
     * @param type delegate
     * @return api enum
     */
    public static IColumnTypeEnum convert(RuntimeDataType type) {
        // A null type fails here on toEnum, before the null check in the DataTypeEnum overload is
        // reached.
        return convert(type.toEnum());
    }

    /**
     * Converts enum (from general model) to a api one
     * @param type enum
     * @return api enum
     */
    public static IColumnTypeEnum convert(DataTypeEnum type) {
        // A null model enum maps to null and is not passed to EnumProxy.
        if (type == null) {
            return null;
        }
        return EnumProxy.getApiEnum(type);
    }

    /**
     * Converts enum (from general model) to a api one
     * @param nodeType enum
     * @return api enum
     */
    public static IExpressionTypeEnum convert(GeneralExpressionType nodeType) {
        // Matched by constant name, so each GeneralExpressionType name must also exist in
        // ExpressionType, or valueOf throws IllegalArgumentException.
        return EnumProxy.getApiEnum(ExpressionType.valueOf(nodeType.name()));
    }

}
