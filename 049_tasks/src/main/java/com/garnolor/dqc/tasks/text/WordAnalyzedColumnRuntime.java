/*
 * Builds a mask for each value of one analyzed column. Callers append symbol strings, flagged as
 * found in a lookup or not, and separator characters; finishValue then writes the mask into the
 * column and into the optional extra columns and resets it for the next value. Unknown words are
 * also gathered into an optional trash column, joined by a separator. When patterns are
 * configured, finishValue first tries them in order against the known symbols. If one matches,
 * each symbol is output as its substitution string; if none does, the record is scored with a
 * pattern-not-found flag. The mask and trash buffer are instance state, so one value must be
 * appended and finished before the next begins.
 */
package com.garnolor.dqc.tasks.text;

import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

public class WordAnalyzedColumnRuntime {
	
	private final AnalyzedColumnRuntime columnRuntime;

	/**
	 * Stays null when the column does not use patterns, and finishValue then skips substitution.
	 */
	private Pattern[] patterns = null;

	private StringBinding trashColumn;
	private StringBinding maskWithUnknownReplacedColumn;
	private StringBinding maskWithUnknownLeftColumn;
	private String trashSeparator;

	/**
	 * Collects unknown words across appendSymbol calls until flushTrash writes and clears it.
	 */
	private FastStringBuffer trashValue = new FastStringBuffer(); 
	private Mask mask = new Mask();
	/**
	 * Pattern objects refer to entries by their index in this array, so its order must not change
	 * after construction.
	 */
	private String[] substitionSymbols;
	private String symUnidentifWords;

	WordAnalyzedColumnRuntime(AnalyzedColumnRuntime columnRuntime, WordAnalyzer configAnalyzer,
			AnalyzedColumn configColumn, IRecordFormat fmt) {
		this.columnRuntime = columnRuntime;
		this.symUnidentifWords = configAnalyzer.getSymbolForUnidentifiedWords();
		if (configColumn.getTrash() != null) {
			trashColumn = fmt.createStringBinding(configColumn.getTrash(), AccessMode.WRITE);
			trashSeparator = configAnalyzer.getTrashSeparator();
		}
		if (configColumn.getMaskWithUnknownLeft() != null) { 
			maskWithUnknownLeftColumn = fmt.createStringBinding(configColumn.getMaskWithUnknownLeft(), AccessMode.WRITE);
		}
		if (configColumn.getMaskWithUnknownReplaced() != null) { 
			maskWithUnknownReplacedColumn = fmt.createStringBinding(configColumn.getMaskWithUnknownReplaced(), AccessMode.WRITE);
		}
		if (configColumn.isUsePatterns()) {
			Collection<String> substitionSymbolsSet = configAnalyzer.getSubstitutionStrings();
			// The collection's iteration order fixes the index of each substitution string.
			substitionSymbols = substitionSymbolsSet.toArray(new String[substitionSymbolsSet.size()]);

			patterns = new Pattern[configColumn.getPatterns().length];
			for (int i=0; i<configColumn.getPatterns().length; i++) {
				WordAnalyzer.Pattern configPattern = configColumn.getPatterns()[i];
				// Each configured pattern's symbols are resolved once into indexes in
				// substitionSymbols.
				patterns[i] = new Pattern(configPattern.getSymbols(), substitionSymbols);
			}
		}
	}

	/**
	 * Tries the patterns in array order, and the first one that matches every known symbol wins.
	 */
	private boolean replacePatterns(IRecord rec) {
		for (int i=0; i<patterns.length; i++) {
			if (replacePattern(patterns[i].symbols, patterns[i].indexesInSubstitionSymbols)) {
				return true;
			}
		}
		score(rec, WordAnalyzer.FLAG_PATTERN_NOT_FOUND);
		return false;
	}

	/**
	 * A pattern can only match when it has exactly as many symbols as the mask has known parts;
	 * unknown parts and separators are not counted. Pattern symbol i is checked against the i-th
	 * known part, and that part's substitution is set right after it matches.
	 */
	private boolean replacePattern(String[] patternSymbols, int[] indexesInSubstitionSymbols) {
		if (mask.getSymbolsCount() != patternSymbols.length) {
			return false;
		}
		Enumeration<IMaskPart> maskParts = mask.getSymbolEnumeration();
		for (int i=0; i<patternSymbols.length; i++) {
			IMaskPart mp = maskParts.nextElement();
			if (!foundPatternSymbol(patternSymbols[i], mp.toString(), indexesInSubstitionSymbols[i])) {
				return false;
			}
			mp.substitution(substitionSymbols[indexesInSubstitionSymbols[i]]);
		}
		return true;
	}

