/*
 * Failure flags and matching score explanations for the JSON call step; each flag is a distinct
 * single bit (1, 2, 4, 8), so several fit together in one int, and each explanation pairs a code
 * with its flag.
 */
package com.garnolor.dqc.tasks.io.json.call;

import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;

/**
 * Constants for {@link JsonCall Json call} step.
 */
class JsonCallConstants {
	static final int TARGET_UNREACHABLE = 0x01;
	static final int TIMEOUT = 0x02;
	static final int RESPONSE_CODE = 0x04;
	static final int INVALID_JSON = 0x08;

	static final ScoreExplanation SE_TARGET_UNREACHABLE = new ScoreExplanation("WLA_TARGET_UNREACHABLE", TARGET_UNREACHABLE);
	static final ScoreExplanation SE_TIMEOUT = new ScoreExplanation("WLA_TIMEOUT", TIMEOUT);
	static final ScoreExplanation SE_RESPONSE_CODE = new ScoreExplanation("WLA_RESPONSE_CODE", RESPONSE_CODE);
	static final ScoreExplanation SE_INVALID_JSON = new ScoreExplanation("WLA_INVALID_JSON", INVALID_JSON);

}
