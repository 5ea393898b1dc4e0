/*
 * Scores how closely a digit string matches an expected value and can remove a matching token from
 * unknown text. getCongruity strips whitespace and requires equal lengths. The level is the count
 * of positions from the first differing digit to the end. removeCongruentText runs getCongruity on
 * each token of the unknown parts.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation;

import com.garnolor.dqc.addresses.commons.runtime.congruity.Congruity;
import com.garnolor.dqc.addresses.commons.runtime.congruity.ICongruityDetector;
import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.commons.util.TextUtils;

public class CzZipCongruityDetector implements ICongruityDetector {

	/**
	 * Example: eValue "11000" and tValue "110 05" normalize to "11005", and the first difference
	 * is at index 4, giving level 5-4=1. Identical all-digit strings give level 0. Any non-digit
	 * in tValue gives NO_CONGRUITY.
	 */
	public Congruity getCongruity(String eValue, String tValue) {

		tValue = normalize(tValue);

		if (tValue.length() != eValue.length()) {
			return Congruity.NO_CONGRUITY;
		}

		char[] value = eValue.toCharArray();
		char[] cs = tValue.toCharArray();

		int size = cs.length;

		boolean nonDigit = false;

		outer:
		for (int i = 0; i < size; i++) {
			// After the first differing digit, the remaining characters are checked only for being
			// digits, not for equality.
			if (cs[i] != value[i] && Character.isDigit(cs[i])){
				for (int j = i + 1; j < size; j++) {
					if (!Character.isDigit(cs[j])) {
						nonDigit = true;
						break outer;
					}
				}
				return new Congruity(size - i, tValue);
			} else if (!Character.isDigit(cs[i])){
				nonDigit = true;
				break;
			}
		}

		if (nonDigit) {
			return Congruity.NO_CONGRUITY;
		} else {
			return new Congruity(0, tValue);
		}
	}

	private String normalize(String value) {
		FastStringBuffer fsb = new FastStringBuffer(value.length());

		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (!Character.isWhitespace(c)) {
				fsb.append(c);
			}
		}

		return fsb.toString().trim();
	}

	/**
	 * Mutates unknownParts in place and returns the removed token, or null when nothing matched or
	 * value is null.
	 */
	public String removeCongruentText(String[] unknownParts, String value) {
		if (value == null) {
			return null;
		}

		for (int i = 0; i < unknownParts.length; i++) {
			String[] tokens = TextUtils.splitToTokens(unknownParts[i]);

			for (int j = 0; j < tokens.length; j++) {
				Congruity cong = getCongruity(value, tokens[j]);

				if (cong != Congruity.NO_CONGRUITY) {
					// Since n=0 is excluded and shorter prefixes are implied by longer ones, this
					// succeeds exactly when the token's first character equals value's.
					// replaceFirst treats the token as a regular expression.
					for (int n = 4; n >= 0; n--) {
						String leftU = tokens[j].substring(0, n);
						String leftE = value.substring(0, n);
						if (n > 0 && leftU.equals(leftE)) {
							unknownParts[i] = unknownParts[i].replaceFirst(tokens[j], "");
							return tokens[j];
						}
					}
				}
			}
		}

		return null;
	}

}
