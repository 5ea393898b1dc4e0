package com.garnolor.dqc.tasks.identify.repository;

import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.tasks.identify.common.AttributeRecord;

import java.util.Date;

/**
 * Client of an expander. Receives the input records sorted out against the repository and the
 * stored records the expansion brings in.
 *
 * @param <A> record attribute type
 */
public interface IExpandedRecordProcessor<A extends AttributeRecord> {

    /**
     * Input record whose pk is not stored in the repository.
     */
    public void processNew(String pk, Date oldTs, IRecord record, String[] keys) throws Exception;

    /**
     * Input record whose pk is stored; attr and oldKeys are those of the stored record.
     */
    public void processExisting(String pk, Date oldTs, IRecord record, String[] keys, A attr, String[] oldKeys) throws Exception;

    /**
     * Stored record removed by a delete.
     */
    public void processDeleting(IRecord record, A attr, String[] keys) throws Exception;

    /**
     * Stored record to unify again together with the input.
     */
    public void processAdditional(String pk, IRecord record, A attr, String[] keys) throws Exception;

    /**
     * Input record that takes no part in unification and goes straight to the output.
     */
    public void passRecord(IRecord record, A attr) throws Exception;
}
