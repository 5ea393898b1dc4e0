/*
 * Read and update view of a record under unification. It exposes the record's keys, its candidate
 * and client group ids with their survival flags, and its role. Survival flags, rule name and
 * match quality are the parts that have setters here.
 */
package com.garnolor.dqc.tasks.identify.common;

import com.garnolor.dqc.model.elements.data.IRecord;

import java.math.BigDecimal;

public interface IUnifyRecord {

    public IRecord getRecord();

    public String getPk();

    public int getIncrStat();

    public String[] getKeys();

    public long getCandidateId();

    public void setCandidateSurvival(boolean candidateSurvival);

    public boolean isCandidateSurvival();

    public boolean hasCandidateSurvivalId();

    public long getClientId();

    public void setClientSurvival(boolean clientSurvival);

    public boolean isClientSurvival();

    public boolean hasClientSurvivalId();
    
    public String getRole();
    
    public String getRuleName();
    
    public void setRuleName(String ruleName);
    
    public BigDecimal getMatchQuality();
    
    public void setMatchQuality(BigDecimal matchQuality);
    
}
