/*
 * Splits text into tokens whose types come from an ordered list of character-set pairs. A token
 * opens on a character in a type's start set and grows while the characters stay in that type's
 * continuation set. Characters in no start set form separator runs, which are kept only when
 * separators are requested. The sets are built once in the constructor and shared read-only by
 * every per-thread processor, which tracks the open token's type, start index and characters.
 */
package com.garnolor.dqc.tasks.common.parse;

import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.tasks.common.abp.parser.Token;
import com.garnolor.dqc.tasks.common.strings.IAnnotatedText;
import com.garnolor.dqc.tasks.common.text.characters.CharacterSet;

import java.util.ArrayList;
import java.util.Collection;

public class ConfigurableTokenizer extends AbstractTokenizer {
	private final CharacterSet[] startCharSets;
	private final CharacterSet[] continuousCharSets;
	
	public ConfigurableTokenizer(ConfigurableTokenizerConfig config) {
		ConfigurableTokenizerConfig.TokenType[] types = config.getTypes();
		
		startCharSets = new CharacterSet[types.length];
		continuousCharSets = new CharacterSet[types.length];
		// Index i becomes token type i; when a character is in several start sets, the earliest
		// type wins.
		for(int i = 0; i < types.length; i++) {
			startCharSets[i] = new CharacterSet(types[i].getTokenStartCharacters());
			continuousCharSets[i] = new CharacterSet(types[i].getTokenCharacters());
		}
	}
	
	
	@Override
	protected ITokenizerProcessor createTokenizerProcessor(boolean returnSeparators) {
		return new TokenizerProcessor(this, returnSeparators);
	}
	
	protected static class TokenizerProcessor implements ITokenizerProcessor {
		private final CharacterSet [] startCharSets;
		private final CharacterSet [] continuousCharSets;
		
		private IAnnotatedText text;
		private final Collection<Token> tokens = new ArrayList<Token>();
		private final FastStringBuffer fsb = new FastStringBuffer();
		private final boolean returnsAllTokens;
		
		private int currentPos = 0;
		/**
		 * -3 means no token is open; -1 marks a separator run; 0 to n-1 are configured types; n to
		 * 2n-1 mark a type restarted while already open, where n is the number of types.
		 */
		protected int currentType = -3;
		private Token[] resultTokens = new Token[0];
		
		protected TokenizerProcessor(ConfigurableTokenizer tok, boolean returnAllTokens) {
			this.startCharSets = tok.startCharSets;
			this.continuousCharSets = tok.continuousCharSets;
			this.returnsAllTokens = returnAllTokens;
		}
		
		@Override
		public void setText(IAnnotatedText text) {
			this.text = text;
		}
		
		@Override
		public void start() {
			tokens.clear();
			fsb.setLength(0);
			currentPos = 0;
			currentType = -3;
			resultTokens = new Token[0];
		}
		
		@Override
		public void submit(char ch, int position) {
			// The type is decided before the char is appended, so a type change flushes the
			// previous token and this char starts the new buffer.
			int tt = getTokenType(ch, position, currentType);
			processChar(ch, position, tt);
			fsb.append(ch);
		}
		
		@Override
		public void finish(int position) {
			// Closes the last token at the text length; -3 leaves no token open.
			flushToken(position, -3);
			currentPos = 0;
			// A fresh array each run, so arrays returned earlier stay unchanged when the processor
			// is reused.
			resultTokens = tokens.toArray(new Token[tokens.size()]);
			tokens.clear();
		}
		
		@Override
		public Token[] getTokens() {
			return resultTokens;
		}
		
		protected void processChar(char ch, int position, int token) {
			// First character of the text: adopt its type without flushing an empty token.
			if(currentType == -3) {
				currentType = token;
			}
			
			if(token != currentType) {
				flushToken(position, token);
			}
		}
		
		private int getTokenType(char ch, int position, int currentTokenType) {
			// With two types, a type-0 start char that is not in type 0's continuation set while a
			// type-0 token is open gets 0+2=2. That differs from 0, so the open token closes, and
			// the modulo maps 2 back to continuation set 0 for the following chars.
			if(currentTokenType>=0 && continuousCharSets[currentTokenType % continuousCharSets.length].contains(ch)) {
				return currentTokenType;
			}
			
			for(int i = 0; i < startCharSets.length; i++) {
				if(startCharSets[i].contains(ch)) {
					return i != currentTokenType ? i : i + continuousCharSets.length;
				}
			}
			
			// With no configured types every character lands here, so the whole text becomes one
			// separator run.
			return -1;
		}

		protected void flushToken(int position, int nextType) {
			// Separator runs (-1) are added only when all tokens are wanted; the stored type may
			// be a restart code i+n rather than i.
			if(currentType >= 0 || returnsAllTokens) {				
				// Covers [currentPos, position). For example, if type 0 holds letters and type 1
				// digits, then in "ab 12" the space at 2 flushes "ab" as 0..2, and the '1' at 3
				// flushes the space run as 2..3.
				IAnnotatedText tokenSource = text.createSubstring(currentPos, position); 
				tokens.add(new Token(fsb.toString(), tokenSource, currentType));
			}
			fsb.setLength(0);
			currentPos = position;
			currentType = nextType;
		}
	}
}
