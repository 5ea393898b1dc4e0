/*
 * Callback that receives a reason string through setRollbackOnly.
 */
package com.garnolor.dqc.model.internal.transaction;

public interface IRollbackOnlyListener {

    void setRollbackOnly(String reason);
}
