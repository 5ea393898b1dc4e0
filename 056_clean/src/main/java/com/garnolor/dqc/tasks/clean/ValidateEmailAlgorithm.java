/*
 * Reads an e-mail string through an input expression, parses it, checks its top-level domain
 * against a lookup table, and writes the display name and bare address into optional output
 * columns. The outer class holds the configured properties and one Scorer, and createFilter builds
 * the inner instance. That instance compiles the expression and loads the TLD table in its
 * constructor, then handles one row per filterRow call. Each row collects a bit mask of problem
 * flags, which a finally block hands to the scorer, so a score is recorded even when the row
 * leaves early.
 */
package com.garnolor.dqc.tasks.clean;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.StringUtil;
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
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.tasks.clean.email.Domain;
import com.garnolor.dqc.tasks.clean.email.IMailAddress;
import com.garnolor.dqc.tasks.clean.email.MailParser;
import com.garnolor.dqc.tasks.common.abp.lookups.LookupFactory;
import com.garnolor.dqc.tasks.common.abp.lookups.TableLookup;
import com.garnolor.dqc.tasks.common.config.FilterStepConfigBase;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;
import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;
import com.garnolor.dqc.tasks.common.scoring.Scorer;
import com.garnolor.dqc.tasks.common.scoring.ScorerInstance;

import java.io.IOException;

@Algorithm(smallIcon = "icons/ValidateEmailAlgorithm.small.png", largeIcon = "icons/ValidateEmailAlgorithm.large.png",
  category = @AlgorithmCategory(value = "category.business_contacts", smallIcon = "icons/category.business_contacts.small.png"))
public class ValidateEmailAlgorithm extends FilterStepConfigBase {


  /**
   * Each flag is a distinct bit, so one row can carry several at once and the combined int goes to
   * the scorer as a single value.
   */
  private static final int FLAG_NULL = 1;
  private static final int FLAG_INVALID_ADDRESS = 1 << 1;
  private static final int FLAG_INVALID_TLD = 1 << 2;
  private static final int FLAG_AMBIGUOUS_DOMAIN = 1 << 3;

  /**
   * Each explanation pairs a code with one flag bit, so a score of 12 (4 for FLAG_INVALID_TLD plus
   * 8 for FLAG_AMBIGUOUS_DOMAIN) stands for both EML_TLD and EML_AMBIGUOUS_DOMAIN.
   */
  public static final ScoreExplanation SE_NULL = new ScoreExplanation("EML_NULL", FLAG_NULL);
  public static final ScoreExplanation SE_INVALID_ADDRESS = new ScoreExplanation("EML_ADDRESS", FLAG_INVALID_ADDRESS);
  public static final ScoreExplanation SE_INVALID_TLD = new ScoreExplanation("EML_TLD", FLAG_INVALID_TLD);
  public static final ScoreExplanation SE_AMBIGUOUS_DOMAIN = new ScoreExplanation("EML_AMBIGUOUS_DOMAIN", FLAG_AMBIGUOUS_DOMAIN);

  /**
   * in holds the input expression text, while outName and outEmail hold output column names that
   * may be left unset.
   */
  private String in;
  private String outName;
  private String outEmail;

  /**
   * There is one Scorer per configuration, and each filter instance derives its own ScorerInstance
   * from it for the source record format.
   */
  private final Scorer scorer = new Scorer(getClass());


  private String tldLookupFileName;


  public ValidateEmailAlgorithm() {
    super("ER0Dpoubdu");
  }

  private class TheInstance extends FilterStepBase {

    private final IExpression.IExpressionInstance inputExpr;

    /**
     * These bindings are built from the configured column names when the instance is created,
     * before the constructor body runs.
     */
    private final StringBinding outNameBind = StepCreationHelper.possiblyCreateStringWrBinding(getSourceEndpoint(), ValidateEmailAlgorithm.this.outName);
    private final StringBinding outEmailBind = StepCreationHelper.possiblyCreateStringWrBinding(getSourceEndpoint(), ValidateEmailAlgorithm.this.outEmail);
    private final ScorerInstance si = scorer.createInstance(getSourceEndpoint().getRecordFormat());

    /**
     * One parser per instance, reused for every row.
     */
    MailParser parser = new MailParser();

    private final String tldFileName;
    /**
     * Assigned only by start(), which the constructor calls, so validateDomain can rely on the
     * table being loaded once construction has finished.
     */
    private TableLookup tldLookup;

    /**
     * The constructor compiles the input expression and then loads the TLD lookup, and any failure
     * from either step propagates out of createFilter.
     */
    public TheInstance(IAlgorithmContext ctx, String tldFileName) throws Exception {
      inputExpr = StepCreationHelper.createSimpleExpressionInstance(ValidateEmailAlgorithm.this, in, ctx);
      this.tldFileName = tldFileName;
      start(ctx.getProcessContext());
    }

