/*
 * Builds an attribute record from one input record by reading the candidate id, client id, role
 * and a survival-role text through the bindings given to the constructor. It also reads the
 * record's timestamp through a separate binding.
 */
package com.garnolor.dqc.tasks.identify.common;

import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;

import java.util.Date;

/**
 * UnifyAttributeProvider.
 * Reads all attribute fields from the input record.
 */
public class UnifyAttributeProvider implements IAttributeProvider<UnifyAttributeRecord> {
  private final IdBinding bCanId;
  private final IdBinding bCliId;
  private final StringBinding bRole;
  private final StringBinding bMsr;
  private final Binding bTimestamp;

  public UnifyAttributeProvider(IdBinding bCanId, IdBinding bCliId, StringBinding bRole, StringBinding bMsr, Binding bTimestamp) {
    this.bCanId = bCanId;
    this.bCliId = bCliId;
    this.bRole = bRole;
    this.bMsr = bMsr;
    this.bTimestamp = bTimestamp;
  }


  @Override
  public UnifyAttributeRecord createAttribute(IRecord record) {
    // The survival text is read once and handed to both MergeSurvivalRole checks, which turn it
    // into one flag for the candidate id and one for the client id.
    String msr = bMsr.getString(record);
    return new UnifyAttributeRecord(bCanId.get(record), bCliId.get(record),
        bRole.getString(record), MergeSurvivalRole.isCandidateSurvival(msr), MergeSurvivalRole.isClientSurvival(msr));
  }

  @Override
  public Date getTimestamp(IRecord record) {
    // The cast expects the timestamp binding to yield a Date or null; any other value type throws
    // ClassCastException.
    return (Date) bTimestamp.get(record);
  }
}
