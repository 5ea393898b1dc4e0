/*
 * Chooses among one row's candidate results using configured hints. Callers reset, add each
 * candidate, then ask for the best result. The first hint in array order whose isApplicable
 * accepts the candidates decides through apply. createEngine returns one shared engine for an
 * empty or null hint array. That engine ignores add and returns null, so the caller falls back to
 * its own choice.
 */
package com.garnolor.dqc.tasks.clean;

import com.garnolor.dqc.tasks.clean.config.Hint;

import java.util.ArrayList;
import java.util.List;

/**
 * Engine for {@link com.garnolor.dqc.tasks.clean.config.Hint}s.
 *
 */
public class HintEngine {

    private Hint[] hints;
    private List bestResults;

    private HintEngine() {
        bestResults = new ArrayList();
    }

    public void reset(){
        bestResults.clear();
    }

    private HintEngine(Hint[] hints) {
        this();
        this.hints = hints;
    }

    public void add(GuessNameSurnameWorker.Result result) {
        bestResults.add(result);
    }

    public GuessNameSurnameWorker.Result getBestResult() {
        final GuessNameSurnameWorker.Result[] bestResultsArray = (GuessNameSurnameWorker.Result[]) bestResults.toArray(new GuessNameSurnameWorker.Result[bestResults.size()]);

        final Hint effHint = findEffectiveHint(bestResultsArray);
        return effHint.apply(bestResultsArray);
    }

    public static HintEngine createEngine(Hint[] hints) {
        if (hints == null || hints.length == 0) {
            return INACTIVE_HINT_ENGINE;
        }
        return new HintEngine(hints);
    }

    /**
     * Array order is priority. With no applicable hint, Hint.UNAPPLICABLE_HINT is applied instead.
     */
    private Hint findEffectiveHint(GuessNameSurnameWorker.Result[] bestResultsArray) {
        for (int i = 0; i < hints.length; i++) {
            if (hints[i].isApplicable(bestResultsArray)) {
                return hints[i];
            }
        }
        return Hint.UNAPPLICABLE_HINT;
    }

    public static final HintEngine INACTIVE_HINT_ENGINE = new HintEngine() {
        public void add(GuessNameSurnameWorker.Result result) {}

        public GuessNameSurnameWorker.Result getBestResult() {return null;}
    };
}
