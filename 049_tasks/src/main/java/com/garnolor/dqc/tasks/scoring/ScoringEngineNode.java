/*
 * Configures one rule of the scoring engine step. A rule has a name, a condition expression and an
 * array of cases. validate first requires the condition, then compiles it through the step's
 * validation context. It then checks the cases against the condition's result type: at most one
 * default case, every non-default case has a non-empty value, and no two values intersect.
 * ScoringEngineStep calls validateExplainAndScoreColumns, which combines each case's report on its
 * explain and score columns.
 */
package com.garnolor.dqc.tasks.scoring;

import com.garnolor.dqc.commons.annotations.ColumnWidth;
import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.DoNotValidate;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.model.validation.validators.RequiredValidator;
import com.garnolor.dqc.tasks.common.validation.ExpressionValidator;
import com.garnolor.dqc.tasks.common.validation.IStepValidationContext;

@DisplayExpression("${condition}:${name}")
public class ScoringEngineNode implements IValidatedConfigElement  {
	/**
	 * The condition starts as an empty string and the cases as an empty array, but the setters can
	 * store null, so the methods below test cases for null before using it.
	 */
	private String condition = "";
	private ScoringEngineCase[] cases = new ScoringEngineCase[0];
	private String name;
	
	@DisplayPriority(priority=20)
	@Expression
	@Required
	@DoNotValidate
	@ColumnWidth(15)
	public String getCondition() {
		return condition;
	}
	public void setCondition(String condition) {
		this.condition = condition;
	}
	@DisplayPriority(priority=30)	
	@Expanded
	public ScoringEngineCase[] getCases() {
		return cases;
	}
	public void setCases(ScoringEngineCase[] cases) {
		this.cases = cases;
	}
	@DisplayPriority(priority=10)	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void validate(IValidationContext ctx, PathContext path) {
		// The required check always runs first; when the trimmed condition is empty, validation
		// stops after it, and the value checks below need a compiled condition type to run at all.
		RequiredValidator.validate(this.condition, "condition", ctx, path.addProperty("condition"));
		if (StringUtil.trimToNull(condition) == null) {
			// Cases that are set without a condition get one error, placed on the condition
			// property rather than on the cases.
			if (cases != null && cases.length > 0) {
				ctx.addMessage(Severity.ERROR, 
						"tasks.scoreEngine.values_set_but_no_condition", 
						new Object[]{}, path.addProperty("condition").getPath());
			}
			return;
		}
		// The condition is compiled again below only to get its result type; an
		// ExpressionConfigException ends validation without a message of its own, so the case
		// checks are skipped for a condition that does not compile.
		ExpressionValidator.validate(condition, (DataTypeEnum) null, false, ctx, path);
		IExpression expr;
		try {
			IStepValidationContext stepCtx = ctx.getAdapter(IStepValidationContext.class);
			IExpressionCompiler compiler = stepCtx.getCompilerFor(path);
			expr = compiler.compile(condition);
		} catch (ExpressionConfigException e) {
			return;
		}
		// The default-case count is checked first; the value checks then use the condition's
		// result type as the type each case value must match.
		validateOneDefaultCase(ctx, path);
		validateValues(ctx, path, expr.getType());
	}
	/**
	 * Counts the default cases and reports at most one error at the node path. For example, three
	 * default cases give one error, not two.
	 */
	private void validateOneDefaultCase(IValidationContext ctx, PathContext path) {
		int noDefaultCases = 0;
		for (int i = 0; cases != null && i < cases.length; i++) {
			if (cases[i].isDefaultCase()) {
				noDefaultCases++;
			}
		}
		if (noDefaultCases > 1) {
			ctx.addMessage(Severity.ERROR, 
					"tasks.scoreEngine.more_than_one_default_case", 
					new Object[]{}, path.getPath());					
		}
	}
	/**
	 * Returns an array aligned with cases by index. Default cases, and cases whose validateType
	 * returns null, keep a null slot that validateValues skips. A non-default case with no value
	 * is reported here but still passed to validateType.
	 */
	private Values[] prepareValuesForValidation(IValidationContext ctx, PathContext path, RuntimeDataType type) {
		if (cases == null) return new Values[0];
		Values[] values = new Values[cases.length];
		for (int i = 0; i < cases.length; i++) {
			if (cases[i].getValue() == null && !cases[i].isDefaultCase()) {
				ctx.addMessage(Severity.ERROR, 
						"tasks.scoreEngine.value_is_not_set_and_is_not_default_case", 
						new Object[]{cases[i]}, getCasePath(path, i, "value"));
			}
			
			if (!cases[i].isDefaultCase()) {
				values[i] = cases[i].validateType(ctx, getCasePath(path, i, "value"), type);
				if (values[i] != null) {
					// init must run before isEmpty, because isEmpty judges the values that init
					// loads from the case.
					values[i].init(cases[i], type);
					if (values[i].isEmpty()) {
						ctx.addMessage(Severity.ERROR, 
								"tasks.scoreEngine.value_is_empty", 
								new Object[]{cases[i]}, getCasePath(path, i, "value"));
					}
				}
			}
		}
		return values;
	}
	/**
	 * Compares each pair i < j once and reports an intersection on the earlier case's value path,
	 * naming both values. For example, with cases 0, 1 and 2 where only 0 and 2 overlap, one error
	 * is added at cases[0].value.
	 */
	private void validateValues(IValidationContext ctx, PathContext path, RuntimeDataType type) {
		Values[] values = prepareValuesForValidation(ctx, path, type);
		for (int i = 0; i < values.length; i++) {
			if (values[i] != null) {
				for (int j = i+1; j < values.length; j++) {
					if (values[j] != null && values[i].intersects(values[j])) {
						ctx.addMessage(Severity.ERROR, 
								"tasks.scoreEngine.values_intersects", 
								new Object[]{cases[i].getValue(), cases[j].getValue()}, getCasePath(path, i, "value"));
					}
				}
			}
		}
	}
	/**
	 * Returns {explainOk, scoreOk}, each the AND of the per-case results, so one failing case
	 * makes that flag false. With null or no cases, both flags stay true. Case paths are built as
	 * context.cases[i].
	 */
	public boolean[] validateExplainAndScoreColumns(IValidationContext ctx, boolean defExplain, boolean defScore, PathContext context) {
		boolean explainState = true;
		boolean scoreState = true;
		if (cases != null && cases.length > 0) {
			PathContext casesContext = context.addProperty("cases");
			for (int i = 0; i < cases.length; i++) {
				boolean[] result = cases[i].validateExplainAndScoreColumns(ctx, defExplain, defScore, casesContext.addIndex(i));
				explainState &= result[0];
				scoreState &= result[1];
			}
		}
		return new boolean[]{explainState, scoreState};
	}
	/**
	 * Builds the string path of one case property, such as the node path followed by cases, the
	 * index and value.
	 */
	private String getCasePath(PathContext path, int caseIndex, String property) {
		return path.addProperty("cases").addIndex(caseIndex).addProperty(property).toString();
	}
}
