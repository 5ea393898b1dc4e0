/*
 * Configuration bean for one scoring case: a boolean condition, an integer score expression, an
 * optional string explanation expression, the target score and explanation columns, and a
 * free-text description. Annotations on the getters declare expected expression result types,
 * required fields, expected column types, display widths and display priorities, and the display
 * expression shows a row by its explanation.
 */
package com.garnolor.dqc.tasks.scoring;

import com.garnolor.dqc.commons.annotations.ColumnWidth;
import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;

/** 
 * One row from the "values" tab
 */
@DisplayExpression("${explanation}")
public class ScoringCase 
{
	private ExpressionWrapper explanation;
	private ExpressionWrapper score;
	private String explanationColumn;
	private String scoreColumn;
	private String description;
	/**
	 * Starts as an empty string rather than null, unlike the other fields.
	 */
	private String condition = "";
	
	@Invisible
	public String getExplanationString() {
		// Gives a null-safe text form for display, empty when no explanation expression is set.
		if (explanation == null) return "";
		return explanation.toString();
	}
	
	@Expression(returnType=DataTypeEnum.STRING)	
	public ExpressionWrapper getExplanation() 
	{
		return explanation;
	}
	
	public void setExplanation(ExpressionWrapper explanation) 
	{
		this.explanation = explanation;
	}
	
	@Invisible
	public String getScoreString() {
		// Returns an empty string instead of failing when no score expression is set.
		if (score == null) return "";
		return score.toString();
	}

	@Expression(returnType=DataTypeEnum.INTEGER)
	@Required
	@ColumnWidth(6)
	public ExpressionWrapper getScore() 
	{
		return score;
	}
	
	public void setScore(ExpressionWrapper featureScore) 
	{
		this.score = featureScore;
	}
	
	/**
	 * Specifies a boolean condition for this case 
	 */
	@Expression(returnType=DataTypeEnum.BOOLEAN)	
	@Required
	@ColumnWidth(30)
	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}
	
	/**
	 * Only integer columns are expected as score targets.
	 */
	@Column(expectedColumnTypes={DataTypeEnum.INTEGER})
	@DisplayPriority(priority=50000)
	@ColumnWidth(15)
	public String getScoreColumn() 
	{
		return scoreColumn;
	}
	
	public void setScoreColumn(String out) 
	{
		this.scoreColumn = out;
	}
	
	/**
	 * Only string columns are expected as explanation targets.
	 */
	@Column(expectedColumnTypes={DataTypeEnum.STRING})	
	@DisplayPriority(priority=50010)
	@ColumnWidth(15)
	public String getExplanationColumn() 
	{
		return explanationColumn;
	}
	
	public void setExplanationColumn(String out) 
	{
		this.explanationColumn = out;
	}
	
	public String getDescription(){
		return this.description;
	}
	
	public void setDescription(String desc){
		this.description = desc;
	}

}
