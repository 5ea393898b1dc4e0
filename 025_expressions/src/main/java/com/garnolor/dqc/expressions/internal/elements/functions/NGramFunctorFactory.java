/*
 * Builds the ngram function, which turns a delimited string into overlapping windows of a fixed
 * number of consecutive tokens. The factory requires four non-null arguments of the declared
 * types, with both separators and the size given as literals. The separators must be non-empty and
 * the size positive, or it throws ExpressionConfigException. The functor then splits each record's
 * input and emits the windows.
 */
package com.garnolor.dqc.expressions.internal.elements.functions;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.expressions.cast.CastUtil;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralFunctor;

import java.util.StringTokenizer;

public class NGramFunctorFactory extends FunctorFactoryBase {

	public static final String NGRAM = "ngram";

	public NGramFunctorFactory() {
		super(NGRAM);
		this.addSignature("string", "string srcStr, string inSeparator, string outSeparator, integer size");
	}

	@Override
	public IGeneralFunctor createFunctor(IGeneralExpression[] expressions) throws ExpressionConfigException {
		if (expressions == null || expressions.length != 4) {
			return null;
		}

		if (expressions[0] == null || expressions[1] == null || expressions[2] == null || expressions[3] == null) {
			return null;
		}
		
	final DataTypeEnum[] types = {
				DataTypeEnum.STRING, DataTypeEnum.STRING, DataTypeEnum.STRING, DataTypeEnum.INTEGER
		};

		if (!this.checkArgumentTypes(expressions, types)) {
			return null;
		}

		// Every argument except the source string must be constant; the reported position is
		// 1-based, hence i + 1.
		for (int i = 1; i < 4; i++) {
			if (!(expressions[i] instanceof Literal)) {
				throw new ExpressionConfigException("tasks.expressions.functions.nonConstantArgument", this.getName(), new Integer(
						i + 1), types[i]);
			}
		}
		String inputSeparator = (String) ((Literal) expressions[1]).getValue();
		String outputSeparator = (String) ((Literal) expressions[2]).getValue();
		Integer size = (Integer) ((Literal) expressions[3]).getValue();
		if (inputSeparator == null || inputSeparator.length() < 1) {
			throw new ExpressionConfigException("tasks.expressions.functions.stringArgumentAtLeastOneChar", this.getName(), new Integer(
					2));
		}
		
		if (outputSeparator == null || outputSeparator.length() < 1) {
			throw new ExpressionConfigException("tasks.expressions.functions.stringArgumentAtLeastOneChar", this.getName(), new Integer(
					3));
		}
		
		// The size must be positive because the functor uses it as an array length and as the
		// modulus of the ring index.
		if (size == null || size <= 0) {
			throw new ExpressionConfigException("tasks.expressions.functions.integerMustBePositive", this.getName(), new Integer(
					4));	
		}

		return new NGramFunctor(CastUtil.castExpressions(expressions, types));

	}

	public class NGramFunctor extends SimpleFunctor {

		protected NGramFunctor(IGeneralExpression[] expressions) {
			super(expressions, DataTypeEnum.STRING);
		}

		@Override
		protected Object evaluate(IGeneralExpressionInstance[] args, IObject[] rec, IExpressionEvaluationContext evalContext) {
			String inputDelimiter = (String) args[1].evaluate(rec, evalContext);
			String outputDelimiter = (String) args[2].evaluate(rec, evalContext);
			Integer size = (Integer) args[3].evaluate(rec, evalContext);
			String input = (String) args[0].evaluate(rec, evalContext);
			if (input == null) {
				return null;
			}
			// StringTokenizer treats every character of the input separator as a delimiter and
			// returns no empty tokens, so repeated separators do not create empty n-grams.
			StringTokenizer st = new StringTokenizer(input, inputDelimiter);
			// Ring buffer of the last size tokens. The pointer marks the slot to overwrite next,
			// which is also the oldest token once the buffer is full.
			String[] strings = new String[size];
			StringBuilder sb = new StringBuilder();
			String s = null;
			int counter = 0;
			int pointer = 0;

			while (st.hasMoreTokens()) {
				s = st.nextToken();
				counter++;
				strings[pointer] = s;
				pointer = (pointer + 1) % size;
				// Once at least size tokens have been seen, one window is emitted from oldest to
				// newest, starting at the pointer; stepping size times brings the pointer back to
				// the same slot. For "a b c d" with separators " " and "_" and size 2, the result
				// is "a_b b_c c_d". Windows are joined by the whole input separator.
				if (counter >= size) {
					if (sb.length() > 0) {
						sb.append(inputDelimiter);
					}
					for (int i = 0; i < size; i++) {
						if (i > 0) {
							sb.append(outputDelimiter);
						}
						sb.append(strings[pointer]);
						pointer = (pointer + 1) % size;
					}
				}
			}
			// Fewer tokens than size, or empty input, produce no window and so return null.
			if (sb == null || sb.length() == 0) {
				return null;
			}
			return sb.toString();
		}

	}
}
