/*
 * Registry entry pairing an id with a factory method for its component.
 */
package com.garnolor.dqc.tasks.common.abp.parser.components;

public interface IGenericComponentInfo {
    String getId();
    IGenericComponent createComponent();
}
