/*
 * Adapts an IdentRecord to IUnifyRecord, forwarding input status, primary key, record and
 * incremental status to it while keeping its own candidate and client ids, role, rule name and
 * match quality. Survival is not stored: both setters do nothing and every survival query is
 * derived from whether the wrapped record is input.
 */
package com.garnolor.dqc.unify.runtime;

import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.tasks.identify.common.IUnifyRecord;
import com.garnolor.dqc.unify.common.IdentRecord;

import java.math.BigDecimal;

public class UnifyRecordIdent implements IUnifyRecord {

    private final IdentRecord ir;
    private final long candidateId;
    private final long clientId;
    private final String role;
    
    private String ruleName;
    
    private BigDecimal matchQuality;
    
    /**
     * Leaves both ids at 0 and the role null, for callers that have no candidate or client
     * assignment.
     */
    public UnifyRecordIdent(IdentRecord ir) {
        this.ir = ir;
        this.candidateId = 0L;
        this.clientId = 0L;
        this.role = null;
    }
    
    public UnifyRecordIdent(IdentRecord ir, long candidateId, long clientId, String role) {
        this.ir = ir;
        this.candidateId = candidateId;
        this.clientId = clientId;
        this.role = role;
    }
    
    public boolean isInput() {
        return ir.isInput();
    }
    
    public IdentRecord getIdentRecord() {
        return ir;
    }
    
    public String getPk() {
        return ir.getPk();
    }
    
    public IRecord getRecord() {
        return ir.getRecord();
    }

    public long getCandidateId() {
        return candidateId;
    }
    
    public long getClientId() {
        return clientId;
    }
    
    public int getIncrStat() {
        return ir.getIncrstat();
    }

    /**
     * Does nothing; the flag is always computed from isInput, so a value passed here is never
     * seen.
     */
    @Override
    public void setCandidateSurvival(boolean value) {    
    }
    
    @Override
    public void setClientSurvival(boolean value) {    
    }
    
    @Override
    public boolean isCandidateSurvival() {
        // return reversed so that we can distinguish what is input and what is not
        return !isInput();
    }
    
    @Override
    public String[] getKeys() {
        // Returns null rather than an empty array, so callers must check for null before using the
        // keys.
        return null;
    }

    public boolean hasCandidateSurvivalId() {
        // Unlike UnifyRecord, this ignores whether candidateId is nonzero and depends only on the
        // record not being input.
        return !isInput();
    }
    
    @Override
    public boolean isClientSurvival() {
        // return reversed so that we can distinguish what is input and what is not
        return !isInput();
    }

    public boolean hasClientSurvivalId() {
        return !isInput();
    }

    public String getRole() {
        return role;
    }
    
    @Override
    public BigDecimal getMatchQuality() {
        return matchQuality;
    }
    
    public void setMatchQuality(BigDecimal matchQuality) {
        this.matchQuality = matchQuality;
    }
    
    @Override
    public String getRuleName() {
        return ruleName;
    }
    
    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }
    
    @Override
    public String toString() {
        return ir.toString();
    }
    
}
