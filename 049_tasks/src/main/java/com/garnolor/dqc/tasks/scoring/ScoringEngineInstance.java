/*
 * Applies a tree of scoring rules to each record passing through a filter step. Each rule
 * evaluates its condition once per record and picks the first case whose values contain the
 * result; a default case, moved last, matches anything. It adds that case's score plus correction
 * and its explanation to per-column accumulators, then descends into the case's child rule. After
 * all top-level rules run, filterRow flushes every accumulator into the record, so scores from
 * several matching cases on one column are summed. Rules are built and started in the constructor
 * and stopped when the process context disposes its handlers.
 */
package com.garnolor.dqc.tasks.scoring;

import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.steps.FilterStepBase;
import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.IExpression;

/**
 * Algorithm instance of the Scoring engine step
 */
public class ScoringEngineInstance extends FilterStepBase {

	/**
	 * Top-level rules, applied in configured order to every row.
	 */
	private Rule[] rules;
	/**
	 * Per-instance accumulators. Each Scorer registers its columns here so that write can flush
	 * them once per row.
	 */
	private ScoreBindings bindings = new ScoreBindings();
	
	/**
	 *  a single rule 
	 */
	private class Rule {
		IExpression.IExpressionInstance condition;
		Case[] cases;
		
		/**
		 * Starts the instance 
		 */
		void start(IAlgorithmContext ctx) throws Exception {
			// A rule with no configured cases leaves cases null, which makes start, stop and apply
			// do nothing.
			for (int i = 0; cases != null && i < cases.length; i++)
				cases[i].start(ctx);
		}
		
		void stop(IAlgorithmContext ctx) throws Exception {
			for (int i = 0; cases != null && i < cases.length; i++) 
				cases[i].stop(ctx);
		}
		
		void apply(IRecord row) {
			// A rule without a condition scores nothing, and its cases and their child rules are
			// skipped.
			if (condition != null) {
				final Object condValue = condition.evaluate(                            
				        new IRecord[] {row});
				// Cases are tried in order and the loop stops at the first match, so at most one
				// case per rule scores. Because the default case is last, it applies only when no
				// other case matched.
				for (int i = 0; cases != null && i < cases.length; i++)
					if (cases[i].apply(row, condValue))
						break;
			}
		}
		
	    public Rule(ScoringEngineNode cfgNode, ScoringEngineStep cfg, IProcessContext ctx) throws Exception {
	    	RuntimeDataType conditionType = initCondition(cfgNode, cfg, ctx);
	    	initCases(cfgNode, cfg, conditionType, ctx);
		}
	    
	    private RuntimeDataType initCondition(ScoringEngineNode cfgNode, ScoringEngineStep cfg, IProcessContext ctx) throws ExpressionConfigException {
	    	String cfgCondition = cfgNode.getCondition();
			// A blank or whitespace-only condition leaves condition null and reports a NULL type
			// to the cases.
			if (StringUtil.trimToNull(cfgCondition) == null) {
				return RuntimeDataType.NULL;
			}

			IExpressionCompiler compiler = cfg.getCompilerFor(null);
			IExpression expr = compiler.compile(cfgCondition);
			this.condition = expr.createInstance(ctx);

			// The compiled expression's result type decides how case values are read in
			// Values.init.
			return expr.getType();
		}
	    
	    
	    
	    void initCases(ScoringEngineNode node, ScoringEngineStep cfg, RuntimeDataType conditionType, IProcessContext ctx) throws Exception {
			final ScoringEngineCase[] cfgEdges = node.getCases();
			if (cfgEdges == null) {
				return;
			}
			this.cases = new Case[cfgEdges.length];
			
			// Only the last case flagged as default is recorded, so only that one is moved to the
			// end.
			int indexOfDefault = -1;
			for (int i = 0; i < cfgEdges.length; i++) {
				this.cases[i] = new Case(cfgEdges[i], conditionType, cfg, ctx);
				
				if (cfgEdges[i].isDefaultCase()) {
					indexOfDefault = i;
				}
			}
			
			putDefaultCaseToEnd(indexOfDefault);
		}

