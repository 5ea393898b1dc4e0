/*
 * Holds one named regular expression for the regex matching steps: its pattern, matching flags,
 * output columns and whether every occurrence yields a record. validate reports an unparsable
 * pattern or a substitution that does not fit the pattern as errors at the matching property path.
 */
package com.garnolor.dqc.tasks.clean;

import com.garnolor.dqc.commons.annotations.ColumnWidth;
import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Regex;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.util.regex.InvalidRegexSubstitutionException;
import com.garnolor.dqc.commons.util.regex.RegexSubstitution;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;

import java.util.regex.Pattern;

@DisplayExpression("${name}")
public class RegExpression
  implements IValidatedConfigElement
{
  private String name;
  private String pattern;
  private boolean partialMatch = false;
  private boolean ignoreCase = false;
  /**
   * Defaults to an empty array, so validate loops over nothing when no output columns are
   * configured.
   */
  private RegexOutputColumn[] resultColumns = new RegexOutputColumn[0];
  private boolean multiplicative = false;

  /**
   * A null pattern is skipped here. The pattern is compiled without flags, so ignoreCase does not
   * change what passes validation. Any exception inside the try, including one raised while
   * checking substitutions, is reported as an invalid pattern on the "pattern" path.
   */
  public void validate(IValidationContext ctx, PathContext path) {
    if (pattern == null) {
      return;
    }
    try {
      Pattern p = Pattern.compile(pattern);
      p.matcher("");
      PathContext pth = path.addProperty("resultColumns");
      for (int i = 0; i < resultColumns.length; i++) {
        validateSubstitution(resultColumns[i], p, ctx, pth.addIndex(i));
      }
    } catch (Exception e) {
      ctx.addMessage(Severity.ERROR, "clean.regexMatcher.invalidPattern", new Object[]{e.getMessage()}, path.addProperty("pattern").getPath());
    }
  }

  /**
   * Columns without a substitution are skipped. For the rest, building a RegexSubstitution against
   * the compiled pattern checks the substitution, and a failure is reported on that column's
   * "substitution" path.
   */
  private void validateSubstitution(RegexOutputColumn column, Pattern p, IValidationContext ctx, PathContext path) {
    if (column.getSubstitution() == null) {
      return;
    }
    try {
      new RegexSubstitution(p, column.getSubstitution());
    } catch (InvalidRegexSubstitutionException e) {
      ctx.addMessage(Severity.ERROR, "clean.regexMatcher.replacorInitProblem", new Object[]{e.getMessage()}, path.addProperty("substitution").getPath());
    }
  }

  
  @Required
  @DisplayPriority(priority=1)
  @ColumnWidth(10)
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  
  @Required
  @DisplayPriority(priority=2)
  @Regex(partialMatch = "partialMatch", ignoreCase = "ignoreCase")
  public String getPattern() {
    return pattern;
  }

  public void setPattern(String pattern) {
    this.pattern = pattern;
  }

  
  @DisplayPriority(priority=4)
  public boolean isPartialMatch() {
    return partialMatch;
  }

  public void setPartialMatch(boolean partialMatch) {
    this.partialMatch = partialMatch;
  }

  
  @DisplayPriority(priority=3)
  @ColumnWidth(16)
  public boolean isIgnoreCase() {
    return ignoreCase;
  }

  @DisplayName("clean.tasks.regex_matching.ignoreCase")
  public void setIgnoreCase(boolean ignoreCase) {
    this.ignoreCase = ignoreCase;
  }

  
  @DisplayPriority(priority=10)
  @Expanded
  @ColumnWidth(16)
  public RegexOutputColumn[] getResultColumns() {
    return resultColumns;
  }

  public void setResultColumns(RegexOutputColumn[] resultColumns) {
    this.resultColumns = resultColumns;
  }

  
  /**
   * Has an effect only together with partialMatch: MultiRegexFilter then emits one copy per
   * occurrence instead of only the first.
   */
  @DisplayPriority(priority=5)
  @ColumnWidth(14)
  public boolean isMultiplicative() {
    return multiplicative;
  }

  public void setMultiplicative(boolean multiplicative) {
    this.multiplicative = multiplicative;
  }
}
