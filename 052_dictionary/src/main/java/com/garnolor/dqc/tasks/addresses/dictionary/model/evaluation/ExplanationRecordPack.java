/*
 * Pairs an address explanation with a record pack whose "scoring" slot gets a fresh record.
 * Equality and hash code depend only on the explanation, so packs with different records but equal
 * explanations are equal.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation;

import com.garnolor.dqc.model.elements.data.IRecord;

public class ExplanationRecordPack extends RecordPack {

	private AddressExplanation expl;
	private final int proposingScoreRecordIndex;

	public ExplanationRecordPack(RecordPackFormat fmt, AddressExplanation expl, IRecord inRecord) {
		super(fmt, inRecord);
		proposingScoreRecordIndex = fmt.getSourcePositionByName("scoring");
		// The new record is created from the format of the second source in the pack format and
		// stored at the position of the source named "scoring".
		records[proposingScoreRecordIndex] = packFormat.getSources()[1].getFmt().createNewRecord();
		this.expl = expl;
	}

	public AddressExplanation getExpl() {
		return expl;
	}

	public IRecord getProposalScoreRecord() {
		return records[proposingScoreRecordIndex];
	}
	
	@Override
	public int hashCode() {
		return expl.hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (!(obj instanceof ExplanationRecordPack))
			return false;
		return expl.equals(((ExplanationRecordPack)obj).expl);
	}
	
}
