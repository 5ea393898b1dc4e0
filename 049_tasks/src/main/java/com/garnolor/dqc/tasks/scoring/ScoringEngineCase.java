/*
 * Configuration bean for one case of a scoring engine node. It holds a value to match against the
 * node's condition or a default flag, score, correction and explanation expressions, target
 * columns, a description and an optional child node. Beyond its properties, it validates its value
 * against the condition type. It also checks, through child nodes, that each case either names
 * explanation and score columns or is covered by defaults.
 */
package com.garnolor.dqc.tasks.scoring;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;

/**
 * Shown as the matched value followed by the score and correction expressions.
 */
@DisplayExpression("${value} => ${score} ${correction}")
public class ScoringEngineCase {

	/**
	 * Empty string by default, and toString returns it as the case's label.
	 */
	private String value = "";
	
	private ScoringEngineNode childRule;
	
	private ExpressionWrapper score;
	private ExpressionWrapper correction;
	private ExpressionWrapper explanation;
	
	private String scoreColumn;
	private String explanationColumn;
	
	private String description;
	
	/**
	 * When true, the case matches any condition value; ScoringEngineInstance moves such a case to
	 * the end of its node's case list.
	 */
	private boolean defaultCase;

	@Invisible
	public String getScoreString() {
		if (score == null) {
			return "";
		}

		return score.toString();
	}
	
	@Expression(returnType = DataTypeEnum.INTEGER)
	@DisplayPriority(priority=50)
	@Required
	public ExpressionWrapper getScore() {
		return score;
	}

	public void setScore(ExpressionWrapper score) {
		this.score = score;
	}
	
	@Expression(returnType = DataTypeEnum.INTEGER)
	@DisplayPriority(priority=60)
	@Required
	public ExpressionWrapper getCorrection() {
		return correction;
	}

	public void setCorrection(ExpressionWrapper correction) {
		this.correction = correction;
	}

	@Invisible
	public String getExplanationString() {
		if (explanation == null) {
			return "";
		}

		return explanation.toString();
	}
	
	@Expression(returnType = DataTypeEnum.STRING)
	@DisplayPriority(priority=40)
	public ExpressionWrapper getExplanation() {
		return explanation;
	}

	public void setExplanation(ExpressionWrapper explenation) {
		this.explanation = explenation;
	}
 
	@Column(expectedColumnTypes = {DataTypeEnum.INTEGER})
	@DisplayPriority(priority=90)	
	public String getScoreColumn() {
		return scoreColumn;
	}
	
	public void setScoreColumn(String out) {
		this.scoreColumn = out;
	}
	
	@Column(expectedColumnTypes = {DataTypeEnum.STRING})
	@DisplayPriority(priority=95)
	public String getExplanationColumn() {
		return explanationColumn;
	}
	
	public void setExplanationColumn(String out) {
		this.explanationColumn = out;
	}
	
	@DisplayPriority(priority=30)
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	@DisplayPriority(priority=10)
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Builds a Values set from this case for the given condition type and returns null when
	 * validation fails, so callers must test for null before use.
	 */
	public Values validateType(IValidationContext ctx, String path, RuntimeDataType type) 
	{
		Values v = new Values();
		if(!v.validate(ctx, path, this, type))
			return null;
		else return v;
	}

	/**
	 * The case is shown by its raw value text.
	 */
	public String toString() {
		return value;
	}
	
	@DisplayPriority(priority=70)	
	public ScoringEngineNode getChildRule() {
		return childRule;
	}

	public void setChildRule(ScoringEngineNode child) {
		this.childRule = child;
	}

	@DisplayPriority(priority=20)	
	public boolean isDefaultCase() {
		return defaultCase;
	}

	public void setDefaultCase(boolean all) {
		this.defaultCase = all;
	}

	/**
	 * Returns {explainOk, scoreOk}. A case passes when it names its own column or when the
	 * matching default flag is true, and each failure adds an error at this case's path. Example:
	 * no explanation column with defaultExplain false gives explainOk false and one
	 * missingExplColumn error.
	 */
	public boolean[] validateExplainAndScoreColumns(IValidationContext ctx, boolean defaultExplain, boolean defaultScore, PathContext path) {
		boolean explainOk = explanationColumn != null | defaultExplain;
		boolean scoreOk = scoreColumn != null | defaultScore;
		
		if (!explainOk) {
			ctx.addMessage(Severity.ERROR, "tasks.scoreEngine.missingExplColumn", null, path.addProperty("explanationColumn").getPath());
		}
		if (!scoreOk) {
			ctx.addMessage(Severity.ERROR, "tasks.scoreEngine.missingScoreColumn", null, path.addProperty("scoreColumn").getPath());
		}
		
		// Descends only when the child has at least one case. The child's results are ANDed in, so
		// a failing child result makes this result false even when this case is fine.
		if (childRule != null && childRule.getCases() != null && childRule.getCases().length > 0) {
			boolean[] result = childRule.validateExplainAndScoreColumns(ctx, defaultExplain, defaultScore, path.addProperty("childRule"));
			explainOk &= result[0];
			scoreOk &= result[1];
		}
		
		return new boolean[] {explainOk, scoreOk};
	}
	
}