    @Override
    public void filterRow(IRecord row) {
      // Collects flag bits for this row, and the finally block reports them on every exit path,
      // including each early return.
      int score = 0;
      try {
        String mail = (String) inputExpr.evaluate(row);
        // Both outputs are cleared before any check, so a row that fails never keeps values that
        // were already in those columns.
        outEmailBind.setString(row, null);
        outNameBind.setString(row, null);
        // Whitespace-only input becomes null here, so "   " is flagged FLAG_NULL and is never
        // passed to the parser.
        mail = StringUtil.trimToNull(mail);
        if (mail == null) {
          score |= FLAG_NULL;
          clearOutput(row);
          return;
        }
        try {
          IMailAddress address = parser.parse(mail);
          // A null result here and both exceptions caught below are handled the same way:
          // FLAG_INVALID_ADDRESS is set and the outputs are left empty.
          if (address == null) {
            score |= FLAG_INVALID_ADDRESS;
            clearOutput(row);
            return;
          }
          // When the parsed address has no domain, the TLD check is skipped and the address is
          // written out with score 0.
          final Domain domain = address.getDomain();
          if (domain != null) {
            // a domain with fewer than two parts is flagged as ambiguous
            if (domain.getParts().length < 2) {
              // This flag does not stop processing, so a one-part domain whose only part is in the
              // TLD table still gets its outputs written, with score 8.
              score |= FLAG_AMBIGUOUS_DOMAIN;
            }
            // A failed TLD check clears the outputs even when the ambiguity flag was already set,
            // so a one-part domain missing from the table scores 12.
            if (!validateDomain(domain)) {
              score |= FLAG_INVALID_TLD;
              clearOutput(row);
              return;
            }
          }
          outNameBind.setString(row, address.getDisplayName());
          outEmailBind.setString(row, address.getAddress());
        } catch (IOException ex) {
          score |= FLAG_INVALID_ADDRESS;
          clearOutput(row);
          return;
        } catch (EmailFormatException ignore) {
          score |= FLAG_INVALID_ADDRESS;
          clearOutput(row);
          return;
        }
      } finally {
        si.score(row, score);
      }
    }

    private boolean validateDomain(Domain domain) throws IOException {
      if (domain == null) {
        return false;
      }
      String[] parts = domain.getParts();
      // The last part is taken as the TLD, so for parts mail, example, com it looks up com, and a
      // negative index from the lookup counts as not found.
      String tld = parts[parts.length - 1];
      return tldLookup.getIndex(tld, null) >= 0;
    }

    private void clearOutput(IRecord row) {
      outNameBind.setString(row, null);
      outEmailBind.setString(row, null);
    }


    private void start(IProcessContext context) throws Exception {
      final IFileSystem fs = context.getFileSystem();
      String tldLookupFile = tldFileName;
      // The configured name is resolved through the process file system before the table lookup is
      // created.
      tldLookup = LookupFactory.createTableLookup(fs.getFile(tldLookupFile), context);
    }
  }

  public Scorer getScorer() {
    return scorer;
  }


  /**
   * Required property: it must name an existing .lkp table lookup with string keys and no value
   * columns.
   */
  @Required
  @FileName(existing = true, extension = "lkp")
  @DisableProtocol(resource = true)
  @LookupFile(value = LookupFileType.TL, keyType = DataTypeEnum.STRING, columnTypes = {})
  public String getTldLookupFileName() {
    return tldLookupFileName;
  }

  public void setTldLookupFileName(String tldLookupFileName) {
    this.tldLookupFileName = tldLookupFileName;
  }

  @Override
  public IFilterStep createFilter(EndPointMapping[] mappings, IAlgorithmContext ctx) throws Exception {
    // Each call builds a new instance that loads its own TLD table, and the mappings argument is
    // not used.
    return new TheInstance(ctx, tldLookupFileName);
  }

  /**
   * The expression must yield a string, because filterRow casts its result to String.
   */
  @Required
  @Expression(simple = true, returnType = DataTypeEnum.STRING)
  @PropertyCategory("propertyCategory.bindings")
  public String getIn() {
    return in;
  }

  public void setIn(String in) {
    this.in = in;
  }

  @Column(expectedColumnTypes = DataTypeEnum.STRING)
  @PropertyCategory("propertyCategory.bindings")
  public String getOutEmail() {
    return outEmail;
  }

  public void setOutEmail(String outEmail) {
    this.outEmail = outEmail;
  }

  @Column(expectedColumnTypes = DataTypeEnum.STRING)
  @PropertyCategory("propertyCategory.bindings")
  public String getOutName() {
    return outName;
  }

  public void setOutName(String outName) {
    this.outName = outName;
  }
}