		private void putDefaultCaseToEnd(int indexOfDefault) {
			// Swaps rather than shifts: cases [D, A, B] become [B, A, D], so the order of the
			// non-default cases can change.
			if (indexOfDefault >= 0 && cases.length > 1 && indexOfDefault != cases.length - 1) {
				Case defaultCase = cases[indexOfDefault];
				cases[indexOfDefault] = cases[cases.length - 1];
				cases[cases.length - 1] = defaultCase;
			}
		}
	}
	
	/**
	 *  a single edge 
	 */
	private class Case {
		private IExpression.IExpressionInstance scoreInstance;
		private IExpression.IExpressionInstance explanationInstance;
		private IExpression.IExpressionInstance correctionInstance;

		/**
		 * Values matched against the rule's condition result; apply does not consult them when
		 * defaultCase is true.
		 */
		Values values;
		Rule childRule;
		Scorer scorer;
		boolean defaultCase;
		
		/**
		 * Initializes the instance 
		 */
		Case(ScoringEngineCase cfgEdge, RuntimeDataType conditionType, ScoringEngineStep cfg, IProcessContext ctx) throws Exception {
			defaultCase = cfgEdge.isDefaultCase();
			initNode(cfgEdge, cfg, ctx);
			initValue(cfgEdge, conditionType, cfg);
			initScorer(cfgEdge, cfg);
			// A missing score or correction compiles to a null literal and a missing explanation
			// to an empty string; apply treats both as nothing to add.
			scoreInstance = ExpressionWrapper.safeCompile(cfgEdge.getScore(), Literal.NULL).createInstance(ctx);
			explanationInstance = ExpressionWrapper.safeCompile(cfgEdge.getExplanation(), Literal.EMPTY_STRING).createInstance(ctx);
			correctionInstance = ExpressionWrapper.safeCompile(cfgEdge.getCorrection(), Literal.NULL).createInstance(ctx);
		}



		void initScorer(ScoringEngineCase value, ScoringEngineStep cfg) {
			scorer = new Scorer(value, cfg);
		}

		/**
		 * Starts the instance 
		 */
		void start(IAlgorithmContext ctx) throws Exception {
			if (childRule != null) {
				childRule.start(ctx);
			}
		}
		
		void stop(IAlgorithmContext ctx) throws Exception {
			if (childRule != null) {
				childRule.stop(ctx);
			}
		}
		
		boolean apply(IRecord row, Object condValue) {
				// A default case matches without consulting values.
				final boolean valueContained = defaultCase || values.contains(condValue);
			
				if (!valueContained)
					return false;
				
				if(valueContained)
				{
					Object scoreObj = scoreInstance.evaluate(
					        new IRecord[] {row});
					int score = 0;
					if(scoreObj != null)
					{
						// Score and correction are cast to Integer, relying on their INTEGER
						// return type, and null results count as 0.
						score = ((Integer) scoreObj).intValue();
					}
					Object correctionObj = correctionInstance.evaluate(
					        new IRecord[] {row});
					int correction = 0;
					if(correctionObj != null)
					{
						correction = ((Integer) correctionObj).intValue();
					}
					Object explanationObj = explanationInstance.evaluate(
					        new IRecord[] {row});
					String explanation = null;
					// An empty explanation becomes null, so ExplanationBinding.append adds nothing
					// for it.
					if(explanationObj != null && !explanationObj.equals(""))
					{
						explanation = (String) explanationObj;
					}
					scorer.score(score, explanation, correction);
				}
				// The child rule runs after this case has scored, and only when this case matched.
				if (childRule != null && valueContained)
					childRule.apply(row);
				
				return true;
		}
		
