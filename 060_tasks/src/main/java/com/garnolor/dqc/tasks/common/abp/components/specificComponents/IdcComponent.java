package com.garnolor.dqc.tasks.common.abp.components.specificComponents;

import com.garnolor.dqc.commons.util.NumberUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.abp.parser.IParserContext;
import com.garnolor.dqc.tasks.common.abp.parser.LookupParsedValue;
import com.garnolor.dqc.tasks.common.abp.parser.ParserResult;
import com.garnolor.dqc.tasks.common.abp.parser.components.ComponentInstanceBase;
import com.garnolor.dqc.tasks.common.abp.parser.components.MatchingComponentBase;
import com.garnolor.dqc.tasks.common.abp.parserGeneric.IGenericComponentInstance;
import com.garnolor.dqc.tasks.common.abp.verifier.IVerificationResult;
import com.garnolor.dqc.tasks.common.abp.verifier.IVerifierConfig;
import com.garnolor.dqc.tasks.common.abp.verifier.IVerifierInstance;
import com.garnolor.dqc.tasks.common.abp.verifier.TrueVerifierInstance;

/**
 * Component which field parsing react to '+' and '00' labels.
 * <p>
 * This is the internal class parsing tokens identifying country code and
 * generate result for international phone codes.
 * </p>
 * <p>
 * This component returns the country code.
 * </p>
 */
public class IdcComponent extends MatchingComponentBase {

  public IdcComponent(String key, IVerifierConfig verifierConfig) {
    super("IDC", key);
    // The verifierConfig field is inherited. A null value makes every instance use
    // TrueVerifierInstance.
    this.verifierConfig = verifierConfig;
  }

  /**
   * Create a special component used to parse international dialing codes.
   */
  @Override
  public IGenericComponentInstance createInstance(IGenericComponentInstance parent, IProcessContext ctx) {
    return new IdcInstance(ctx);
  }

  /** International dialing code parser */
  public class IdcInstance extends ComponentInstanceBase {

    private IVerifierInstance verifier;

    public IdcInstance(IProcessContext ctx) {
      verifier = new TrueVerifierInstance();

      if (verifierConfig != null) {
        verifier = verifierConfig.createInstance(ctx);
      }
    }


    /**
     * <p>
     * Try to accept parsed result after checking validity of country code.
     * </p>
     * 
     * <p>
     * If the verifier does not recognize the country code, the result is rejected
     * when a match is required, otherwise it is accepted with a score penalty.
     * (validity rules of the format are asserted in {@link IdcInstance#parse(IParserContext)}).
     * </p>
     */
    @Override
    public boolean accept(String result, IParserContext ctx) {
      ParserResult pr = ctx.getResult();

      IVerificationResult vr = verifier.verifyWithResult(clean(result));

      if (vr == null) {
        if (isMatchRequired()) {
          return false;
        } else {
          // With a match not required, an unknown code is still accepted, but a score of 1 is
          // recorded for this key.
          pr.appendScore(getResultKey(), 1);
        }
      }

      // vr may be null here when the code is unverified and a match is not required.
      LookupParsedValue pv = new LookupParsedValue(getResultKey(), result, vr);
      // The result is prepended, not appended, because accept runs only after the components to
      // its right have already been extended.
      pr.prependResult(getResultKey(), pv);

      return true;
    }

    /**
     * <p>
     * Parses text for country codes using following patterns:
     * </p>
     * 
     * <pre>
     * '+' [0-9]+
     * '00' [0-9]+
     * [0-9]+
     * </pre>
     * 
     * <p>
     * In all cases the parser tries to extend the context once the basic pattern
     * is found. If the context cannot be extended, parsing fails.
     * </p>
     */
    @Override
    public boolean parse(IParserContext ctx) {
      if (ctx.isAtTheEnd())
        return false;

      // look for signs defining international dialling codes
      String t = ctx.getCurrentToken();
      // A "+" is a token of its own, so the country code is taken from the token that follows it.
      if ("+".equals(t)) {
        ctx.nextToken();
        return parseCountryCode(ctx, "+");
      } else if (t.startsWith("00")) {
        return parseCountryCode(t.substring(2), t, ctx);
      } else {
        // With no prefix the current token itself has to be the code, for example "49".
        return parseCountryCode(ctx, "");
      }
    }


    /**
     * <p>
     * Parse the country code that should have format [0-9]+ without prefix zeros.
     * </p>
     * 
     * @param prefix that is prepended to the current token in the result in case
     *        the parser succeeds
     * @return true if the country code is valid, the context could be extended
     *         and the result was accepted
     */
    private boolean parseCountryCode(IParserContext ctx, String prefix) {
      if (ctx.isAtTheEnd())
        return false;

      String t = ctx.getCurrentToken();
      // The stored result joins the prefix and the token, for example "+" and "49" become "+49".
      // clean() strips the prefix again before verification.
      return parseCountryCode(t, prefix + t, ctx);
    }


    /**
     * <p>
     * Parse the country code integer.
     * </p>
     * <p>
     * The code must be a number not starting with '0'.
     * </p>
     * 
     * @param code country code, maybe empty
     * @param fullToken incoming token
     * @param ctx parser context
     */
    private boolean parseCountryCode(String code, String fullToken, IParserContext ctx) {
      if (code == null || code.length() < 1)
        return false;

      // check for validity; the country code must not start with '0'.
      if (!NumberUtil.isNumber(code) || code.startsWith("0"))
        return false;

      // The code token is consumed before extend(), and accept runs only when the rest of the
      // input parses.
      ctx.nextToken();
      if (ctx.extend())
        return accept(fullToken, ctx);

      return false;
    }


    /**
     * Get saved number without leading '+' or '00'.
     */
    private String clean(String str) {
      // A blank result becomes null and is passed to the verifier as null.
      str = StringUtil.trimToNull(str);
      if (str == null)
        return str;

      if (str.startsWith("+"))
        return str.substring(1);

      if (str.startsWith("00"))
        return str.substring(2);

      return str;
    }
  }

  /**
   * IDC components are never trashable.
   */
  @Override
  public boolean isTrashable() {
    return false;
  }

}
