/*
 * Expression type enum interface, linked via EnumCoreName to the core ExpressionType class.
 */
package com.garnolor.dqc.api.enums;

import com.garnolor.dqc.api.IEnumApi;

@EnumCoreName(coreEnum = "com.garnolor.dqc.model.expressions.ExpressionType")
public interface IExpressionTypeEnum extends IEnumApi {

    long apiId = 308;
}
