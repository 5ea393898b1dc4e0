package com.garnolor.dqc.tasks.common.abp.components.commonComponents;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.abp.parser.IParserContext;
import com.garnolor.dqc.tasks.common.abp.parser.components.ComponentBase;
import com.garnolor.dqc.tasks.common.abp.parser.components.ComponentInstanceBase;
import com.garnolor.dqc.tasks.common.abp.parserGeneric.IGenericComponentInstance;

import java.util.regex.Pattern;

/**
 * <p>
 * REGEXP component allows to define any regular expression to match a single
 * token. A token is accepted if it matches the defined regex pattern as a
 * whole.
 * </p>
 * <p>
 * There is only one configuration property for REGEXP, property "pattern". It
 * defines a regular expression that should match the string to be accepted by
 * the REGEXP component.
 * </p>
 * <p>
 * <i>Examples:</i>
 * </p>
 * 
 * <pre>
 * REGEXP:pattern=["]
 *     parses a single quotation mark.
 * REGEXP:pattern=[USVI]\.?
 *     parses one of U, S, V, I optionally followed by a dot
 * REGEXP:pattern=&lt;[hH]tml&gt;
 *     parses: &lt;html&gt;, &lt;Html&gt;
 * </pre>
 */
public class Regexp extends ComponentBase {

  public static final String PATTERN_PROPERTY = "pattern";
  private String pattern;


  public Regexp() {
    super("REGEXP");
  }

  @Override
  public String getFullDefinition() {
    // The pattern value is left empty because it has no default; the definition only names the
    // property.
    return getName() +
        ":" + PATTERN_PROPERTY + "=";
  }

  @Override
  public IGenericComponentInstance createInstance(IGenericComponentInstance parent, IProcessContext ctx) {
    // Fails fast when no pattern was set, since each instance compiles the outer pattern in its
    // constructor.
    AssertUtil.assertNotNull(pattern, "pattern is null");

    return new TheInstance();
  }

  public class TheInstance extends ComponentInstanceBase {
    private Pattern pattern;

    public TheInstance() {
      // The pattern is compiled once per instance, so a later setPattern call affects only
      // instances created afterwards.
      this.pattern = Pattern.compile(Regexp.this.pattern);
    }

    /**
     * <p>
     * Parse REGEXP component.
     * </p>
     * 
     * <p>
     * This method parses exactly one token that is accepted when
     * "pattern".matches(token).
     */
    @Override
    public boolean parse(IParserContext ctx) {
      if (ctx.isAtTheEnd())
        return false;

      String t = ctx.getCurrentToken();
      // A null token is rejected here rather than handed to the matcher.
      if (t != null && accept(t, ctx)) {
        // The token is consumed before extend() is tried, so the following components start on the
        // next token.
        ctx.nextToken();
        return ctx.extend();
      } else {
        return false;
      }
    }

    @Override
    public boolean accept(String result, IParserContext ctx) {
      // matches() requires the whole token to match. For example, pattern [USVI]\.? accepts "U."
      // but rejects "US".
      return pattern.matcher(result).matches();
    }
  }

  public void setPattern(String s) {
    this.pattern = s;
  }

  public String getPattern() {
    return pattern;
  }
}
