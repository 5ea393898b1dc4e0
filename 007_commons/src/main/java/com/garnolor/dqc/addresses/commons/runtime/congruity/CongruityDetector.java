package com.garnolor.dqc.addresses.commons.runtime.congruity;

import java.util.regex.Pattern;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.TextUtils;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.expressions.util.IExpression;

/**
 * Implementation of {@link ICongruityDetector}, which uses the given {@link IExpression.IExpressionInstance} to
 * calculate the congruity level between two values. The {@code IExpressionInstance} is evaluated on a record with
 * two string columns (corresponding to input values) and should return an
 * {@link com.garnolor.dqc.commons.type.DataTypeEnum#INT int} value.
 *
 */
public class CongruityDetector implements ICongruityDetector {

	// utility classes for calling the provided IExpressionInstance:

	/** Function used for calculating congruity for an {@code IRecord} */
	private final IExpression.IExpressionInstance getCongruityFunction;
	/** The record format required by {@code getCongruityFunction} */
	public static final StandardRecordFormat FMT = createRecordFormat();
	/** Input binding for the expected value */
	private final StringBinding expectedBinding = FMT.createStringBinding("expectedValue", AccessMode.RW);
	/** Input binding for the entered value */
	private final StringBinding inputBinding = FMT.createStringBinding("inputValue", AccessMode.RW);

	/**
	 * Creates new instance of {@link CongruityDetector}
	 *
	 * @param getCongruityFunction the expression for getting congruity of two values
	 */
	public CongruityDetector(IExpression.IExpressionInstance getCongruityFunction) {
		this.getCongruityFunction = getCongruityFunction;
	}

	@Override
	public Congruity getCongruity(String eValue, String tValue) {
		IRecord rec = getRecord(eValue, tValue);
		// The expression must return an Integer or null; any other type makes this cast throw
		// ClassCastException.
		Integer size = (Integer) getCongruityFunction.evaluate(rec);
		if (size == null) {
			// A null result gives the shared NO_CONGRUITY instance.
			return Congruity.NO_CONGRUITY;
		}
		// A non-null level is kept even when it is negative, so isCongruent may be false here
		// while the result still differs from NO_CONGRUITY.
		return new Congruity(size, tValue);
	}

	@Override
	public String removeCongruentText(String[] unknownParts, String value) {
		if (value == null) {
			return null;
		}
		for (int i = 0; i < unknownParts.length; i++) {
			String[] tokens = TextUtils.splitToTokens(unknownParts[i]);
			for (int j = 0; j < tokens.length; j++) {
				Congruity congruity = getCongruity(value, tokens[j]);
				// Only a congruent result, a non-null and non-negative level from the expression,
				// counts as a match.
				if (congruity.isCongruent()) {
					// The change is made in place in the caller's array; only the first literal
					// occurrence of the token is removed. Pattern.quote stops regex characters in
					// the token from being interpreted.
					unknownParts[i] = unknownParts[i].replaceFirst(Pattern.quote(tokens[j]), "");
					// Stops at the first matching token across all parts, so at most one token is
					// removed per call.
					return tokens[j];
				}
			}
		}
		return null;
	}

	/**
	 * Creates the required {@link StandardRecordFormat} for accessing the
	 * {@link IExpression.IExpressionInstance#evaluate(IRecord...)}.
	 */
	private static StandardRecordFormat createRecordFormat() {
		final StandardRecordFormat fmt;
		fmt = new StandardRecordFormat();
		fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "expectedValue", AccessMode.RW));
		fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "inputValue", AccessMode.RW));
		// The format is locked before the static bindings are created from it, and all instances
		// share it.
		fmt.lock();
		return fmt;
	}

	/**
	 * Creates the {@link IRecord} holding the data passed as {@code eValue, tValue} to get congruity value using
	 * {@link #getCongruityFunction}.
	 */
	private IRecord getRecord(String eValue, String tValue) {
		// A new record is created per call, so the shared format and bindings are not the source
		// of per-call state.
		IRecord rec = FMT.createNewRecord();
		expectedBinding.set(rec, eValue);
		inputBinding.set(rec, tValue);
		return rec;
	}

}
