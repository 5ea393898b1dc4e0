/*
 * Splits an address into tokens. Spaces separate tokens and are dropped, each maximal run of
 * letters or digits becomes one word token, and every other character becomes a one-character
 * token. For example, "Main St. 5b" gives Main, St, ".", 5b.
 */
package com.garnolor.dqc.tasks.addresses.parser2;

import java.util.ArrayList;
import java.util.List;

public abstract class AddressTokenizer {
	
	public static Token[] createTokens(String address) {
		int pos = 0;
		List tokens = new ArrayList();
		char[] addressArray = address.toCharArray();
		while (pos < addressArray.length) {
			char c = addressArray[pos];
			if (c == ' ') {
				pos ++;
				continue;
			}
			if (Character.isLetterOrDigit(c)) {
				StringBuffer sb = new StringBuffer();
				do {
					sb.append(c);
					pos++;
					if (pos >= addressArray.length) break;
					c = addressArray[pos];
				} while (Character.isLetterOrDigit(c)); 
				tokens.add(new Token(Token.CLASS_WORD, sb.toString()));
				continue;
			}
			tokens.add(new Token(Token.CLASS_OTHER, String.valueOf(c)));
			pos++;
		}
		return (Token[]) tokens.toArray(new Token[tokens.size()]);
	}
}
