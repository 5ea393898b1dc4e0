/*
 * Builds the matches function, which tests a string against a regular expression given as a
 * constant. createFunctor accepts two or three arguments, checks their types, requires the pattern
 * and the optional case flag to be literals, and casts the arguments. The functor compiles the
 * pattern once in its constructor and reuses it for every record.
 */
package com.garnolor.dqc.expressions.internal.elements.functions;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.expressions.cast.CastUtil;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralFunctor;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class MatchesFunctorFactory extends FunctorFactoryBase {

	/**
	 * Argument positions: the pattern comes first and the tested value second, as in the declared
	 * signatures.
	 */
	private static final int INDEX_PATTERN = 0;
	private static final int INDEX_COLUMN_VALUE = 1;
	private static final int INDEX_CASE_SENSITIVITY = 2;

	public MatchesFunctorFactory() {
		super("matches");
		this.addSignature("boolean", "string srcRegex, string srcStr");
		this.addSignature("boolean", "string srcRegex, string srcStr, boolean caseInsensitive");
	}

	@Override
	public IGeneralFunctor createFunctor(IGeneralExpression[] args) throws ExpressionConfigException {

		if (args == null) {
			return null;
		}
		DataTypeEnum[] cts;
		switch (args.length) {
		case 2:
			cts = new DataTypeEnum[] {
				DataTypeEnum.STRING,
				DataTypeEnum.STRING
			};
			break;
		case 3:
			// The case flag must be a literal because it is read only once, when the pattern is
			// compiled. This check runs before the type check, while the pattern's literal check
			// runs after it. Reported positions are 1-based.
			if (!(args[MatchesFunctorFactory.INDEX_CASE_SENSITIVITY] instanceof Literal)) {
				throw new ExpressionConfigException("tasks.expressions.functions.nonConstantArgument", this.getName(), new Integer(3),
						DataTypeEnum.BOOLEAN);
			}
			cts = new DataTypeEnum[] {
				DataTypeEnum.STRING,
				DataTypeEnum.STRING,
				DataTypeEnum.BOOLEAN
			};
			break;
		default:
			return null;
		}
		if (!this.checkArgumentTypes(args, cts)) {
			return null;
		}
		if (!(args[MatchesFunctorFactory.INDEX_PATTERN] instanceof Literal)) {
			throw new ExpressionConfigException("tasks.expressions.functions.nonConstantArgument", this.getName(), new Integer(1),
					DataTypeEnum.STRING);
		}
		return new MatchesFunctor(CastUtil.castExpressions(args, cts));
	}

	private static class MatchesFunctor extends SimpleFunctor {

		private Pattern pattern;

		protected MatchesFunctor(IGeneralExpression[] args) throws ExpressionConfigException {

			super(args, DataTypeEnum.BOOLEAN);

			String newPattern = (String) ((Literal) args[MatchesFunctorFactory.INDEX_PATTERN]).getValue();
			// A null literal pattern goes through nvl with an empty-string fallback before it is
			// compiled.
			newPattern = StringUtil.nvl(new String[] {
				newPattern, ""
			});
			try {
				if (args.length == 3) { // case insensitivity
					Boolean caseInsensitiveValue = (Boolean) ((Literal) args[MatchesFunctorFactory.INDEX_CASE_SENSITIVITY]).getValue();
					// A null or false flag keeps the default case-sensitive match. True adds
					// UNICODE_CASE, so letters outside ASCII are also compared without regard to
					// case.
					if ((caseInsensitiveValue != null) && caseInsensitiveValue) {
						this.pattern = Pattern.compile(newPattern, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
					} else {
						this.pattern = Pattern.compile(newPattern);
					}
				} else {
					this.pattern = Pattern.compile(newPattern); // default behavior
				}
			} catch (PatternSyntaxException e) {
				// A bad pattern shows up as a configuration error when the functor is created,
				// carrying the pattern text and the parser's message.
				throw new ExpressionConfigException("tasks.condition.invalid_regular_expression_pattern", newPattern, e.getMessage());
			}
		}

		@Override
		protected Object evaluate(IGeneralExpressionInstance[] args, IObject[] rec, IExpressionEvaluationContext evalContext) {

			String s = (String) args[MatchesFunctorFactory.INDEX_COLUMN_VALUE].evaluate(rec, evalContext);
			if (s == null) {
				return null;
			}
			try {
				// matches() requires the whole value to match, so pattern "a.c" accepts "abc" but
				// not "xabc". Any exception during matching yields null, as does a null value.
				return this.pattern.matcher(s).matches();
			} catch (Exception e) {
				return null;
			}
		}
	}
}