		void initValue(ScoringEngineCase conditionValues, RuntimeDataType conditionType, ScoringEngineStep cfg) {
			AssertUtil.assertNotNull(conditionValues, "Condition values must not be null");
			AssertUtil.assertNotNull(conditionValues, "Condition type must not be null");
			
			this.values = new Values();
			try {
				this.values.init(conditionValues, conditionType);
			} catch (Exception e) {
				// Values were checked during configuration validation, so a failure here is
				// reported as an illegal state.
				throw new IllegalStateException("Init of value after validation should run without exception");
			}
		}

		void initNode(ScoringEngineCase cfgEdge, ScoringEngineStep cfg, IProcessContext ctx) throws Exception {
			ScoringEngineNode cfgNode = cfgEdge.getChildRule();
			if (cfgNode == null) 
				return;
			this.childRule = new Rule(cfgNode, cfg, ctx);
		}
	}

	private class Scorer {
		String explanationConst;
		ExplanationBinding explanationBinding;
		ScoreBinding scoreBinding;
		
		Scorer(ScoringEngineCase cfgScorer, ScoringEngineStep cfg) {
			// The case's own column takes precedence over the step default. When both are null, no
			// binding is made and the case writes nothing to that column.
			String explanationColumn = StringUtil.nvl(new String[] {cfgScorer.getExplanationColumn(), cfg.getDefaultExplainColumn()});
			if (explanationColumn != null) {
				this.explanationBinding = bindings.getExplanationBinding(
						cfg.getSourceEndpoint(), explanationColumn);
			}
			String scoreColumn = StringUtil.nvl(new String[] {cfgScorer.getScoreColumn(), cfg.getDefaultScoreColumn()});
			if (scoreColumn != null) {
				this.scoreBinding = bindings.getScoreBinding(cfg.getSourceEndpoint(), scoreColumn);
			}
		}

		void score(int score, String explation, int correction) {
			// Example: a score of 10 with a correction of -3 adds 7 to the pending score. The
			// explanation is appended independently of the score.
			int scoreInc = score + correction;
			if (explanationBinding != null)
				explanationBinding.append(explation);
			if (scoreBinding != null)
				scoreBinding.incrementScore(scoreInc);
		}
	}
	
	private final ScoringEngineStep cfg;
	private final IAlgorithmContext ctx;
	
	public ScoringEngineInstance(ScoringEngineStep cfg, final IAlgorithmContext ctx) throws Exception {
		this.cfg = cfg;
		this.ctx = ctx;

		createRules(cfg, ctx.getProcessContext());

		// Each instance, including per-thread copies, starts its own rules and registers its own
		// disposal handler.
		for (int i = 0; i < rules.length; i++) {
			rules[i].start(ctx);
		}

		// rules are stopped when the process is disposed
		ctx.getProcessContext().addDisposableHandler(new IDisposableHandler() {

			@Override
			public void dispose() throws Exception {
				for (int i = 0; i < rules.length; i++) {
					rules[i].stop(ctx);
				}
			}
		});
	}

	private void createRules(ScoringEngineStep cfg, IProcessContext ctx) throws Exception {
		rules = new Rule[cfg.getRules().length];
		for (int i= 0; i < cfg.getRules().length; i++)
			rules[i] = new Rule(cfg.getRules()[i], cfg, ctx);
	}
	
	/**
	 * 	@return a new instance of this filter for a single thread
	 */	
	public IFilterStep.IFilterStepFilter createPerThreadInstance() {
		try {
			// Each thread gets a fresh instance with its own rules, bindings and expression
			// instances built from the same configuration. Construction failures are wrapped in a
			// RuntimeException.
			return new ScoringEngineInstance(cfg, ctx);
		} catch (Exception e) {
			throw new RuntimeException(e); 
		}
	}

	public void filterRow(IRecord row) {
		// All rules run before the write, so contributions from every rule to the same column are
		// combined into one update.
		for (int i = 0; i < rules.length; i++) {
			rules[i].apply(row);
		}
		// Flushes and resets all accumulators, leaving them empty for the next row.
		bindings.write(row);
	}
		
}
