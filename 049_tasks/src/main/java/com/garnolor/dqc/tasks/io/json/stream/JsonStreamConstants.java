/*
 * Score values for a stream's not-found, multiple-record and parent-error cases are distinct
 * powers of two, each paired with an explanation code.
 */
package com.garnolor.dqc.tasks.io.json.stream;

import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;

/**
 * Holds values commonly used in this package.
 */
class JsonStreamConstants {
	
	static final int NOT_FOUND = 1;
	static final int MULTIPLE = 2;
	static final int PARENT = 4;

	static final ScoreExplanation SE_NOT_FOUND = new ScoreExplanation("WLA_NOT_FOUND", NOT_FOUND);
	static final ScoreExplanation SE_MULTIPLE = new ScoreExplanation("WLA_MULTIPLE", MULTIPLE);
	static final ScoreExplanation SE_PARENT = new ScoreExplanation("WLA_PARENT", PARENT);

	private JsonStreamConstants() { }
}
