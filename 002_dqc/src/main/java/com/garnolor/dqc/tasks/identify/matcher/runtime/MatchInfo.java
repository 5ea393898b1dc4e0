/*
 * Carries the result of a successful match: the name of the rule that matched, the score it
 * reached and the limit it was checked against, plus an optional quality value set after
 * construction.
 */
package com.garnolor.dqc.tasks.identify.matcher.runtime;

import java.math.BigDecimal;

/**
 * Represents information about matching records.
 */
public class MatchInfo {
    public static final MatchInfo EMPTY = new MatchInfo(null, 0.0, 0.0);

    private final String ruleName;
    private final double matchingScore;
    private final double matchingScoreLimit;
    /**
     * Only field not fixed at construction; it stays null unless a quality expression is evaluated
     * and set on this info.
     */
    private BigDecimal matchQuality;

    public MatchInfo(String ruleName, double matchingScore, double matchingScoreLimit) {
        this.ruleName = ruleName;
        this.matchingScore = matchingScore;
        this.matchingScoreLimit = matchingScoreLimit;
    }

    public double getMatchingScore() {
        return matchingScore;
    }

    public double getMatchingScoreLimit() {
        return matchingScoreLimit;
    }

    public String getRuleName() {
        return ruleName;
    }

    public BigDecimal getMatchQuality() {
        return matchQuality;
    }

    public void setMatchQuality(BigDecimal quality) {
        this.matchQuality = quality;
    }
}
