/*
 * Builds the substituteAll functor, which applies a regular-expression substitution to every match
 * in a string. createFunctor accepts three or four arguments (pattern, replacement, source and an
 * optional case-insensitive flag), checks their types, and requires the pattern, replacement and
 * flag to be literals. The SubstituteAllFunctor constructor compiles the pattern and builds one
 * RegexSubstitution from those literals, turning regex errors into ExpressionConfigException. Each
 * evaluation then only evaluates the source string and calls substituteAll.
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

public class SubstituteAllFunctorFactory extends FunctorFactoryBase {
	protected final static String SUBSTITUTE_ALL = "substituteAll";

	/**
	 * Argument positions: the source string comes third, after the two literals it is matched and
	 * replaced with.
	 */
	private final static int INDEX_PATTERN = 0;
	private final static int INDEX_REPLACEMENT = 1;
	private final static int INDEX_COLUMN_VALUE = 2;
	private final static int INDEX_CASE_SENSITIVITY = 3;

	public SubstituteAllFunctorFactory() {
		super(SUBSTITUTE_ALL);

		addSignature("string", "string srcPattern, string srcReplacement, string srcStr");
		addSignature("string",
				"string srcPattern, string srcReplacement, string srcStr, boolean caseInsensitiveFlag");
	}

	@Override
	public IGeneralFunctor createFunctor(final IGeneralExpression[] args) throws ExpressionConfigException {
		if (args == null) {
			return null;
		}

		DataTypeEnum[] cts;

		if (args.length == 4) {
			// The flag must be a Literal because the constructor reads its value once; this check
			// runs before the type check.
			if (!(args[INDEX_CASE_SENSITIVITY] instanceof Literal)) {
				throw new ExpressionConfigException("tasks.expressions.functions.nonConstantArgument", getName(), INDEX_CASE_SENSITIVITY + 1, DataTypeEnum.BOOLEAN);
			}
			cts = new DataTypeEnum[] { DataTypeEnum.STRING, DataTypeEnum.STRING, DataTypeEnum.STRING, DataTypeEnum.BOOLEAN };
		} else if (args.length == 3) {
			cts = new DataTypeEnum[] { DataTypeEnum.STRING, DataTypeEnum.STRING, DataTypeEnum.STRING };
		} else {
			return null;
		}

		// Type mismatches return null; only well-typed calls reach the literal checks on the
		// pattern and replacement.
		if (!checkArgumentTypes(args, cts)) {
			return null;
		}

		// Indices 0 and 1 are the pattern and replacement, and both are needed as fixed values to
		// precompile the substitution.
		for (int i = 0; i < 2; i++) {
			if (!(args[i] instanceof Literal)) {
				throw new ExpressionConfigException("tasks.expressions.functions.nonConstantArgument", getName(), i + 1, DataTypeEnum.STRING);
			}
		}

		return new SubstituteAllFunctor(CastUtil.castExpressions(args, cts));
	}

	private static class SubstituteAllFunctor extends SimpleFunctor {

		private RegexSubstitution regexSubstitution;

		protected SubstituteAllFunctor(final IGeneralExpression[] args) throws ExpressionConfigException {

			super(args, DataTypeEnum.STRING);

			Pattern patternInstance = null;

			String strReplacement = (String) ((Literal) args[INDEX_REPLACEMENT]).getValue();
			String thePattern = (String) ((Literal) args[INDEX_PATTERN]).getValue();

			// Null literal values are passed through nvl with "" as the fallback before compiling.
			strReplacement = StringUtil.nvl(strReplacement, "");
			thePattern = StringUtil.nvl(thePattern, "");

			try {

				if (args.length == 4) {

					final Boolean caseInsensitiveValue = (Boolean) ((Literal) args[INDEX_CASE_SENSITIVITY]).getValue();

					// Only a literal true enables CASE_INSENSITIVE with UNICODE_CASE, so non-ASCII
					// letters also match without regard to case; a null or false flag compiles
					// with default flags.
					if (caseInsensitiveValue != null && caseInsensitiveValue) {
						patternInstance = Pattern.compile(thePattern, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
					} else {
						patternInstance = Pattern.compile(thePattern);
					}
				} else {
					patternInstance = Pattern.compile(thePattern);
				}

			} catch (final PatternSyntaxException e) {
				// Syntax errors become configuration errors carrying the pattern and the parser
				// message, so they fail at setup rather than per record.
				throw new ExpressionConfigException("tasks.condition.invalid_regular_expression_pattern", thePattern, e.getMessage());
			}

			try {
				// The replacement is paired with the compiled pattern here, and both exception
				// kinds it can throw are mapped to configuration errors.
				regexSubstitution = new RegexSubstitution(patternInstance, strReplacement);
			} catch (final InvalidRegexSubstitutionException e) {
				throw new ExpressionConfigException("tasks.condition.invalid_regular_expression_replacement", strReplacement, e.getMessage());
			} catch (final PatternSyntaxException e) {
				throw new ExpressionConfigException("tasks.condition.invalid_regular_expression_pattern", thePattern, e.getMessage());
			}
		}

		@Override
		protected Object evaluate(final IGeneralExpression.IGeneralExpressionInstance[] args, final IObject[] rec, final IExpressionEvaluationContext evalContext) {
			final String s = (String) args[INDEX_COLUMN_VALUE].evaluate(rec, evalContext);

			// A null source yields null; any other string has every match replaced.
			if (s == null) {
				return null;
			}

			return regexSubstitution.substituteAll(s);
		}
	}

}
