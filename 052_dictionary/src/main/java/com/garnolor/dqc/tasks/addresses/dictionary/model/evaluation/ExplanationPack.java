/*
 * Collects one ExplanationRecordPack per added explanation. Each pack captures the input record
 * current at the time of adding, so setInRecord must come first, and later changes do not touch
 * packs already built.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation;

import com.garnolor.dqc.model.elements.data.IRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ExplanationPack {
	
	private final List<ExplanationRecordPack> proposalExplanations = new ArrayList<ExplanationRecordPack>();
	private final RecordPackFormat packFormat;
	private IRecord inRecord;

	public ExplanationPack(RecordPackFormat packFormat) {
		this.packFormat = packFormat;
	}
	
	public void setInRecord(IRecord inRecord) {
		this.inRecord = inRecord;
	}

	public void addExplanation(AddressExplanation aex) {
		proposalExplanations.add(new ExplanationRecordPack(packFormat,aex,inRecord));
	}
	
	public int getExplainedCount() {
		return proposalExplanations.size();
	}

	/**
	 * Returns the live internal list, not a copy.
	 */
	public Collection<ExplanationRecordPack> getAddressExplanations () {
		return proposalExplanations;
	}
	
}
