/*
 * Holds one mapping of the transliterate step: the simple expression read from each record, the
 * output column that receives its transliterated value, and the Scorer that records the outcome
 * flags.
 */
package com.garnolor.dqc.tasks.clean.transliterate;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;
import com.garnolor.dqc.tasks.common.scoring.Scorer;

/**
 * Configuration bean defining mapping: from expression to target record column.
 */
@DisplayExpression("${from} -> ${to}")
public class FromColumnToColumn{

    private String from;
    private String to;
    
    /**
     * Bit flags combined with OR for each record: FLAG_NULL when the source expression is null and
     * FLAG_CHANGED when the result differs; each ScoreExplanation pairs a code with one flag.
     */
    public static final int FLAG_NULL = 1;
    public static final int FLAG_CHANGED = 2;

    public static final ScoreExplanation SE_NULL = new ScoreExplanation("TLT_NULL", FLAG_NULL);
    public static final ScoreExplanation SE_CHANGED = new ScoreExplanation("TLT_CHANGED", FLAG_CHANGED);
    
    private Scorer scorer = new Scorer(getClass());

    @Required
    @Expression(simple=true)
    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    @Required
    @Column
    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public Scorer getScorer() {
        return scorer;
    }
    

}
