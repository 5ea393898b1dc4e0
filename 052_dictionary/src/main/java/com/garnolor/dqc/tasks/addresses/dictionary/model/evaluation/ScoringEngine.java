package com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation;

import com.garnolor.dqc.tasks.addresses.dictionary.ds.AddressDotSourceProvider;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Computes proposal scoring and keeps the best scored explanations.
 *
 */
public class ScoringEngine {

    private final AddressExplanationScorer scorer;

    // scoring state
    private Integer score = null;
    private AddressExplanation best = null;
    private Set<AddressExplanation> bests = new HashSet<>();

    public ScoringEngine(ScoringRuntime[] sr, AddressDotSourceProvider scoringDsp) {
        scorer = new AddressExplanationScorer(sr, scoringDsp);
    }

    /**
     * Reset scoring to restart a new set of explanations
     */
    public void reset() {
        best = null;
        bests.clear();
        score = null;
    }

    /**
     * Scores all not yet processed explanations of the pack and collects the best ones.
     *
     * @param explanations the explanations to score
     * @return false iff there are no explanations
     */
    public boolean score(ExplanationPack explanations) {
        // State is reset on every call, so the bests only cover explanations processed in this
        // call. Ones already marked processed are never ranked again.
        reset();
        Collection<ExplanationRecordPack> packs = explanations.getAddressExplanations();
        if (packs.size() == 0) {
            return false;
        }
        for (ExplanationRecordPack pack : packs) {
            AddressExplanation expl =pack.getExpl();
            if (!expl.isProcessed()) {
                // compute score
                scorer.computeScore(pack);
                // got it
                expl.setScore(scorer.getScore());
                expl.setExplanation(scorer.getExplanation());
                expl.setProcessed(true);
                addScoringResult(expl, scorer.getScore(), scorer.getExplanation());
            }
        }
        // Every tied best explanation records how many share the best score, e.g. three at score 5
        // each get a best count of 3.
        for (AddressExplanation ae : bests) {
            ae.setBestCount(bests.size());
        }
        return true;
    }

    /**
     * Adds an explanation to the best scored ones if its score is lower than or equal to the current best
     *
     * @param ae the explanation
     * @param currScore the explanation's score
     * @param currExplanation the explanation
     */
    private void addScoringResult(AddressExplanation ae, Integer currScore, String currExplanation) {
        // A null score is kept only while nothing is best yet. Any later numeric score replaces
        // it, because score stays null and MAX_VALUE is used for the comparison.
        if (currScore == null) {
            if (best == null) {
                addBest(ae, currScore, true);
            }
            return;
        }

        // Lower is better: with a current best of 10, a score of 7 clears the bests, and a score
        // of 10 joins them.
        int intScore = (score == null) ? Integer.MAX_VALUE : score.intValue();
        int intCurrent = currScore.intValue();
        if (intScore > intCurrent) {
            addBest(ae, currScore, true);
        } else if (intScore == intCurrent) {
            addBest(ae, currScore, false);
        }
    }

    /**
     * Helper to add a proposal to the collection.
     *
     * @param ae the explanation
     * @param aeScore the explanation's score
     * @param better true iff current ae is better than any in best collection
     */
    private void addBest(AddressExplanation ae, Integer aeScore, boolean better) {
        if (better) {
            bests.clear();
            best = ae;
            score = aeScore;
        }
        bests.add(ae);
    }

    public Integer getScore() {
        return score;
    }

    public AddressExplanation getBest() {
        return best;
    }

    /**
     * Returns the live set, which the next call to score or reset clears.
     */
    public Collection getBests() {
        return bests;
    }
}