	/**
	 * Scans the token from its start, consuming substitution strings one after another, and
	 * succeeds when the expected index is consumed. For example, with substitution strings ["OO",
	 * "O"] and token "OO": expecting index 0, "OO" matches at offset 0, so the result is true;
	 * expecting index 1, "OO" is consumed first, the cursor reaches 2, which is the token length,
	 * so the result is false.
	 */
	private boolean foundPatternSymbol(String patternSymbol, String token, int indexOfSubstitionSymbol) {
		int[] endIndexExc = new int[1];
		endIndexExc[0] = 0;
		int indexOfFoundSubstitionSymbol;
		while ((indexOfFoundSubstitionSymbol = findPatternSymbol(patternSymbol, token, endIndexExc)) >= 0) {
			if (indexOfFoundSubstitionSymbol == indexOfSubstitionSymbol) {
				return true;
			} else if (endIndexExc[0] >= token.length()) {
				return false;
			}
		}
		return false;
	}

        /**
         * 
         * @param patternSymbol string like O, OO, - etc.
         * @param token word like Ab, M2
         */
	private int findPatternSymbol(String patternSymbol, String token, int[] endIndexExc) {
		int i = 0;
		for (i = 0; i < substitionSymbols.length; i++) {
			// Array order decides which string is taken when several match at the cursor.
			// endIndexExc is an in/out cursor that is moved past the match.
			if (token.regionMatches(endIndexExc[0], substitionSymbols[i], 0, substitionSymbols[i].length())) {
				endIndexExc[0] += substitionSymbols[i].length();
				return i;
			}
		}
		return -1;
	}

	public String get(IRecord rec) {
		return this.columnRuntime.get(rec);
	}

	public void score(IRecord rec, int mask) {
		this.columnRuntime.score(rec, mask);
	}

	/**
	 * Unknown words are collected only when a trash column is configured.
	 */
	private void processUnidentifiedWord(String word) {
		if (trashColumn != null) {
			if (trashValue.length() > 0) {
				trashValue.append(trashSeparator);
			}
			trashValue.append(word);
		}
	}

	private void flushTrash(IRecord rec) {
		if (trashColumn != null) {
			// Written for every finished value, as an empty string when no unknown word was seen,
			// then cleared for the next value.
			trashColumn.setString(rec, trashValue.toString());
			trashValue.setLength(0);
		}
	}

	/**
	 * Known words count toward pattern matching; unknown words are also sent to the trash buffer.
	 */
	public void appendSymbol(String value, boolean foundInLookup) {
		MaskType type;
		if (foundInLookup) {
			type = MaskType.SYMBOL;
		} else {
			type = MaskType.UNKNOWN;
			processUnidentifiedWord(value);
		}
		mask.appendString(type, value);
	}

    public void appendValue(char c) {
		mask.appendSeparator(c);
	}

	public void finishValue(IRecord rec) {
	    // Stays true only when patterns exist and one of them matched.
	    boolean usePatternSubstition = patterns!=null;
		if (patterns!=null) {
		        usePatternSubstition = replacePatterns(rec);
		}

        this.columnRuntime.set(rec, mask.getWithUnknownRemoved(usePatternSubstition));

		if (maskWithUnknownLeftColumn!=null) {
			maskWithUnknownLeftColumn.set(rec, mask.getWithUnknownLeft(usePatternSubstition));
		}

		if (maskWithUnknownReplacedColumn!=null) {
			maskWithUnknownReplacedColumn.set(rec, mask.getWithUnknownReplaced(symUnidentifWords, usePatternSubstition));
		}

		// Reset only after all output columns are built from this mask, and before the trash is
		// flushed.
		mask.reset();

		flushTrash(rec);
	}

	private static class Pattern {
		private String[] symbols;
		private int[] indexesInSubstitionSymbols;

		private Pattern(String[] symbols, String[] substitionSymbols) {
			this.symbols = new String[symbols.length];
			for (int i=0; i<symbols.length; i++) {
				this.symbols[i] = symbols[i];
			}
			this.indexesInSubstitionSymbols = new int[symbols.length];
			for (int i=0; i<symbols.length; i++) {
				for (int j=0; j<substitionSymbols.length; j++) {
					if (substitionSymbols[j].equals(symbols[i])) {
						this.indexesInSubstitionSymbols[i] =j;
						break;
					}
				}
			}
		}
	}
	
	/**
	 * symbolsCount counts only SYMBOL parts, which is the length a pattern must have to match.
	 */
	private static class Mask {
		private List<IMaskPart> parts = new ArrayList<IMaskPart>();
		private int symbolsCount = 0;

		private void appendString(MaskType type, String s) {
			parts.add(new StringMaskPart(type, s));
			if (type.equals(MaskType.SYMBOL)) {
				symbolsCount++;
			}
		}
		
		private void reset() {
			parts.clear();
			symbolsCount = 0;
		}
		
		private void appendSeparator(char c) {
			parts.add(new CharMaskPart(MaskType.SEPARATOR, c));
		}

		private int getSymbolsCount() {
			return this.symbolsCount;
		}
		
		private Enumeration<IMaskPart> getSymbolEnumeration() {
			return new SymbolEnumeration();
		}
		
		/**
		 * replacePattern calls nextElement exactly getSymbolsCount times, and each call walks
		 * forward to the next SYMBOL part.
		 */
		private class SymbolEnumeration implements Enumeration<IMaskPart> {
			private int lastIndex = -1;
			
