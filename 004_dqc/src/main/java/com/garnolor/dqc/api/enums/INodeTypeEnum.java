/*
 * Node type enum interface, linked via EnumCoreName to the core NodeType class.
 */
package com.garnolor.dqc.api.enums;

import com.garnolor.dqc.api.IEnumApi;

@EnumCoreName(coreEnum = "com.garnolor.dqc.model.elements.data.NodeType")
public interface INodeTypeEnum extends IEnumApi {

    long apiId = 205;
}
