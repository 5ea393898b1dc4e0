package com.garnolor.dqc.tasks.addresses.parser2.components;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.tasks.addresses.model.ParsedAddressInfo;
import com.garnolor.dqc.tasks.addresses.parser2.Context;
import com.garnolor.dqc.tasks.addresses.parser2.Token;

/**
 * Parses city part string - e.g. for {@code Hradec Králové - Pražské Předměstí} produces 
 * {@code Hradec Králové - Pražské Předměstí}.
 */
public class CityPart extends VerifyingAddressComponentBase {

	private static final int MAX_NUM_LENGTH = 2;

	/**
	 * CTOr.
	 * 
	 * @param isMatchRequired 
	 */
	public CityPart(boolean isMatchRequired) {
		super(isMatchRequired);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		return "{CITY_PART}";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected MatchType parseRoot(Context ctx) {
		return parseCityPart(ctx, new StringBuffer());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void setValues(ParsedAddressInfo info, String val, String parsedVal) {
		info.getDictionaryAddressInfo().setCityPart(val);
		info.setCityPart(parsedVal);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void setParsingInfo(ParsedAddressInfo info, ParsingInfo parsingInfo) {
		// Slot 4 in the parsing info holds the city part result; District uses slot 5.
		info.setParsingInfo(4, parsingInfo);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean isMatched(Context ctx, String val) {
		return isMatched(ctx, val, null, null);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean isMatched(Context ctx, String val, boolean[] replacements, String[] cleaned) {
		// Dictionary component 12 is looked up here; a negative result means no match.
		return ctx.acv.verifyComponent(12, val, replacements, cleaned) >= 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean approxMatch(Context ctx, String val, String[] outVal) {
		return approxMatch(ctx, val, null, outVal);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean approxMatch(Context ctx, String val, boolean[] replacements, String[] out) {
		return ctx.acv.approximativeLookup(false, 12, val, out, 1, null, replacements);
	}

	/**
	 * Parses city part.
	 * 
	 * @param ctx
	 *            context.
	 * @param cityPartSoFar
	 *            string buffer collecting city part.
	 * 
	 * @return found city part or {@code null} if no city part was found.
	 */
	private MatchType parseCityPart(Context ctx, StringBuffer cityPartSoFar) {
		if (ctx.isAtTheEnd()) {
			return null;
		}
		Lexer lexer = new Lexer(ctx);
		int symbol = lexer.getCurrentSymbol();
		
		if (symbol == Lexer.EOI) {
			return null;
		}
		String text = parseText(lexer);
		
		if (text == null) {
			return null;
		}
		cityPartSoFar.append(text);
		return parseCityPart2(lexer, cityPartSoFar);
	}

	/**
	 * Parses a part of text - a group of words divided by spaces.
	 * 
	 * @param lexer
	 *            lexer to use.
	 * 
	 * @return found text or {@code null} if any error occurred during parsing.
	 */
	private String parseText(Lexer lexer) {
		StringBuffer sb = new StringBuffer();
		int symbol = lexer.getCurrentSymbol();
		boolean lastWord = false;
		
		while (symbol == Lexer.WORD || symbol == Lexer.DOT) {
			// Words are joined by a single space, and a dot sticks to the word before it, so "Nové
			// Město" and "Sv. Jan" keep their spacing.
			if (lastWord && symbol == Lexer.WORD) {
				sb.append(' ');
			}
			// A dot is only kept after a word, as in an abbreviation; a leading dot ends the text.
			if (!lastWord && symbol == Lexer.DOT) {
				break;
			}
			sb.append(lexer.getCurrentToken().value);
			lastWord = symbol == Lexer.WORD;
			symbol = lexer.getNextSymbol();
		}
		// An empty buffer becomes null, and callers treat null as no text found.
		return StringUtil.trimToNull(sb.toString());
	}

	/**
	 * Parses city part suffix(if any).
	 * 
	 * @param lexer
	 *            lexer to use.
	 * @param cityPartSoFar
	 *            string buffer build so far.
	 * 
	 * @return lexical attributes.
	 */
	private MatchType parseCityPart2(Lexer lexer, StringBuffer cityPartSoFar) {
		int initialLength = cityPartSoFar.length();
		int symbol = lexer.getCurrentSymbol();
		
		if (symbol == Lexer.EOI) {
			return checkValue(lexer.getContext(), cityPartSoFar, initialLength, null);
		}
		Token t = lexer.getCurrentToken();
		MatchType out = null;
		// The context status is saved before the lookahead token is consumed and restored in
		// finally, so every branch leaves the token position as it was on entry.
		int[] status = lexer.getContext().getStatus();
		
		lexer.nextToken();
		try {
			if (symbol == Lexer.NUMBER) {
				// Only numbers of one or two digits are taken as part of the name, so a longer
				// number is left for a later component.
				if (t.value.length() <= MAX_NUM_LENGTH) {
					cityPartSoFar.append(' ').append(t.value);
					out = parseNumberMinusText(lexer, cityPartSoFar);
				}
			} else if (symbol == Lexer.MINUS) {
				cityPartSoFar.append('-');
				out = parseMinusText(lexer, cityPartSoFar);
			} else if (symbol == Lexer.LBRACKET) {
				cityPartSoFar.append(" (");
				out = parseBracketText(lexer, cityPartSoFar);
			}
		} finally {
			lexer.getContext().setStatus(status);
		}
		// checkValue sees the text built so far and the length before this suffix, so it can fall
		// back to the shorter name when the longer one does not match.
		return checkValue(lexer.getContext(), cityPartSoFar, initialLength, out);
	}

	/**
	 * Parses {@code <number> <minus>}.
	 * 
	 * @param lexer
	 *            lexer to use.
	 * @param cityPartSoFar
	 *            string buffer build so far.
	 * 
	 * @return lexical attributes.
	 */
	private MatchType parseNumberMinusText(Lexer lexer, StringBuffer cityPartSoFar) {
		int initialLength = cityPartSoFar.length();
		int symbol = lexer.getCurrentSymbol();
		
		if (symbol == Lexer.EOI) {
			return checkValue(lexer.getContext(), cityPartSoFar, initialLength, null);
		}
		MatchType out = null;
		int[] status = lexer.getContext().getStatus();
		
		lexer.nextToken();
		try {
			if (symbol == Lexer.MINUS) {
				cityPartSoFar.append('-');
				out = parseMinusText(lexer, cityPartSoFar);
			}
		} finally {
			lexer.getContext().setStatus(status);
		}
		return checkValue(lexer.getContext(), cityPartSoFar, initialLength, out);
	}

	/**
	 * Parses {@code <minus> <text>}.
	 * 
	 * @param lexer
	 *            lexer to use.
	 * @param cityPartSoFar
	 *            string buffer build so far.
	 * 
	 * @return lexical attributes.
	 */
	private MatchType parseMinusText(Lexer lexer, StringBuffer cityPartSoFar) {
		String text = parseText(lexer);
		
		if (text == null) {
			return null;
		}
		cityPartSoFar.append(text);
		return checkValue(lexer.getContext(), cityPartSoFar, cityPartSoFar.length(), null);
	}

	/**
	 * Parses {@code <bracket> <text> <bracket>}.
	 * 
	 * @param lexer
	 *            lexer to use.
	 * @param cityPartSoFar
	 *            string buffer build so far.
	 * 
	 * @return lexical attributes.
	 */
	private MatchType parseBracketText(Lexer lexer, StringBuffer cityPartSoFar) {
		String text = parseText(lexer);
		
		if (text == null) {
			return null;
		}
		if (lexer.getCurrentSymbol() != Lexer.RBRACKET) {
			return null;
		}
		// The closing bracket is required; without it the bracket branch yields null and the
		// caller falls back to the text before the bracket.
		cityPartSoFar.append(text).append(')');
		lexer.nextToken();
		return checkValue(lexer.getContext(), cityPartSoFar, cityPartSoFar.length(), null);
	}

	/**
	 * Lexer for simple lexical analysis.
	 */
	private class Lexer {

		/**
		 * Unknown symbol.
		 */
		public static final int OTHER = 0;

		/**
		 * Word.
		 */
		public static final int WORD = 1;

		/**
		 * Number.
		 */
		public static final int NUMBER = 2;

		/**
		 * Left bracket.
		 */
		public static final int LBRACKET = 3;

		/**
		 * Right bracket.
		 */
		public static final int RBRACKET = 4;

		/**
		 * Minus.
		 */
		public static final int MINUS = 5;

		/**
		 * Dot.
		 */
		public static final int DOT = 6;

		/**
		 * End of input.
		 */
		public static final int EOI = -1;

		/**
		 * None symbol.
		 */
		public static final int NONE = -2;

		/**
		 * Context.
		 */
		private Context ctx;

		/**
		 * CTOr.
		 * 
		 * @param ctx 
		 */
		public Lexer(Context ctx) {
			this.ctx = ctx;
		}

		/**
		 * Unread token previously read.
		 */
		public void unreadToken() {
			ctx.unreadToken();
		}

		/**
		 * Moves on to next token and returns its symbol.
		 * 
		 * @return next symbol.
		 */
		public int getNextSymbol() {
			ctx.nextToken();
			return getCurrentSymbol();
		}

		/**
		 * Returns current symbol without consuming it.
		 * 
		 * @return current symbol.
		 */
		public int getCurrentSymbol() {
			if (ctx.isAtTheEnd()) {
				return EOI;
			}
			Token t = ctx.getCurrentToken();
			
			if (t == null) {
				return EOI;
			}
			if (t.isLetters()) {
				return WORD;
			}
			if (t.isNumber()) {
				return NUMBER;
			}
			// Punctuation is recognised by exact token value, so a token such as "--" or "()"
			// counts as OTHER.
			if ("-".equals(t.value)) {
				return MINUS;
			}
			if ("(".equals(t.value)) {
				return LBRACKET;
			}
			if (")".equals(t.value)) {
				return RBRACKET;
			}
			if (".".equals(t.value)) {
				return DOT;
			}
			return OTHER;
		}

		/**
		 * Moves on to next token.
		 */
		public void nextToken() {
			ctx.nextToken();
		}

		/**
		 * Returns current token.
		 * 
		 * @return current token.
		 */
		public Token getCurrentToken() {
			return ctx.getCurrentToken();
		}

		/**
		 * Returns lexer context.
		 * 
		 * @return lexer context.
		 */
		public Context getContext() {
			return ctx;
		}
	}
}
