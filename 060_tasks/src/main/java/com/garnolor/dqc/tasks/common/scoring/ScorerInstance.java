/*
 * Applies a Scorer configuration to records of one format. The constructor resolves the score and
 * explanation columns to bindings once and wraps each ScoringEntry with its bit mask, score and
 * explanation text. score() is then called per record with the mask of the explanations that
 * apply. It sums the scores of all matching entries, appends their explanation texts and adds the
 * sum to the score column.
 */
package com.garnolor.dqc.tasks.common.scoring;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.IntBinding;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;

public class ScorerInstance {

    private final IntBinding scoreColumnBinding;
    private final StringBinding explanationBinding;
    private final ScoringEntryInstance[] scoring;
    
    public ScorerInstance(Scorer s, IRecordFormat fmt) {
        String scoreCol = StringUtil.trimToNull(s.getScoreColumn());
        String exCol = StringUtil.trimToNull(s.getExplanationColumn());
        
        // The casts expect the score column to bind as an integer and the explanation column as a
        // string; a blank name leaves the binding null and disables that output.
        scoreColumnBinding = scoreCol != null? 
                (IntBinding) fmt.createBinding(scoreCol, AccessMode.RW) : null;
        explanationBinding = exCol != null ? 
                (StringBinding) fmt.createBinding(exCol, AccessMode.RW) : null;
        
        ScoringEntry[] ss = s.getScoringEntries();
        scoring = new ScoringEntryInstance[ss.length];
        for(int i = 0; i < ss.length; i++) {
            // The scorer-level explanation binding is handed down as the fallback for entries
            // without their own column.
            scoring[i] = new ScoringEntryInstance(ss[i], s, fmt, explanationBinding);
        }
    }
    
    
    /**
     * An entry matches when its mask shares any bit with the given mask. With entries of mask 1
     * and score 10 and mask 2 and score 5, a mask of 3 gives 15.
     */
    public void score(IRecord rec, int mask) {
        int score = 0;
        for(int i = 0; i < scoring.length; i++) {
            ScoringEntryInstance s = scoring[i];
            if((s.mask & mask) != 0) {
                score = score + s.score;
                scoring[i].score(rec);
            }
        }
        
        if(scoreColumnBinding != null) {
            Integer ii = scoreColumnBinding.getInteger(rec);
            // The sum is added to whatever the column already holds, with null counted as 0, so
            // repeated calls accumulate: 15 on top of 7 stores 22.
            scoreColumnBinding.setInt(rec, score + (ii != null ? ii.intValue() : 0));
        }
    }
    
    /** Runtime state of one scoring entry bound to a record format. **/
    private static class ScoringEntryInstance {

        private final StringBinding explanationBinding;
        public final int mask;
        public final int score;
        public final String expl;
        
        public ScoringEntryInstance(ScoringEntry ent, Scorer s, IRecordFormat fmt, StringBinding topExplBinding) {
            ScoreExplanation se = s.getScoreExplanationByKey(ent.getKey());
            // Construction fails here when the entry's key names no known explanation.
            AssertUtil.assertNotNull(se,
                                     "This error is caused by wrong format of a <scoringEntry /> tag in XML of plan, " +
                                     "most probably in one of <scoringEntry /> tags the attribute \"key\" is missing, " +
                                     "invalid or unacceptable. It is possible to delete such <scoringEntry /> tags " +
                                     "and recreate them in graphical view.");
            mask = se.bitMask;
            score = ent.getScore();
            // Explanation text is kept only when the entry explains, and explainAs defaults to the
            // key in ScoringEntry.
            expl = ent.isExplain() ? ent.getExplainAs() : null; 
            if(ent.isExplain()) {
                String exCol = StringUtil.trimToNull(ent.getExplanationColumn());
                // An entry's own explanation column overrides the scorer-level binding passed in
                // as topExplBinding.
                explanationBinding = 
                         exCol != null ? 
                       (StringBinding) fmt.createBinding(exCol, AccessMode.RW) : 
                       topExplBinding;
            }
            else {
                this.explanationBinding = null;
            }
        }
        
        /**
         * Text is appended with a single space, so "A" followed by "B" becomes "A B"; the first
         * text written to an empty cell stands alone.
         */
        public void score(IRecord rec) {
            if(explanationBinding != null && expl != null) {
                String old = explanationBinding.getString(rec);
                if(old == null) {
                    explanationBinding.setString(rec, expl);
                }
                else {
                    explanationBinding.setString(rec, old + " " + expl);
                }
            }
        }
        
    }

}
