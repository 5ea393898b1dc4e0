/*
 * Runs each ScoringRuntime in turn against an ExplanationRecordPack, summing the scores and
 * joining the explanations of the rules that match. Before each rule it writes the last match and
 * the running total into the proposal scoring record, so later rules can read them.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation;

import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.tasks.addresses.dictionary.ds.AddressDotSourceProvider;
import com.garnolor.dqc.tasks.addresses.dictionary.ds.ProposalScoringSource;

/**
 * Computes the score and explanation of an address explanation by applying the scoring rules in order.
 */
public class AddressExplanationScorer
	{
	private final ScoringRuntime[] sr;
	private FastStringBuffer expl;
	private int score;
	private boolean undefined = false;
	private final ProposalScoringSource proposalScoreSource;

	public AddressExplanationScorer(ScoringRuntime[] sr, AddressDotSourceProvider scoringDsp)
		{
		this.sr = sr;
		RecordPackFormat fmt = new RecordPackFormat(scoringDsp.getAddressSources());
		// The source named scoring must exist and be a ProposalScoringSource, or the cast fails.
		proposalScoreSource = (ProposalScoringSource) fmt.getSourceByName("scoring");
		}

	private void reset()
		{
		score = 0;
		undefined = false;
		expl = new FastStringBuffer();
		}

	public void computeScore(ExplanationRecordPack pack)
		{
		// reset creates the explanation buffer, so getExplanation works only after computeScore
		// has run once.
		reset();
		Integer prevScore = null;
		String prevExpl = null;
		IRecord proposalScoreRec = pack.getProposalScoreRecord();
		for(int i = 0; i < sr.length; i++)
			{
			proposalScoreSource.setPreviousScore(proposalScoreRec, prevScore, prevExpl);
			proposalScoreSource.setCurrentScore(proposalScoreRec, getScore(), getExplanation());

			pack.ensureRecords(sr[i].getNecessarySources(), pack.getExpl());
			IRecord[] records = pack.getRecords();

			if(sr[i].matches(records))
				{
				// These change only on a match, so "previous" means the last matching rule, not
				// the rule just before.
				prevScore = sr[i].getScore(records);
				prevExpl = sr[i].getExplanation(records);
				addScore(prevScore);
				addExplanation(prevExpl);
				}
			}
		}

	public Integer getScore()
		{
		return undefined ? null : new Integer(score);
		}

	public String getExplanation()
		{
		return expl.toString().trim();
		}

	private void addScore(Integer score)
		{
		// A null score makes the total undefined: it is set to -1, later scores are ignored, and
		// getScore returns null until the next reset. Example: 5 then 3 gives 8, but 5, null, 3
		// gives null.
		if(score == null)
			{
			this.score = -1;
			undefined = true;
			}
		else if(!undefined)
			{
			this.score += score.intValue();
			}
		}

	private void addExplanation(String explanation)
		{
		if(explanation == null) { return; }
		expl.append(explanation).append(' ');
		}
	}
