/*
 * Contract for a source that yields a typed value per record, implemented by column bindings and
 * by expressions.
 */
package com.garnolor.dqc.tasks.common.components;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.model.elements.data.IRecord;

public interface IComparableDataSource {

    RuntimeDataType getType();

    Object getValue(IRecord rec);

}
