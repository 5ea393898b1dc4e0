/*
 * Runs simple scoring at runtime. It builds one SimpleScoringCaseInstance per configured case, and
 * all of them share one ScoreBindings object. filterRow evaluates every case against the row and
 * then writes the collected scores and explanations into it. createPerThreadInstance rebuilds the
 * instance from the same configuration, so each thread gets its own bindings and expression
 * instances.
 */
package com.garnolor.dqc.tasks.scoring;

import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.steps.FilterStepBase;
import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;

/**
 * Simple scoring filter instance
 *
 */
public class SimpleScoringInstance extends FilterStepBase {

	/**
	 * Scoring instances
	 */
	private SimpleScoringCaseInstance[] scoringCaseInstances;

	/**
	 * Bindings where the scores & explanations
	 * are stored 
	 */
	private ScoreBindings bindings = new ScoreBindings();

	/**
	 * Step configuration
	 */
	private final SimpleScoring cfg;

	/**
	 * Algorithm context
	 */
	private final IAlgorithmContext ctx; 
	
	/**
	 * Ctor
	 */
	public SimpleScoringInstance(SimpleScoring cfg, IAlgorithmContext ctx) throws Exception {
		
		this.cfg = cfg;
		this.ctx = ctx;
		
		// The bindings field is initialised before the constructor body runs, so each case
		// instance receives this object's bindings.
		initScoringCaseInstances(cfg, ctx.getProcessContext());
	}
	
	@Override
	public IFilterStep.IFilterStepFilter createPerThreadInstance() {
		
		try {
			// The constructor throws checked exceptions, which this method cannot declare, so they
			// are wrapped in a RuntimeException.
			return new SimpleScoringInstance(cfg, ctx);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	private void initScoringCaseInstances(SimpleScoring cfg, IProcessContext ctx) throws Exception {
		this.scoringCaseInstances = new SimpleScoringCaseInstance[cfg.getScoringCases().length];
		for (int i = 0; i < cfg.getScoringCases().length; i++) {
			this.scoringCaseInstances[i] = new SimpleScoringCaseInstance(cfg.getScoringCases()[i], cfg, bindings, ctx);
		}
	}

	@Override
	public void filterRow(IRecord row) {
		// All cases run before the write, so the scores and explanations from several matching
		// cases build up in the bindings and are written to the row together.
		for (int i = 0; i < scoringCaseInstances.length; i++) {
			scoringCaseInstances[i].evaluate(row);
		}
		
		bindings.write(row);
	}
}
