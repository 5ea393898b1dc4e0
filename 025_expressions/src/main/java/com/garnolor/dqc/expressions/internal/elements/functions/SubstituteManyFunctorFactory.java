/*
 * Builds the substituteMany functor, which, unlike substituteAll, passes a count that is evaluated
 * per record to RegexSubstitution.substitute. createFunctor accepts four or five arguments
 * (pattern, replacement, source, count and an optional case-insensitive flag). It requires the
 * pattern, replacement and flag to be literals, while the source and count may vary per record.
 * The constructor compiles the pattern and builds the RegexSubstitution once, mapping regex errors
 * to ExpressionConfigException. Evaluation then only evaluates the source and the count.
 */
package com.garnolor.dqc.expressions.internal.elements.functions;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.regex.InvalidRegexSubstitutionException;
import com.garnolor.dqc.commons.util.regex.RegexSubstitution;
import com.garnolor.dqc.expressions.cast.CastUtil;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralFunctor;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class SubstituteManyFunctorFactory extends FunctorFactoryBase {
	protected final static String SUBSTITUTE_MANY = "substituteMany";

	private final static int INDEX_PATTERN_0 = 0;
	private final static int INDEX_REPLACEMENT_1 = 1;
	private final static int INDEX_COLUMN_VALUE_2 = 2;
	/**
	 * INDEX_VOLUME_3 is the count argument; unlike the pattern and replacement, it need not be a
	 * literal.
	 */
	private final static int INDEX_VOLUME_3 = 3;
	private final static int INDEX_CASE_SENSITIVITY_4 = 4;

	/**
	 * Protected, so instances can only be created from this package or from subclasses.
	 */
	protected SubstituteManyFunctorFactory() {
		super(SUBSTITUTE_MANY);

		addSignature("string",
				"string srcPattern, string srcReplacement, string srcStr, integer srcVolume");
		addSignature("string",
				"string srcPattern, string srcReplacement, string srcStr, integer srcVolume, boolean caseInsensitiveFlag");
	}

	@Override
	public IGeneralFunctor createFunctor(final IGeneralExpression[] args) throws ExpressionConfigException {
		DataTypeEnum[] cts;
		// Five arguments add the flag, which must be a Literal because the constructor reads its
		// value once.
		if (args.length == 5) {
			if (!(args[INDEX_CASE_SENSITIVITY_4] instanceof Literal)) {
				throw new ExpressionConfigException("tasks.expressions.functions.nonConstantArgument", getName(), INDEX_CASE_SENSITIVITY_4 + 1, DataTypeEnum.BOOLEAN);
			}
			cts = new DataTypeEnum[] { DataTypeEnum.STRING, DataTypeEnum.STRING, DataTypeEnum.STRING, DataTypeEnum.INTEGER, DataTypeEnum.BOOLEAN };

		} else if (args.length == 4) {

			cts = new DataTypeEnum[] { DataTypeEnum.STRING, DataTypeEnum.STRING, DataTypeEnum.STRING, DataTypeEnum.INTEGER };

		} else {
			// Any other argument count matches no signature and returns null.
			return null;
		}

		// On a type mismatch the method falls through to return null; the literal checks on the
		// pattern and replacement run only for well-typed calls.
		if (args != null && checkArgumentTypes(args, cts)) {

			for (int i = 0; i < 2; i++) {
				if (!(args[i] instanceof Literal)) {
					throw new ExpressionConfigException("tasks.expressions.functions.nonConstantArgument", getName(), i + 1, DataTypeEnum.STRING);
				}
			}

			return new SubstituteManyFunctor(CastUtil.castExpressions(args, cts));
		}
		return null;
	}

	private static class SubstituteManyFunctor extends SimpleFunctor {

		private RegexSubstitution regexSubstitution;

		protected SubstituteManyFunctor(final IGeneralExpression[] args) throws ExpressionConfigException {

			super(args, DataTypeEnum.STRING);

			Pattern patternInstance = null;

			String strReplacement = (String) ((Literal) args[INDEX_REPLACEMENT_1]).getValue();
			String thePattern = (String) ((Literal) args[INDEX_PATTERN_0]).getValue();

			// Null pattern or replacement literals are passed through nvl with "" as the fallback.
			strReplacement = StringUtil.nvl(strReplacement, "");
			thePattern = StringUtil.nvl(thePattern, "");

			try {
				if (args.length == 5) {

					final Boolean caseInsensitiveValue = (Boolean) ((Literal) args[INDEX_CASE_SENSITIVITY_4]).getValue();

					// Only a literal true turns on CASE_INSENSITIVE with UNICODE_CASE; a null or
					// false flag behaves like the four-argument form.
					if (caseInsensitiveValue != null && caseInsensitiveValue) {
						patternInstance = Pattern.compile(thePattern, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
					} else {
						patternInstance = Pattern.compile(thePattern);
					}
				} else {
					patternInstance = Pattern.compile(thePattern);
				}
			} catch (final PatternSyntaxException e) {
				throw new ExpressionConfigException("tasks.condition.invalid_regular_expression_pattern", thePattern, e.getMessage());
			}

			try {
				regexSubstitution = new RegexSubstitution(patternInstance, strReplacement);
			} catch (final InvalidRegexSubstitutionException e) {
				throw new ExpressionConfigException("tasks.condition.invalid_regular_expression_replacement", strReplacement, e.getMessage());
			} catch (final PatternSyntaxException e) {
				// Reports the compiled pattern's source text, which equals thePattern after the
				// nvl fallback.
				throw new ExpressionConfigException("tasks.condition.invalid_regular_expression_pattern", patternInstance.pattern(), e.getMessage());
			}
		}

		@Override
		protected Object evaluate(final IGeneralExpression.IGeneralExpressionInstance[] args, final IObject[] rec, final IExpressionEvaluationContext evalContext) {
			final String s = (String) args[INDEX_COLUMN_VALUE_2].evaluate(rec, evalContext);

			if (s == null) {
				return null;
			}

			// The count is read only after a non-null source, so a null source returns null
			// whatever the count.
			final Integer cnt = (Integer) args[INDEX_VOLUME_3].evaluate(rec, evalContext);

			// A null count leaves the string unchanged rather than returning null; for example,
			// source "abc" with a null count yields "abc".
			if (cnt == null) {
				return s;
			}

			return regexSubstitution.substitute(s, cnt);
		}
	}

}
