package com.garnolor.dqc.tasks.scoring;

import com.garnolor.dqc.commons.util.StringUtil;

/**
 * Scorer for simple scoring, increments the 
 * actual score and possibly appends a string
 * explanation. 
 *
 */
public class SimpleScoringScorer {

	/**
	 * Binding for the explanation 
	 */
	private ExplanationBinding explanationBinding;
	
	/**
	 * Score binding
	 */
	private ScoreBinding scoreBinding;
	
	/**
	 * Ctor
	 */
	public SimpleScoringScorer(ScoringCase cfgScorer, SimpleScoring cfg, ScoreBindings bindings) {
		
		// The case's own column takes precedence over the step default. If neither is set, the
		// binding stays null and score skips that output.
		String explanationColumn = StringUtil.nvl(new String[]{cfgScorer.getExplanationColumn(), cfg.getDefaultExplainColumn()});
		if (explanationColumn != null) {
			explanationBinding = bindings.getExplanationBinding(cfg.getSourceEndpoint(), explanationColumn);
		}
		String scoreColumn = StringUtil.nvl(new String[]{cfgScorer.getScoreColumn(), cfg.getDefaultScoreColumn()});
		if (scoreColumn != null) {
			scoreBinding = bindings.getScoreBinding(cfg.getSourceEndpoint(), scoreColumn);
		}
	}
	
	/**
	 * Increment the score and append the explanation
	 * to the explanation binding, where bindings exist. 
	 * 
	 * @param score score to be incremented.
	 * @param explanation explanation.
	 */
	public void score(int score, String explanation) {
		
		// Either binding may be absent, so a case can write only a score, only an explanation, or
		// neither.
		if (explanationBinding != null) {
			this.explanationBinding.append(explanation);
		}
		if (scoreBinding != null) {
			this.scoreBinding.incrementScore(score);
		}
	}

}