			public boolean hasMoreElements() {
				return false;
			}

			public IMaskPart nextElement() {
				for (;lastIndex++<parts.size();) {
					IMaskPart mp = parts.get(lastIndex);
					if (mp.getType().equals(MaskType.SYMBOL)) {
						return mp;
					}
				}
				return null;
			}		
		}

		/**
		 * Drops unknown words. With substitution, a run of separators becomes one space, and
		 * separators right after an unknown word are dropped. For example, A(sub X) ","
		 * zz(unknown) " " B(sub Y) gives "X Y" with substitution and "A, B" without it.
		 */
		private String getWithUnknownRemoved(boolean useSubstitution) {
			FastStringBuffer sb = new FastStringBuffer();
			boolean omitSeparator = false;
			IMaskPart mp;

			for (Iterator<IMaskPart> it=parts.iterator(); it.hasNext();) {
				mp = it.next();
				if (mp.getType().equals(MaskType.SEPARATOR)) {
					if (useSubstitution) {
	                    if (!omitSeparator) {
	                        sb.append(' ');
	                    }
	                    omitSeparator = true;
					} else {
						mp.appendTo(sb, false);
					}
				} else if (mp.getType().equals(MaskType.UNKNOWN)) {
					omitSeparator = true;
				} else {
					omitSeparator = false;
					if (mp.getType().equals(MaskType.SYMBOL)) {
						mp.appendTo(sb, useSubstitution);
					}
				}
			}
			return sb.toString();
		}

		/**
		 * Writes symbolForUnidentifiedWords in place of each unknown word. Because an unknown part
		 * resets omitSeparator, the separator after it is kept.
		 */
		private String getWithUnknownReplaced(String symbolForUnidentifiedWords, boolean useSubstitution) {
			FastStringBuffer sb = new FastStringBuffer();
			boolean omitSeparator = false;
			IMaskPart mp;

			for (Iterator<IMaskPart> it = parts.iterator(); it.hasNext();) {
				mp = it.next();
				if (mp.getType().equals(MaskType.SEPARATOR)) {
					if (useSubstitution) {
	                    if (!omitSeparator) {
	                        sb.append(' ');
	                    }
	                    omitSeparator = true;
					} else {
						mp.appendTo(sb, false);
					}
				} else {
					omitSeparator = false;
					if (mp.getType().equals(MaskType.SYMBOL)) {
						mp.appendTo(sb, useSubstitution);
					} else if (mp.getType().equals(MaskType.UNKNOWN)) {
						sb.append(symbolForUnidentifiedWords);
					}
				}
			}
			return sb.toString();
		}

		/**
		 * Keeps unknown words as their original text; only SYMBOL parts take their substitution.
		 */
		private String getWithUnknownLeft(boolean useSubstitution) {
			FastStringBuffer sb = new FastStringBuffer();
			boolean omitSeparator = false;
			IMaskPart mp;
			
			for (Iterator<IMaskPart> it = parts.iterator(); it.hasNext();) {
				mp = it.next();
				if (mp.getType().equals(MaskType.SEPARATOR)) {
					if (useSubstitution) {
						if (!omitSeparator) {
							sb.append(' ');
						}
					omitSeparator = true;
					} else {
						mp.appendTo(sb, false);
					}
				} else {
					omitSeparator = false;
					mp.appendTo(sb, useSubstitution);
				}
			}
			return sb.toString();
		}
	}

	private enum MaskType {
		SYMBOL, UNKNOWN, SEPARATOR;
	}

	private interface IMaskPart {
		public void appendTo(FastStringBuffer sb, boolean useSubstitution);
		public MaskType getType();
		public void substitution(String substitution);
	}
	
	private abstract static class MaskPart implements IMaskPart {
		private final MaskType type;
		protected String substitution;
		
		private MaskPart(MaskType type) {
			this.type = type;
		}

		public MaskType getType() {
			return type;
		}

		public void substitution(String substitution) {
			this.substitution = substitution;
		}
	}
	
	private static class StringMaskPart extends MaskPart {
		private String s;
		
		private StringMaskPart(MaskType type, String s) {
			super(type);
			this.s = s;
		}
		
		/**
		 * Substitution applies only to SYMBOL parts, and it requires that a matching pattern has
		 * set one, otherwise this throws.
		 */
		public void appendTo(FastStringBuffer sb, boolean useSubstitution) {
			if (useSubstitution && this.getType().equals(MaskType.SYMBOL)) {
				if (substitution == null) {
					throw new IllegalStateException("substition was null");
				}
				sb.append(substitution);
			} else {
				sb.append(s);
			}
		}
		
		public String toString() {
			return s;
		}
	}
	
	private static class CharMaskPart extends MaskPart {
		private char c;
		
		private CharMaskPart(MaskType type, char c) {
			super(type);
			this.c = c;
		}
		
		/**
		 * Separators are always written literally, whatever useSubstitution says.
		 */
		public void appendTo(FastStringBuffer sb, boolean useSubstitution) {
			sb.append(c);
		}
		
		public String toString() {
			return new String(new char[] {c});
		}
	}
}
