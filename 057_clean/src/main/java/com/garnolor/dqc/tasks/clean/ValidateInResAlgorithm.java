/*
 * Implements a filter step that takes a digits-only key from the ico expression, looks it up in a
 * table lookup file, compares the stored name with the row's business name through matching
 * values, and writes the table's name to the realNameOut column. TheInstance resolves the lookup
 * file through the model's file system when it is built, so a path problem fails filter creation
 * rather than row processing. Each row gets a score made of bit flags for an empty key, a key not
 * found, or a name mismatch.
 */
package com.garnolor.dqc.tasks.clean;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.TextUtils;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.annotations.LookupFile;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.LookupFileType;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.FilterStepBase;
import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.tasks.common.abp.lookups.LookupFactory;
import com.garnolor.dqc.tasks.common.abp.lookups.TableLookup;
import com.garnolor.dqc.tasks.common.config.FilterStepConfigBase;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;
import com.garnolor.dqc.tasks.common.data.table.TableRecord;
import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;
import com.garnolor.dqc.tasks.common.scoring.Scorer;
import com.garnolor.dqc.tasks.common.scoring.ScorerInstance;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGenerator;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGeneratorConfig;

import java.io.File;
import java.io.IOException;

@DisplayName("label.validateInRES")
@Algorithm(largeIcon = "icons/ValidateInResAlgorithm.large.png", category = @AlgorithmCategory("category.business_clients"))
public class ValidateInResAlgorithm extends FilterStepConfigBase {
  private String ico;
  private String businessName;
  private String realNameOut;

  /**
   * Distinct bits; compare returns at most one of them per row.
   */
  private static final int FLAG_NULL         = 0x0001;
  private static final int FLAG_NOT_FOUND    = 0x0002;
  private static final int FLAG_NAME_MISMATCH= 0x0004;

  public static final ScoreExplanation SE_NULL          = new ScoreExplanation("IC_EXT_NULL", FLAG_NULL);
  public static final ScoreExplanation SE_NOT_FOUND     = new ScoreExplanation("IC_EXT_NOT_FOUND", FLAG_NOT_FOUND);
  public static final ScoreExplanation SE_NAME_MISMATCH = new ScoreExplanation("IC_EXT_NAME_MISMATCH", FLAG_NAME_MISMATCH);

  /**
   * Final and exposed through its getter, so callers configure it in place; each filter instance
   * gets its own generator from newInstance.
   */
  private final MatchingValueGeneratorConfig matchingNameGeneratorConfig = new MatchingValueGeneratorConfig();
  private final Scorer scorer = new Scorer(getClass());

  private String databaseFile;

  public ValidateInResAlgorithm() { super("ER0Qbsuz+LC0Qbsuz0TL ER0Qbsuz+LC0Qbsuz0D["); }

  private class TheInstance extends FilterStepBase {
    private final IExpression.IExpressionInstance icoInputExpr;
    private final IExpression.IExpressionInstance nameInputExpr;

    private final TableLookup lookup;
    private final MatchingValueGenerator mg = matchingNameGeneratorConfig.newInstance();

    private final ScorerInstance si = scorer.createInstance(getSourceEndpoint().getRecordFormat());

    private final StringBinding bRealName = StepCreationHelper.possiblyCreateStringWrBinding(getSourceEndpoint(), realNameOut);

    public TheInstance(IAlgorithmContext ctx) throws Exception {
      icoInputExpr = StepCreationHelper.createSimpleExpressionInstance(ValidateInResAlgorithm.this, ico, ctx);
      nameInputExpr = StepCreationHelper.wrapNullExpressionInstance(StepCreationHelper.createSimpleExpressionInstance(ValidateInResAlgorithm.this, businessName, ctx));

      File f;
      try {
        // PathException is rethrown with only its message, so filter creation fails before any row
        // is read.
        f = getModel().getModelContext().getFileSystem().getFile(databaseFile);
      } catch (PathException e) {
        throw new IllegalStateException(e.getMessage());
      }
      // One lookup per filter instance, opened with the process context of the algorithm context.
      lookup = LookupFactory.createTableLookup(f, ctx.getProcessContext());
    }

    public void filterRow(IRecord row) {
      int score = 0;
      try {
        String ico = (String)icoInputExpr.evaluate(new IRecord[]{row});
        // Every non-digit is removed, so "12 345-67" becomes "1234567"; unlike ValidateICAlgorithm
        // there is no length check or padding here.
        ico = TextUtils.killNonDigits(ico);

        // An empty key clears the output, scores FLAG_NULL and skips both the lookup and the name
        // check.
        if (ico == null || ico.length() == 0) {
          score |= FLAG_NULL;
          bRealName.setString(row, null);
          si.score(row, score);
          return;
        }

        String name = (String)nameInputExpr.evaluate(new IRecord[]{row});
        // A null result means not found; when several records match, only the first is used.
        TableRecord data[] = lookup.getRecords(ico, null);
        IRecord rec = data == null
                      ? null
                      : data[0].getRecord();

        score |= compare(name, rec);

        // Column 1 of the found record is written out, while column 0 is the one compared with the
        // input name; no record writes null.
        bRealName.setString(row, rec == null
                                 ? null
                                 : (String)rec.internalGet(1));
        si.score(row, score);
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }

    /**
     * A missing record gives FLAG_NOT_FOUND; otherwise both names pass through the same generator,
     * and a null matching value for the input name skips the check and returns 0.
     */
    private int compare(String name, IRecord rec) {
      if (rec == null) {
        return FLAG_NOT_FOUND;
      }
      String matching_name = (String)rec.internalGet(0);
      String a = mg.constructMatchingValue(matching_name);
      String b = mg.constructMatchingValue(name);

      if (b != null) {
        if (!b.equals(a)) {
          return FLAG_NAME_MISMATCH;
        }
      }

      return 0;
    }
  }

  /*- GETTERS / SETTERS --------------------------------------------------------------------------------------------------*/

  @FileName(extension = "lkp")
  @DisableProtocol(resource = true)
  @LookupFile(value = LookupFileType.TL, keyType = DataTypeEnum.STRING, columnTypes = {DataTypeEnum.STRING, DataTypeEnum.STRING})
  @Required
  public String getDatabaseFile() {
    return databaseFile;
  }

  public void setDatabaseFile(String databaseFile) {
    this.databaseFile = databaseFile;
  }

  public MatchingValueGeneratorConfig getMatchingNameGeneratorConfig() {
    return matchingNameGeneratorConfig;
  }

  public Scorer getScorer() {
    return scorer;
  }

  @Required
  @Expression(simple = true, returnType = DataTypeEnum.STRING)
  @PropertyCategory("propertyCategory.bindings")
  public String getIco() {
    return ico;
  }

  public void setIco(String ico) {
    this.ico = ico;
  }

  @Expression(simple = true, returnType = DataTypeEnum.STRING)
  @PropertyCategory("propertyCategory.bindings")
  public String getBusinessName() {
    return businessName;
  }

  public void setBusinessName(String businessName) {
    this.businessName = businessName;
  }

  @Column(expectedColumnTypes = DataTypeEnum.STRING)
  @PropertyCategory("propertyCategory.bindings")
  public String getRealNameOut() {
    return realNameOut;
  }

  public void setRealNameOut(String realNameOut) {
    this.realNameOut = realNameOut;
  }

  /*----------------------------------------------------------------------------------------------------------------------*/

  @Override
  public IFilterStep createFilter(EndPointMapping[] mappings,
                                  IAlgorithmContext context) throws Exception {
    // Each call builds a new instance, which resolves the file and opens a new lookup.
    return new TheInstance(context);
  }
}
