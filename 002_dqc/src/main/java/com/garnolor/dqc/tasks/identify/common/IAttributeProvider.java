package com.garnolor.dqc.tasks.identify.common;

import com.garnolor.dqc.model.elements.data.IRecord;

import java.util.Date;

/**
 * Class provides attribute for IIdentificationEngine and returns timestamp for IRecord object.
 *
 * @param <T> extension of AttributeRecord
 */
public interface IAttributeProvider<T extends AttributeRecord> {
    /**
     * Creates and returns attribute from IRecord object.
     *
     * @param rec input record
     * @return attribute
     */
    T createAttribute(IRecord rec);

    /**
     * Returns timestamp from IRecord object.
     *
     * @param rec input record
     * @return timestamp
     */
    Date getTimestamp(IRecord rec);
}
