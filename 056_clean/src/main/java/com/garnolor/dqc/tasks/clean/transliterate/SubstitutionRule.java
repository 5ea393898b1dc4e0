package com.garnolor.dqc.tasks.clean.transliterate;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.Required;

/**
 * Configuration bean defining one substitution: the text in "from" is replaced by the text in "to".
 * An empty "to" deletes the matched text.
 */
@DisplayExpression("${from} -> ${to}")
public class SubstitutionRule {

    private String from;
    /**
     * A null "to" deletes as well: the transliteration test removes "-" with rule("-", null).
     */
    private String to;

    @Required
    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }
}
