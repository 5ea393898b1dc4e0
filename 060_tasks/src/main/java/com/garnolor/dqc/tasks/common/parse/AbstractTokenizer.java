/*
 * Splits text into tokens by feeding it one character at a time to a processor that a subclass
 * supplies, then collecting the processor's tokens. Each tokenizer instance keeps two processors
 * per thread: one that keeps separator runs and one that drops them. Threads therefore never share
 * processor state. A call runs setText, then start, then submit for every character with its
 * index, then finish with the text length, and reads getTokens last.
 */
package com.garnolor.dqc.tasks.common.parse;

import com.garnolor.dqc.commons.threads.AtcThreadLocal;
import com.garnolor.dqc.tasks.common.abp.parser.ITokenizer;
import com.garnolor.dqc.tasks.common.abp.parser.Token;
import com.garnolor.dqc.tasks.common.strings.IAnnotatedText;
import com.garnolor.dqc.tasks.common.strings.ICharacterSequenceReceiver;
import com.garnolor.dqc.tasks.common.strings.StringAnnotatedText;

public abstract class AbstractTokenizer implements ITokenizer {
	
	private static final String[] NOTOKS = new String[0];
	private static final Token[] NOTOKT = new Token[0];
	
	/**
	 * Created on a thread's first request and reused for every later call on that thread, so a
	 * processor must fully reset itself in start.
	 */
	private final AtcThreadLocal<ITokenizerProcessor> tokFilterNoRetSep = new AtcThreadLocal<ITokenizerProcessor>() {
		@Override
		protected ITokenizerProcessor initialValue() {
			return createTokenizerProcessor(false);
		}
	};
	
	private final AtcThreadLocal<ITokenizerProcessor> tokFilterRetSep = new AtcThreadLocal<ITokenizerProcessor>() {
		@Override
		protected ITokenizerProcessor initialValue() {
			return createTokenizerProcessor(true);
		}
	};
	
	protected abstract ITokenizerProcessor createTokenizerProcessor(boolean returnSeparators);
	
	/**
	 * Keeps only each token's value string; separator tokens appear only when returnAllTokens is
	 * true.
	 */
	public String[] tokenize(String value, boolean returnAllTokens) {
		Token[] tokens = tokenizeToTokens(new StringAnnotatedText(value), returnAllTokens);
		String[] out = new String[tokens.length];
		for(int i = 0; i < tokens.length; i++) {
			out[i] = tokens[i].getValue();
		}
		return out;
	}
	
	@Override
  public Token[] tokenizeToTokens(IAnnotatedText text, boolean returnAllTokens) {
		// Null text, or a null or empty value, returns the shared empty array without touching a
		// processor.
		if(text == null) {
			return NOTOKT;
		}
		
		String strText = text.getValue();
		if(strText == null || strText.length() == 0) {
			return NOTOKT;
		}

		// true selects the processor that also emits separator runs.
		ITokenizerProcessor ft = (returnAllTokens ? tokFilterRetSep : tokFilterNoRetSep).get();
		
		// Must come before finish, because the processor cuts each token's source out of this text
		// as a substring.
		ft.setText(text);
		String value = text.getValue();
		
		ft.start();
		for(int i = 0; i < value.length(); i++) {
			ft.submit(value.charAt(i), i);
		}
		// finish gets the length so that the last open token can end at that position.
		ft.finish(value.length());
		
		return ft.getTokens();
	}
	
	public Token[] tokenizeToTokens(String str, boolean returnAllTokens) {
        return tokenizeToTokens(new StringAnnotatedText(str), returnAllTokens);
	}
	//--------------------------------------------------------------------------
	//  Processor Interface 
	//--------------------------------------------------------------------------
	public interface ITokenizerProcessor extends ICharacterSequenceReceiver {
		public Token[] getTokens();
		public void setText(IAnnotatedText text);
	}
	
}
