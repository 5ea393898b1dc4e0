package com.garnolor.dqc.tasks.common.abp.parser;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.tasks.common.strings.IAnnotatedText;

/**
 * Represents a (lexical) token extracted by an {@link ITokenizer}.
 * 
 * <p> Token types:
 * <ul>
 * <li>{@link #TYPE_NONE} - this token is either incorrecty formatted or not valid tokenizable text. 
 * <li>{@link #TYPE_WHITE} - contains whitespace.
 * <li>{@link #TYPE_OTHER} - other non-token text.
 * <li>Any non-negative type - tokens regarded as usable. See the corresponding tokenizer for specification of which token IDs are generated.
 * </ul>
 */
public class Token {
	/**
	 * Negative types are non-tokens; isReasonableToken counts only types zero and above.
	 */
	public static final int TYPE_NONE = -3;
	public static final int TYPE_WHITE = -2;
	public static final int TYPE_OTHER = -1;

	/** Source text of the token */
	private final IAnnotatedText source;
	/** String value */
	private final String value;
	/** Length of the source's value */
	private final int length;
	/** Type */
	private final int type;

	/**
	 * The length comes from the source text, not from value, so the two may differ; a null source
	 * throws here.
	 */
	public Token(String value, IAnnotatedText source, int type) {
		AssertUtil.assertNotNull(value, "Token string must not be null");
		this.value = value;
		this.source = source;
		this.type = type;
		this.length = source.getValue().length();
	}

	public int getType() {
		return type;
	}

	public boolean isReasonableToken() {
		return type >= 0;
	}

	public boolean isWhitespace() {
		return type == TYPE_WHITE;
	}

	public boolean isOtherToken() {
		return type == TYPE_OTHER;
	}

	/**
	 * Returns the token's value.
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Returns the original source string of the token.
	 */
	public String getSourceValue() {
		// Source end position 0 at index 0 means the token starts at an empty source span, so the
		// value is taken shrunk from the left.
		boolean leftShrinked = source.getSourcePositionEnd(0) == 0;
		return source.getSourceValue(0, length, leftShrinked, true);
	}

	/**
	 * Returns the original source string of the token, shrinked from the left.
	 */
	public String getLeftShrinkedValue() {
		return source.getSourceValue(0, 0, true, false);
	}

	/**
	 * Returns the original source string of the token, shrinked from the right.
	 */
	public String getRightShrinkedValue() {
		return source.getSourceValue(length, length, false, true);
	}

}
