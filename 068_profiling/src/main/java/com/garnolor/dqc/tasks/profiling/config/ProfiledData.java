/*
 * Describes one expression to profile, together with its standard statistics, frequency and
 * group-size analyses, optional mask name and locale, and flags for domain and business-domain
 * analysis. validate compiles the expression to find its result type, then uses that type to check
 * the mask and the two nested frequency analyses. Problems are reported to the validation context
 * as messages, never thrown.
 */
package com.garnolor.dqc.tasks.profiling.config;

import com.garnolor.dqc.commons.annotations.ColumnWidth;
import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.DynamicValueList;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.ValueList;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;

@DisplayExpression("${expression}")
public class ProfiledData implements IValidatedConfigElement {
  /**
   * Statistics switches and sizes. Both calculation flags default to true, extremes to 5 and
   * quantiles to 10; no range check on the counts is shown here.
   */
  public static class StandardStatistics {
    private boolean calculate = true;
    private boolean calculateAggregated = true;
    private int     extremes = 5;
    private int     quantiles = 10;
    
    public boolean isCalculate() {
      return calculate;
    }
    public void setCalculate(boolean calculate) {
      this.calculate = calculate;
    }
    public boolean isCalculateAggregated() {
      return calculateAggregated;
    }
    public void setCalculateAggregated(boolean calculateAggregated) {
      this.calculateAggregated = calculateAggregated;
    }
    public int getExtremes() {
      return extremes;
    }
    public void setExtremes(int extremeCount) {
      this.extremes = extremeCount;
    }
    public int getQuantiles() {
      return quantiles;
    }
    public void setQuantiles(int count) {
      this.quantiles = count;
    }
  }
 
  /**
   * A calculate switch plus an optional range. Its private validate can only be called from the
   * enclosing ProfiledData.
   */
  public static class FrequencyAnalysis {
    private boolean      calculate = true;
    private RangeCfg     range;
    
    public boolean isCalculate() {
      return calculate;
    }
    
    public void setCalculate(boolean calculate) {
      this.calculate = calculate;
    }

    public RangeCfg getRange() {
      return range;
    }

    public void setRange(RangeCfg range) {
      this.range = range;
    }

    /**
     * When calculation is on, the range is validated against type ct, and only when ct is known
     * (not NULL). When calculation is off, a leftover range only earns an obsolete-property
     * warning. A missing range is never reported.
     */
    private void validate(IValidationContext ctx, PathContext path, RuntimeDataType ct) {
      if (calculate) {
        if (range!=null && !ct.isNull()) {
          range.validate(ctx, path.addProperty("range"), ct);
        }
      } else if (range!=null) {
        ctx.addMessage(Severity.WARNING, "profile.obsolete_property", null, path.addProperty("range").getPath());
      }
    }
  }
  
  /**
   * Not final, unlike the nested settings objects below; it stays null until set, and validate
   * then skips every check.
   */
  private ExpressionWrapper   expression;
  private final StandardStatistics standardStats = new StandardStatistics();
  private final FrequencyAnalysis  frequencyAnalysis = new FrequencyAnalysis();
  /**
   * Same class as frequencyAnalysis, but validate always checks it against INTEGER, whatever the
   * profiled expression's type.
   */
  private final FrequencyAnalysis  groupSizeAnalysis = new FrequencyAnalysis();
  private String              maskName;
  private String              locale;
  private boolean             analyseDomain;
  private boolean             analyseBusinessDomain;

  /**
   * Derives the expression's runtime type, then runs the type-dependent checks. If compiling gives
   * null, the type falls back to NULL, which turns off both the mask warning and the frequency
   * range check.
   */
  @Override
  public void validate(IValidationContext ctx, PathContext path) {
    // Without an expression there is no type to check against, so validation stops with no
    // message. The Required annotation on the getter covers the missing value.
    if (expression==null) return;
    
    // A null result is taken as failure and handled on the next line.
    IExpression expr = ExpressionWrapper.safeCompile(expression, null);
    RuntimeDataType ct = (expr==null) ? RuntimeDataType.NULL : expr.getType();
    // A mask name on an expression whose type is known and not a string gets an obsolete-property
    // warning. For example, an integer expression with a mask set gets the warning, while a string
    // expression or one that failed to compile does not.
    if (maskName!=null && !ct.isNull() && !ct.isString()) {
      ctx.addMessage(Severity.WARNING, "profile.obsolete_property", null, path.addProperty("maskName").getPath());
    }
    frequencyAnalysis.validate(ctx, path.addProperty("frequencyAnalysis"), ct);
    // Group sizes are counts, so their range is validated as an integer range no matter what the
    // expression yields.
    groupSizeAnalysis.validate(ctx, path.addProperty("groupSizeAnalysis"), RuntimeDataType.valueOf(DataTypeEnum.INTEGER));
  }

  @Required
  @DisplayPriority(priority = 50)
  @Expression(allowUntyped=false)
  @ColumnWidth(30)
  public ExpressionWrapper getExpression() {
    return expression;
  }

  public void setExpression(ExpressionWrapper expression) {
    this.expression = expression;
  }
  
  @ValueList(source="com.garnolor.dqc.commons.util.LocaleUtil.getAvailableLocales")
  public String getLocale() {
    return locale;
  }

  /**
   * Here the display priority sits on the setter, not on the getter.
   */
  @DisplayPriority(priority = 110)
  public void setLocale(String locale) {
    this.locale = locale;
  }
  
  @DisplayPriority(priority = 90)
  public FrequencyAnalysis getFrequencyAnalysis() {
    return frequencyAnalysis;
  }
  
  @DynamicValueList(source="com.garnolor.dqc.tasks.profiling.MaskNamesDynamicValueListProvider")
  @DisplayPriority(priority = 60)
  public String getMaskName() {
    return maskName;
  }
  
  public void setMaskName(String maskName) {
    this.maskName = maskName;
  }
  
  @DisplayPriority(priority = 80)
  public StandardStatistics getStandardStats() {
    return standardStats;
  }
  
  @DisplayPriority(priority = 100)
  public FrequencyAnalysis getGroupSizeAnalysis() {
    return groupSizeAnalysis;
  }

  @DisplayPriority(priority = 70)
  public boolean isAnalyseDomain() {
    return analyseDomain;
  }

  public void setAnalyseDomain(boolean analyseDomain) {
    this.analyseDomain = analyseDomain;
  }
  
  @DisplayPriority(priority = 75)
  public boolean isAnalyseBusinessDomain() {
    return analyseBusinessDomain;
  }

  public void setAnalyseBusinessDomain(boolean analyseBusinessDomain) {
    this.analyseBusinessDomain = analyseBusinessDomain;
  }
}
