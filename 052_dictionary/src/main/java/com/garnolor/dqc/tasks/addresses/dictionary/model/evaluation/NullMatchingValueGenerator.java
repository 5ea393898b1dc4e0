/*
 * Matching value generator that leaves text unchanged. Its config turns off diacritic removal,
 * repeated-character removal, whitespace squeezing and upper-casing. Translation and construction
 * return the input, and its filter forwards every start, character with position, and finish call
 * to the wrapped receiver.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation;

import com.garnolor.dqc.tasks.common.strings.ICharacterSequenceReceiver;
import com.garnolor.dqc.tasks.common.strings.IStringTranslator;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGenerator;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGeneratorConfig;

public class NullMatchingValueGenerator extends MatchingValueGenerator {
	
	/**
	 * Shared instance for callers that need a generator doing nothing.
	 */
	public static MatchingValueGenerator NO_GENERATOR = new NullMatchingValueGenerator();

	public NullMatchingValueGenerator() {
		super(createNullConfig());
	}

	private static MatchingValueGeneratorConfig createNullConfig() {
		MatchingValueGeneratorConfig cfg = new MatchingValueGeneratorConfig();
		cfg.setDoRemoveDia(false);
		cfg.setDoRemoveRepeatedChars(false);
		cfg.setDoSqueezeWS(false);
		cfg.setDoUpperCase(false);
		cfg.setSubstituteWith("");
		cfg.setSupportedCharacters("[:all:]");
		return cfg;
	}

	public IStringTranslator.Result translate(String str) {
		return new IStringTranslator.Result(str);
	}

	public String constructMatchingValue(String s) {
		return s;
	}

	/**
	 * The trash array is ignored and left untouched.
	 */
	public String constructMatchingValue(String s, String[] trash) {
		return s;
	}

	public ICharacterSequenceReceiver createFilter(
			final ICharacterSequenceReceiver receiver) {
		return new ICharacterSequenceReceiver() {

			public void finish(int position) {
				receiver.finish(position);
			}

			public void start() {
				receiver.start();
			}

			public void submit(char ch, int position) {
				receiver.submit(ch, position);
			}
		};
	}
	
}
