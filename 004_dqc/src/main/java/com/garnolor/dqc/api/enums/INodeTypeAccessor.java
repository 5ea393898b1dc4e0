/*
 * Returns the SERVER and COORDINATOR node type values as INodeTypeEnum.
 */
package com.garnolor.dqc.api.enums;

public interface INodeTypeAccessor {

    INodeTypeEnum SERVER();

    INodeTypeEnum COORDINATOR();
}
