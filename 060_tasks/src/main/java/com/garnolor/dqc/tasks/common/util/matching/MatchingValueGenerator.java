/*
 * Turns a raw string into a normalized matching value by streaming its characters through a chain
 * of character filters that ends in an AnnotatedTextCreator, which builds the resulting annotated
 * text. The config read in the constructor decides which filters are stacked. When a
 * supported-character set is configured, the text that filter discarded is handed back through the
 * first slot of a caller-supplied trash array. The plain-string methods and translate all go
 * through constructAnnotatedMatchingValue.
 */
package com.garnolor.dqc.tasks.common.util.matching;

import com.garnolor.dqc.tasks.common.strings.AnnotatedTextCreator;
import com.garnolor.dqc.tasks.common.strings.IAnnotatedText;
import com.garnolor.dqc.tasks.common.strings.ICharacterSequenceReceiver;
import com.garnolor.dqc.tasks.common.strings.IStringTranslator;
import com.garnolor.dqc.tasks.common.strings.RemoveAccentsFilter;
import com.garnolor.dqc.tasks.common.strings.RemoveRepeatedFilter;
import com.garnolor.dqc.tasks.common.strings.SqueezeWhitespaceFilter;
import com.garnolor.dqc.tasks.common.strings.SupportedCharactersFilter;
import com.garnolor.dqc.tasks.common.strings.ToUpperCaseFilter;
import com.garnolor.dqc.tasks.common.text.characters.CharacterSet;

public class MatchingValueGenerator implements IStringTranslator {
	
	private final boolean doUpperCase;
	private final boolean doRemoveDia;
	private final boolean doRemoveRepeatedChars;
	private final boolean doSqueezeWS;
	private final CharacterSet supportedCharacters;
	private final String substituteWith;
	
	/**
	 * Scratch slot passed by the one-argument constructMatchingValue so callers who do not want
	 * the trashed text need not supply an array; every such call on this instance writes into this
	 * same slot.
	 */
	private final String[] defaultTrash = new String[1];
	
	public MatchingValueGenerator(MatchingValueGeneratorConfig config) {
		doRemoveDia = config.isDoRemoveDia();
		doRemoveRepeatedChars = config.isDoRemoveRepeatedChars();
		doSqueezeWS = config.isDoSqueezeWS();
		doUpperCase = config.isDoUpperCase();
		// A null character-set spec means no SupportedCharactersFilter is added, so for non-null
		// input the trash slot is left as it was.
		if (config.getSupportedCharacters() == null)
			supportedCharacters = null;
		else
			supportedCharacters = new CharacterSet(config.getSupportedCharacters());
		substituteWith = config.getSubstituteWith();
	}
	
	public String constructMatchingValue(String value) {
		return constructMatchingValue(value, defaultTrash);
	}
	
	public String constructMatchingValue(String value, String[] trash) {
		IAnnotatedText atxt = constructAnnotatedMatchingValue(value, trash);
		if (atxt == null) {
			trash[0] = null;
			return null;
		}
		return atxt.getValue();
	}
	
	public IAnnotatedText constructAnnotatedMatchingValue(String value) {
		return constructAnnotatedMatchingValue(value, new String[1]);
	}
	
	public IAnnotatedText constructAnnotatedMatchingValue(String value, String[] trash) {
		if (value == null) {
			trash[0] = null;
			return null;
		}
		// The creator is both the innermost receiver of the chain and the source of the final
		// text, so createText is called only after finish has been sent through the chain.
		AnnotatedTextCreator atxt = new AnnotatedTextCreator(value);
		SupportedCharactersFilter supp = null;
		ICharacterSequenceReceiver recv = createFilter(atxt);
		// The outermost receiver is a SupportedCharactersFilter exactly when a character set is
		// configured, because createFilter adds it last; only then is trashed text reported.
		if (recv instanceof SupportedCharactersFilter)
			supp = (SupportedCharactersFilter) recv;
		char[] chrs = value.toCharArray();
		recv.start();
		for (int i = 0; i < chrs.length; i++) {
			// Each character is submitted with its index in the input, and finish gets the input
			// length, for example 3 for "abc".
			recv.submit(chrs[i], i);
		}
		recv.finish(chrs.length);
		IAnnotatedText ret = atxt.createText();
		if (supp != null){
			trash[0] = supp.getTrashed();
		}
		
		return ret;
	}

	@Override
	public Result translate(String value) {
		return new Result(constructMatchingValue(value));
	}
	
	/**
	 * Each enabled step wraps the previous receiver, so the last wrapper created is the one that
	 * receives submitted characters first: with everything enabled the wrapping order is squeeze,
	 * repeated, accents, upper case, supported characters, and the supported-characters filter
	 * sees the input before the others.
	 */
	private ICharacterSequenceReceiver createFilter(ICharacterSequenceReceiver recv) {
		if (doSqueezeWS)
			recv = new SqueezeWhitespaceFilter(recv);
		if (doRemoveRepeatedChars)
			recv = new RemoveRepeatedFilter(recv);
		if (doRemoveDia)
			recv = new RemoveAccentsFilter(recv);
		if (doUpperCase)
			recv = new ToUpperCaseFilter(recv);
		if (supportedCharacters != null)
			recv = new SupportedCharactersFilter(recv, supportedCharacters, substituteWith);
		return recv;
	}
	
}
