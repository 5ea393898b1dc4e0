package com.garnolor.dqc.tasks.scoring;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.IExpression;

/**
 * Instance of a single scoring case, provides 
 * functionality to check the condition and increment
 * the appropriate scores 
 *
 */
public class SimpleScoringCaseInstance {
	
	/**
	 * Condition expression
	 */
	private IExpression.IExpressionInstance condition;

	/**
	 * Explanation expression
	 */
	private IExpression.IExpressionInstance explanationInstance;

	/**
	 * Score expression
	 */
	private IExpression.IExpressionInstance scoreInstance;

	/**
	 * Scorer for incrementing scores
	 */
	private SimpleScoringScorer scorer;
	
	/**
	 * Ctor
	 */
	public SimpleScoringCaseInstance(ScoringCase scoringCase, SimpleScoring cfg, ScoreBindings bindings, IProcessContext ctx) throws ExpressionConfigException {
		String cfgCondition = scoringCase.getCondition();
		// A case with a blank condition stays unbuilt (condition is null), and evaluate treats it
		// as absent. No compile error is raised for it.
		if (StringUtil.trimToNull(cfgCondition) == null) {
			// invalid condition, make as if the case is missing
			return;
		}
		
		IExpressionCompiler compiler = cfg.getCompilerFor(null);
		IExpression expr = compiler.compile(cfgCondition);
		this.condition = expr.createInstance(ctx);

		// An explanation that does not compile becomes an empty string. A score that does not
		// compile becomes null, which evaluate turns into 0.
		this.explanationInstance = ExpressionWrapper.safeCompile(scoringCase.getExplanation(), Literal.EMPTY_STRING).createInstance(ctx);
		this.scoreInstance = ExpressionWrapper.safeCompile(scoringCase.getScore(), Literal.NULL).createInstance(ctx);
		this.scorer = new SimpleScoringScorer(scoringCase, cfg, bindings);
	}
	
	/**
	 * Evaluate a row -- if the condition is matched, 
	 * increase the appropriate score
	 * 
	 * @param row row to evaluate the case for
	 */
	public void evaluate(IRecord row) {
		if (condition == null) {
			// invalid case - skip
			return;
		}
		
		// The condition must evaluate to a Boolean. Null counts as no match.
		Boolean flag = (Boolean)condition.evaluate(new IRecord[]{row});
		if (flag != null && flag) {
			Object scoreObj = scoreInstance.evaluate(new IRecord[]{row});
			// A null score adds 0, but the explanation is still appended on a match.
			int score = 0;
			if (scoreObj != null) {
				score = (Integer)scoreObj;
			}
			
			Object explanationObj = this.explanationInstance.evaluate(new IRecord[]{row});
			String explanation = null;
			// An empty explanation is passed on as null, so it is handled the same as no
			// explanation.
			if (explanationObj != null && !explanationObj.equals("")) {
				explanation = (String)explanationObj;
			}
			
			scorer.score(score, explanation);
		}
	}

}
