/*
 * Single-method callback that receives the whole EditableModel to customize it.
 */
package com.garnolor.dqc.processor.internal.editablemodel;

public interface IModelCustomizer {
    public void customize(EditableModel model);
}
