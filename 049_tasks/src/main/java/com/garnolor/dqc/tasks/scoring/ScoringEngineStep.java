/*
 * Configures the scoring engine filter step, which holds an array of ScoringEngineNode rules plus
 * default explanation and score columns. createFilter hands the configuration to
 * ScoringEngineInstance for runtime use. validate only checks column coverage when at least one
 * default column is missing. It asks each rule, and through it each case, whether its explain and
 * score columns are covered, then warns on the missing default.
 */
package com.garnolor.dqc.tasks.scoring;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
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

@Algorithm(expertMode=true, 
		smallIcon="icons/ScoringEngineStep.small.png",
		largeIcon="icons/ScoringEngineStep.large.png",
		category=@AlgorithmCategory("category.analyze"))
public class ScoringEngineStep extends FilterStepConfigBase implements IValidatedConfigElement {
	/**
	 * Starts as an empty array; setRules may store null, which validate tests for before looping.
	 */
	private ScoringEngineNode[] rules = new ScoringEngineNode[0];
	private String			defaultExplainColumn;
	private String			defaultScoreColumn;
	
	@Override
	public IFilterStep createFilter(EndPointMapping[] endPointMappings, IAlgorithmContext ctx) throws Exception {
		return new ScoringEngineInstance(this, ctx);
	}

	@Required
	@DisplayPriority(priority=30)	
	@Expanded(expandInTree=true)
	public ScoringEngineNode[] getRules() {
		return rules;
	}

	public ScoringEngineStep() {
		super("ER0Tdpsjoh!boe!Npojupsjoh");
	}

	public void setRules(ScoringEngineNode[] rules) {
		this.rules = rules;
	}
	@DisplayPriority(priority=20)	
	@Column(expectedColumnTypes=DataTypeEnum.STRING)	
	public String getDefaultExplainColumn() {
		return defaultExplainColumn;
	}

	public void setDefaultExplainColumn(String defaultExplainColumn) {
		this.defaultExplainColumn = defaultExplainColumn;
	}
	@Column(expectedColumnTypes=DataTypeEnum.INTEGER)
	@DisplayPriority(priority=10)	
	public String getDefaultScoreColumn() {
		return defaultScoreColumn;
	}

	public void setDefaultScoreColumn(String defaultScoreColumn) {
		this.defaultScoreColumn = defaultScoreColumn;
	}
	public void validate(IValidationContext ctx, PathContext path) {
		// When both defaults are set, nothing is checked, since every case can fall back to them.
		if (defaultExplainColumn == null || defaultScoreColumn == null) {
			boolean childExplainOk = true;
			boolean childScoreOk = true;
			if (rules != null && rules.length > 0) {
				PathContext ruleContext = path.addProperty("rules");
				for (int i = 0; i < rules.length; i++) {
					// Each rule is told which defaults exist and returns {explainOk, scoreOk}; the
					// results are AND-ed across all rules, so one failing rule clears that flag.
					boolean[] result = rules[i].validateExplainAndScoreColumns(ctx, defaultExplainColumn != null, defaultScoreColumn != null, ruleContext.addIndex(i));
					childExplainOk &= result[0];
					childScoreOk &= result[1];
				}
				// The warnings sit on the step's default column properties and are raised only
				// when a rule reported a gap and that default is unset; with no rules, no warning
				// appears.
				if (!childExplainOk && defaultExplainColumn == null) {
					ctx.addMessage(Severity.WARNING, 
							"tasks.scoreEngine.childMissExplain", null, 
							path.addProperty("defaultExplainColumn").getPath());
				}
				if (!childScoreOk && defaultScoreColumn == null) {
					ctx.addMessage(Severity.WARNING, 
							"tasks.scoreEngine.childMissScore", null, 
							path.addProperty("defaultScoreColumn").getPath());
				}
			}
		}
	}
}
