/*
 * Holds the configuration of one frequency analysis (a required name, the expression whose values
 * are counted, an optional range, an optional classification column and an optional locale) and
 * turns it into a FrequencyAnalyseRtm. validate warns when a classification column is set without
 * a range and checks the range against the compiled expression's result type. createRuntime
 * compiles the expression, picks a conversion strategy from its type, applies the range to that
 * strategy, and binds the classification column on the input format for writing. The annotations
 * on the accessors carry display and requirement metadata for the configuration.
 */
package com.garnolor.dqc.tasks.analysis.frequency;

import com.garnolor.dqc.commons.annotations.ColumnWidth;
import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.ValueList;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.LocaleUtil;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.annotations.FillColumn;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.analysis.common.convert.ConvertStrategyFactory;
import com.garnolor.dqc.tasks.analysis.common.convert.IConvertStrategy;

import java.util.Locale;

@DisplayExpression(value = "${expression} -> ${name}")
public class Analysis implements IValidatedConfigElement {

	private String name;
	private ExpressionWrapper expression;
	private RangeCfg range;
	private String classification;
	private String locale;

	public Analysis() {
	}

	@Override
	public void validate(IValidationContext validationContext, PathContext path) {
		// A classification column without a range only yields a warning, because processKey then
		// writes the converted value itself into that column.
		if (classification != null && range == null) {
			validationContext.addMessage(Severity.WARNING, "freq.classif_no_range",
							new Object[]{classification}, path.getPath());
		}
		// Range validation needs both a range and the type of a compiled expression, so nothing
		// more is checked without either.
		if (expression == null || range == null) {
			return;
		}
		// With null as the fallback argument, the range check below is skipped whenever no
		// compiled expression comes back.
		IExpression expr = ExpressionWrapper.safeCompile(expression, null);
		if (expr != null) {
			range.validate(validationContext, path.addProperty("range"), expr.getType());
		}
	}

	public FrequencyAnalyseRtm createRuntime(IRecordFormat inFmt, IRecordFormat outFmt, String defaultLocale, IAlgorithmContext ctx) {
		// The analysis's own locale wins over the algorithm-wide default; for example, a null
		// locale and a default of "en_US" give en_US.
		String localeName = locale == null ? defaultLocale : locale;
		Locale loc = LocaleUtil.getLocale(localeName);
		// The empty string literal is the fallback here, and the conversion strategy below is
		// chosen from the type of whatever expression comes back.
		IExpression expr = ExpressionWrapper.safeCompile(expression, Literal.EMPTY_STRING);
		IConvertStrategy convert = ConvertStrategyFactory.getConvertStrategy(expr.getType());
		//rozsah odpovedne za tvorbu klic
		if (range != null) {
			// The range must be set on the strategy before the runtime is built, because the
			// FrequencyAnalyseRtm constructor reads rangeClassificator() from it to choose buffer
			// size, comparator and serializer.
			convert.setRange(range.getFrom(), range.getTo(), range.count(), loc);
		}
		FrequencyAnalyseRtm instance = new FrequencyAnalyseRtm(name, expr, convert, outFmt, loc, ctx);
		// The classification column is bound on the input format because processKey writes into
		// each input record; without it the runtime keeps Binding.NO_BINDING.
		if (classification != null) {
			//classification binding
			instance.setClassicifation(inFmt.createBinding(classification, AccessMode.WRITE));
		}
		return instance;
	}

	public void setExpression(ExpressionWrapper column) {
		this.expression = column;
	}

	@Required
	public void setName(String name) {
		this.name = name;
	}

	public void setRange(RangeCfg range) {
		this.range = range;
	}

	@Column(expectedColumnTypes = DataTypeEnum.STRING)
	@FillColumn(false)
	public void setClassification(String classification) {
		this.classification = classification;
	}

	@DisplayName("label.classification")
	public String getClassification() {
		return classification;
	}

	@Required
	@Expression
	@ColumnWidth(30)
	public ExpressionWrapper getExpression() {
		return expression;
	}

	@DisplayName("label.name")
	@Required
	@FillColumn
	public String getName() {
		return name;
	}

	public RangeCfg getRange() {
		return range;
	}

	@ValueList(
					source = "com.garnolor.dqc.commons.util.LocaleUtil.getAvailableLocales"
	)
	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}
}
