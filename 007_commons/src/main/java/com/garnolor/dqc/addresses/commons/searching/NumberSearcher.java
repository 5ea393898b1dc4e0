package com.garnolor.dqc.addresses.commons.searching;

import com.garnolor.dqc.commons.util.NumberUtil;
import com.garnolor.dqc.commons.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Vyhledava ve stringu ciselne hodnoty.
 */
public class NumberSearcher {
	public NumberInfo[] parseNumbers(String source) {

		// Empty or whitespace-only input yields an empty array, never null.
		if (StringUtil.trimToNull(source) == null) return new NumberInfo[0];

		// Only the arabic recognizer is active; RomanNumberRecognizer is defined but not listed
		// here.
		INumberRecognizer[] recognizers = {
				new NumberRecognizer(),
		};

		char[] ary = source.toCharArray();

		List l = new ArrayList();

		//kazdy recognizer ma behem skenovani vlastni pocatecni pozici rozpoznavaneho prvku
		int[] ps = new int[recognizers.length];
		for (int i = 0; i < ps.length; ++i) {
			recognizers[i].reset();
			ps[i] = -1;
		}

		for (int i = 0; i < ary.length; ++i) {
			for (int j = 0; j < recognizers.length; ++j) {
				int chng = recognizers[j].visit(ary[i]);
				if (chng == INumberRecognizer.CHNG_TRUE) {
					//zacatek hledaneho prvku, zapamatuju si pozici
					ps[j] = i;
				} else if (chng == INumberRecognizer.CHNG_FALSE) {
					//konec pozitivniho prvku - vezmu si string a ten ulozim jako vyskyt
					String strNum = source.substring(ps[j], i);
					// Adds the number whatever its size; the 10000 limit in recognized() is
					// checked only for a number at the end of the input.
					l.add(new NumberInfo(strNum, recognizers[j].getParsedValue(), recognizers[j].getNumberType(), ps[j]));
					ps[j] = -1;
					recognizers[j].reset();
				}
			}
		}

		//prvek na konci vstupu
		for (int j = 0; j < recognizers.length; ++j) {
			// A number that runs to the end of input is taken only if recognized(), i.e. below
			// 10000.
			if (recognizers[j].recognized()) {
				String strNum = source.substring(ps[j], source.length());
				l.add(new NumberInfo(strNum, recognizers[j].getParsedValue(), recognizers[j].getNumberType(), ps[j]));
			}
			// Reset so the recognizers are clean, even though they are local to this call.
			recognizers[j].reset();
		}

		return (NumberInfo[]) l.toArray(new NumberInfo[l.size()]);
	}


	/**
	 * Recognizer postupne prochazi znaky vstupu a hlasi zmenu stavu rozpoznavani.
	 * Nasledne je metodou <code>getParsedValue</code> ziskana hodnota
	 */
	private static interface INumberRecognizer {
		/**
		 * Returned by visit() on the first character of an element, so the caller records its
		 * start.
		 */
		public static final int CHNG_TRUE = 1;   //zacatek rozpoznavaneho prvku
		/**
		 * Returned on the first character after an element; that character is not part of it.
		 */
		public static final int CHNG_FALSE = -1;   //konec rozpoznavaneho prvku
		public static final int CHNG_NO_CHNG = 0;  //beze zmeny

		/**
		 * Zpracuje dany znak a vrati zmenu stavu
		 */
		int visit(char c);

		/**
		 * Vraci, zda je aktualne rozpoznan prvek
		 */
		public boolean recognized();

		/**
		 * Vycisti dosavadni stav
		 */
		public void reset();

		/**
		 * Vraci parsovanou hodnotu rozpoznaneho prvku
		 */
		public int getParsedValue();

		/**
		 * Vraci konstantu typu cisla
		 */
		public int getNumberType();
	}


	/**
	 * Rozpoznava arabska cisla a vraci jejich hodnotu.
	 */
	private static class NumberRecognizer implements INumberRecognizer {
		public NumberRecognizer() {
		}

		private boolean seemsAsNumber = false;

		private int value = 0;


		/**
		 * {@inheritDoc}
		 */
		@Override
		public int visit(char c) {
			// Character.isDigit also accepts non-ASCII digits, but c - 48 gives a correct value
			// only for ASCII '0'..'9'.
			boolean isDigit = Character.isDigit(c);
			int change = INumberRecognizer.CHNG_NO_CHNG;

			if (!seemsAsNumber && isDigit) {
				//zacina cislo
				change = INumberRecognizer.CHNG_TRUE;
			} else if (seemsAsNumber && !isDigit) {
				//cislo skoncilo
				change = INumberRecognizer.CHNG_FALSE;
			}

			if (isDigit) {
				// Accumulates decimally, e.g. "123" gives 1, 12, 123; long runs overflow int
				// silently.
				value = 10 * value + (c - 48);
			}

			// The value is kept after a non-digit until reset(), which the caller does on
			// CHNG_FALSE.
			seemsAsNumber = isDigit;
			return change;
		}


		@Override
		public void reset() {
			seemsAsNumber = false;
			value = 0;
		}

		@Override
		public boolean recognized() {
			// Values from 10000 up are not reported at the end of input.
			return seemsAsNumber && (value < 10000);
		}

		@Override
		public int getParsedValue() {
			return value;
		}

		@Override
		public int getNumberType() {
			return NumberInfo.TYPE_ARABIC;
		}
	}


	/**
	 * Rozpoznava rimska cisla.
	 */
	private static class RomanNumberRecognizer implements INumberRecognizer {
		/**
		 * Validni znaky rimskych cisel
		 */
		private String ROMAN_CHARS = "IVXLCDM";

		private boolean seemsAsRN = false;

		/**
		 * Dosud nactene znaky
		 */
		private StringBuffer sb = new StringBuffer();



		@Override
		public int getParsedValue() {
			return NumberUtil.getRomanNumberAsInt(sb.toString());
		}

		@Override
		public boolean recognized() {
			return seemsAsRN && isRN(sb.toString());
		}

		@Override
		public void reset() {
			seemsAsRN = false;
			sb.setLength(0);
		}

		/**
		 * Projizdi char po charu
		 */
		@Override
		public int visit(char c) {
			boolean isRomanChar = ROMAN_CHARS.indexOf(c) >= 0;

			// Checks whether the text read so far plus c is still a valid Roman numeral, so the
			// element grows greedily.
			boolean possibleRN = isRomanChar && isRN(sb.toString() + c);

			int change = INumberRecognizer.CHNG_NO_CHNG;
			if (!seemsAsRN && possibleRN) {
				//zacina cislo
				change = INumberRecognizer.CHNG_TRUE;
			} else if (seemsAsRN && !possibleRN) {
				//cislo skoncilo
				change = INumberRecognizer.CHNG_FALSE;
			}

			// A rejected character is dropped without clearing sb; reset() is needed before the
			// next element.
			if (possibleRN) {
				sb.append(c);
			}

			seemsAsRN = possibleRN;

			return change;
		}


		private boolean isRN(String str) {
			// getRomanNumberAsInt is taken to return -1 for invalid input.
			return NumberUtil.getRomanNumberAsInt(str) != -1;
		}

		@Override
		public int getNumberType() {
			return NumberInfo.TYPE_ROMAN;
		}
	}
}
