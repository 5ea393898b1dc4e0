/*
 * Configures the simple scoring filter step, which holds a flat array of ScoringCase entries and
 * default explanation and score columns. createFilter builds a SimpleScoringInstance that
 * evaluates each case against every row. validate checks that each case names a score column and
 * an explanation column whenever the matching default is unset. Errors go on the cases that lack a
 * column, and one summary warning per missing kind goes on the step's default property.
 */
package com.garnolor.dqc.tasks.scoring;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.config.FilterStepConfigBase;

/**
 * Simple scoring filter step configuration
 *
 */
@Algorithm(expertMode=true, 
		smallIcon="icons/SimpleScoring.small.png",
		largeIcon="icons/SimpleScoring.large.png",
		category=@AlgorithmCategory(value = "category.analyze", smallIcon = "icons/category.analyze.small.png"))
public class SimpleScoring extends FilterStepConfigBase implements IValidatedConfigElement {

	/**
	 * Scoring cases
	 */
	private ScoringCase[] scoringCases = new ScoringCase[0];
	
	/**
	 * Default explanation column
	 */
	private String defaultExplainColumn;
	
	/**
	 * Default score column
	 */
	private String defaultScoreColumn;

	/**
	 * Ctor
	 */
	public SimpleScoring() {
		super("ER0Tdpsjoh!boe!Npojupsjoh");
	}
	
	/**
	 * @return the scoringCases
	 */
	@DisplayPriority(priority=30)
	@Expanded(expandInTree=true)
	public ScoringCase[] getScoringCases() {
		return scoringCases;
	}
	
	/**
	 * @param scoringCases the scoringCases to set
	 */
	public void setScoringCases(ScoringCase[] scoringCases) {
		this.scoringCases = scoringCases;
	}
	
	/**
	 * @return the defaultExplainColumn
	 */
	@DisplayPriority(priority=20)
	@Column(expectedColumnTypes=DataTypeEnum.STRING)
	public String getDefaultExplainColumn() {
		return defaultExplainColumn;
	}
	
	/**
	 * @param defaultExplainColumn the defaultExplainColumn to set
	 */
	public void setDefaultExplainColumn(String defaultExplainColumn) {
		this.defaultExplainColumn = defaultExplainColumn;
	}
	
	/**
	 * @return the defaultScoreColumn
	 */
	@DisplayPriority(priority=10)
	@Column(expectedColumnTypes=DataTypeEnum.INTEGER)
	public String getDefaultScoreColumn() {
		return defaultScoreColumn;
	}
	
	/**
	 * @param defaultScoreColumn the defaultScoreColumn to set
	 */
	public void setDefaultScoreColumn(String defaultScoreColumn) {
		this.defaultScoreColumn = defaultScoreColumn;
	}
	
	@Override
	public IFilterStep createFilter(EndPointMapping[] endPointMappings, IAlgorithmContext ctx) throws Exception {
		// Each call builds a new runtime instance from this configuration and the given algorithm
		// context.
		return new SimpleScoringInstance(this, ctx);
	}
	
	@Override
	public void validate(IValidationContext ctx, PathContext path) {
		
		// A null case array is not validated at all; an empty array passes through the loop with
		// no messages.
		if (scoringCases == null) {
			return;
		}
		
		// With both defaults set, any case may leave its own columns blank, so the per-case checks
		// are skipped. With only one default set, only the other kind of column is checked.
		if (defaultScoreColumn != null && defaultExplainColumn != null) {
			return;
		}
		
		PathContext casesContext = path.addProperty("scoringCases");
		
		boolean childMissScore = false;
		boolean childMissExplain = false;
		// A column that is null, empty or only whitespace counts as missing, because it is trimmed
		// to null first. Each missing column adds an error on that case's property and sets the
		// matching flag.
		for (int i = 0; i < scoringCases.length; i++) {
			
			PathContext caseContext = casesContext.addIndex(i);
			if (defaultScoreColumn == null) {
				String scoreColString = StringUtil.trimToNull(scoringCases[i].getScoreColumn());
				if (scoreColString == null) {
					ctx.addMessage(Severity.ERROR, 
							"tasks.simpleScoring.missingScoreColumn", null, 
							caseContext.addProperty("scoreColumn").getPath());
					childMissScore = true;
				}
			}
			if (defaultExplainColumn == null) {
				String scoreExplString = StringUtil.trimToNull(scoringCases[i].getExplanationColumn());
				if (scoreExplString == null) {
					ctx.addMessage(Severity.ERROR, 
							"tasks.simpleScoring.missingExplColumn", null, 
							caseContext.addProperty("explanationColumn").getPath());
					childMissExplain = true;
				}
			}
		}
		
		// One warning is added per missing kind, however many cases lack it. For example, if cases
		// 0 and 2 have no score column and there is no default, the result is two errors plus one
		// warning at defaultScoreColumn.
		if (childMissScore) {
			ctx.addMessage(Severity.WARNING, 
					"tasks.simpleScoring.childMissScore", null, 
					path.addProperty("defaultScoreColumn").getPath());
		}
		if (childMissExplain) {
			ctx.addMessage(Severity.WARNING, 
					"tasks.simpleScoring.childMissExplain", null, 
					path.addProperty("defaultExplainColumn").getPath());
		}
	}
}
