/*
 * Numeric codes and matching score explanations for JMS failures, shared within the writer
 * package.
 */
package com.garnolor.dqc.jms.writer;

import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;

/**
 * The codes are distinct powers of two, so each is its own bit: a connection error together with
 * an invalid destination would give 1 | 4 = 5, and both can be read back from it.
 */
class JmsConstants {

    /** JMS connection error. */
    static final int JMS_CONNECTION_ERROR = 1;
    /** JMS invalid message sent to queue. */
    static final int BAD_MESSAGE_FORMAT = 2;
    /** JMS Invalid destination. */
    static final int INVALID_DESTINATION = 4;
    /** JMS Operation not supported. */
    static final int UNSUPPORTED_OPERATION = 8;
    /** JMS Unsupported encoding. */
    static final int UNSUPPORTED_ENCODING = 16;

    /**
     * Each explanation pairs a string key with the code above.
     */
    static final ScoreExplanation SE_JMS_CONNECTION_ERROR = new ScoreExplanation("WLA_JMS_CONNECTION_ERROR", JMS_CONNECTION_ERROR);
    static final ScoreExplanation SE_BAD_MESSAGE_FORMAT = new ScoreExplanation("WLA_BAD_MESSAGE_FORMAT", BAD_MESSAGE_FORMAT);
    static final ScoreExplanation SE_INVALID_DESTINATION = new ScoreExplanation("WLA_INVALID_DESTINATION", INVALID_DESTINATION);
    static final ScoreExplanation SE_UNSUPPORTED_OPERATION = new ScoreExplanation("WLA_UNSUPPORTED_OPERATION", UNSUPPORTED_OPERATION);
    static final ScoreExplanation SE_UNSUPPORTED_ENCODING = new ScoreExplanation("WLA_UNSUPPORTED_ENCODING", UNSUPPORTED_ENCODING);
}
