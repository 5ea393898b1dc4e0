/*
 * One scoring rule as configured by the user, holding the explanation key it reacts to, the points
 * it adds and the text it writes when explaining. Scorer.validate calls validate() here to
 * restrict the explanation text to letters, digits, underscore and hyphen. ScorerInstance reads
 * the key, score, explain flag, text and column to build its runtime entries.
 */
package com.garnolor.dqc.tasks.common.scoring;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;

@DisplayExpression(value = "${key} (${score}) => ${scoreAs}")
public class ScoringEntry {

    private String key;
    /**
     * Entries explain by default, so a new entry writes text unless told otherwise.
     */
    private boolean explain = true;
    private int score = 0;
    private String explainAs = null;
    private String scoreTo;
    private String explanationColumn;

    private String description; 
    
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    public String getExplanationColumn() {
        return explanationColumn;
    }

    public void setExplanationColumn(String explanationColumn) {
        this.explanationColumn = explanationColumn;
    }

    public String getScoreTo() {
        return scoreTo;
    }

    public void setScoreTo(String scoreTo) {
        this.scoreTo = scoreTo;
    }

    public boolean isExplain() {
        return explain;
    }

    public void setExplain(boolean explain) {
        this.explain = explain;
    }

    public String getKey() {
        return key;
    }

    /**
     * The key becomes the default explanation text only while none is set: calling setExplainAs
     * before setKey keeps the custom text, and calling it after replaces the default.
     */
    public void setKey(String key) {
        this.key = key;
        if(explainAs == null) {
            this.explainAs = key;
        }
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setExplainAs(String scoreAs) {
        this.explainAs = scoreAs;
    }

    public String getExplainAs() {
        return explainAs;
    }

    @Override
    public String toString() {
        return key + " as " + explainAs + " = " + score;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
    
    /**
     * At most one error is reported per entry, at the first disallowed character; a space, as in
     * "low score", fails, which keeps each text a single space-free token when ScorerInstance
     * joins texts with spaces.
     */
    void validate(IValidationContext ctx, PathContext path) {
        if (explainAs != null && explain) {
            char[] explainAsChars = explainAs.toCharArray();
            for(int i=0; i<explainAsChars.length; ++i) {
                if (!isExplainAsChar(explainAsChars[i])) {
                    ctx.addMessage(
                            Severity.ERROR,
                            "tasks.common.scoring.not_allowed_chars_in_explain_as",
                            new String[] {explainAs},
                            path.getPath());
                    break;
                }
            }
        }
    }
    
    private static boolean isExplainAsChar(char c) {
        return Character.isLetterOrDigit(c) || ("_-".indexOf(c) >= 0);
    }
    
}
