/*
 * Callback contract that decides whether the lookup proposal at an index is valid.
 */
package com.garnolor.dqc.tasks.common.abp.validators;

public interface ILookupValidator {

  public abstract boolean isValidProposal(int index);

}
