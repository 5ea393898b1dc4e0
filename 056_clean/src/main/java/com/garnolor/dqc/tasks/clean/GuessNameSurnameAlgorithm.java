/*
 * Guesses first and last names from one input string per row and writes the chosen result back to
 * that row, as a filter step. createFilter builds the inner instance, and each instance owns its
 * own worker, hint engine and default matching value generator. createPerThreadInstance builds a
 * fresh instance for each thread instead of sharing one. For each row, filterRow evaluates the
 * input, the worker parses and scores candidates, and chooseAndFlagBestResult picks one and adds
 * flags. replaceDia may then restore the input's diacritic spelling before bindResult stores the
 * result.
 */
package com.garnolor.dqc.tasks.clean;

import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.elements.steps.IFilterStep.IFilterStepFilter;
import com.garnolor.dqc.model.elements.steps.IFilterStepConfig;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.tasks.common.abp.lookups.ILookup;
import com.garnolor.dqc.tasks.common.abp.parser.LookupParsedValue;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGenerator;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGeneratorConfig;

import java.io.IOException;
import java.util.List;

/**
 * Algoritmus pro hledani jmena a prijmeni v surovem tezu pouzivaje parser.
 *
 */
@Algorithm(
        largeIcon = "icons/GuessNameSurnameAlgorithm.large.png",
        category = @AlgorithmCategory(
                value = "category.business_clients",
                smallIcon = "icons/category.business_clients.small.png"
        )
)
public class GuessNameSurnameAlgorithm extends AbstractGuessNameSurnameAlgorithm implements IValidatedConfigElement, IFilterStepConfig {

    private String whenCondition = null;

    public GuessNameSurnameAlgorithm() {
        super("ER0Qbsuz");
    }

    /**
     * @return Expression which filters rows. Returns <code>true</code> for rows to process, false for others.
     */
    @PropertyTab("propertyTab.advanced")
    @Expression(
            returnType = DataTypeEnum.BOOLEAN
    )
    public String getWhenCondition() {
        return whenCondition;
    }

    /**
     * Sets expression which filters rows. Returns <code>true</code> for rows to process, false for others.
     *
     * @param whenCondition Expression which filters rows. Returns <code>true</code> for rows to process, false for others.
     */
    public void setWhenCondition(String whenCondition) {
        // Blank or padded input goes through StringUtil.trimToNull, so an unset condition and a
        // whitespace-only one are meant to end up the same.
        this.whenCondition = StringUtil.trimToNull(whenCondition);
    }

    /**
     * The mappings argument is not read here. The instance takes its settings from this
     * configuration, the context and the preserveIfDiffers field.
     */
    public IFilterStep createFilter(EndPointMapping[] mappings, IAlgorithmContext context) throws Exception {
        return new TheInstance(this, context, preserveIfDiffers);
    }

    /**
     * A non-static inner class, so the constructor can read hints and proposalSelectionStrategy
     * straight from the enclosing configuration object.
     */
    private class TheInstance extends AbstractGuessNameSurnameAlgorithm.AbstractGuessNameSurnameInstance implements IFilterStep, IFilterStepFilter {

        protected final GuessNameSurnameAlgorithm cfg;
        protected final IAlgorithmContext context;

        private final HintEngine hintEngine;

        private final AbstractGuessNameSurnameAlgorithm.PreserveDifferentType preserveIfDiffers;

        private final GuessNameSurnameWorker worker;

        public TheInstance(GuessNameSurnameAlgorithm cfg, IAlgorithmContext context,
                           AbstractGuessNameSurnameAlgorithm.PreserveDifferentType preserveIfDiffers) throws Exception {
            super(cfg, context);
            this.cfg = cfg;
            this.context = context;
            // The worker is built with bestsOnly set to true. With the distance-based strategy it
            // therefore returns only the candidates that tie for the best comparison, not every
            // parse.
            this.worker = new GuessNameSurnameWorker(cfg, context, this.parserInst, true, GuessNameSurnameAlgorithm.this.proposalSelectionStrategy);
            this.hintEngine = HintEngine.createEngine(GuessNameSurnameAlgorithm.this.hints);
            // Both flags come from one enum value. For example, PRESERVE_LASTNAME sets only
            // pLastNameDia, and PRESERVE_BOTH sets both.
            this.pFirstNameDia = preserveIfDiffers == PreserveDifferentType.PRESERVE_BOTH
                    || preserveIfDiffers == PreserveDifferentType.PRESERVE_FIRSTNAME;
            this.pLastNameDia = preserveIfDiffers == PreserveDifferentType.PRESERVE_BOTH
                    || preserveIfDiffers == PreserveDifferentType.PRESERVE_LASTNAME;
            this.preserveIfDiffers = preserveIfDiffers;
            defaultMvg = createDefaultMatchingValueGenerator();
        }

        /**
         * This generator is used for values whose lookup has no generator of its own. It is
         * configured to remove diacritics and upper-case, so the comparison in replaceDia ignores
         * accents and case.
         */
        private MatchingValueGenerator createDefaultMatchingValueGenerator() {
            MatchingValueGeneratorConfig mvgc = new MatchingValueGeneratorConfig();
            mvgc.setDoRemoveDia(true);
            mvgc.setDoUpperCase(true);
            return mvgc.newInstance();
        }

        public void onFinish() {
        }

        /**
         * Each thread gets its own worker, lookups and hint engine result list, because the
         * constructor builds them again. Checked constructor exceptions are rethrown unchecked.
         */
        public IFilterStepFilter createPerThreadInstance() {
            try {
                return new TheInstance(cfg, context, preserveIfDiffers);
            } catch (Exception e) {
                throw new WrappingRuntimeException(e);
            }
        }

        /**
         * Every candidate goes into the hint engine. A result chosen by a hint wins; otherwise the
         * first candidate is kept. For example, three candidates and no hints keep the first and
         * flag it FLAG_PATTERN_DUPL. An empty array with no hint result gives a new empty Result
         * flagged only FLAG_NO_PATTERN.
         */
        private GuessNameSurnameWorker.Result chooseAndFlagBestResult(GuessNameSurnameWorker.Result[] tmpRes) {
            //nejlepsi kandidat
            int duplicatesFound = 0;
            GuessNameSurnameWorker.Result minResult = null;

            hintEngine.reset();
            for (int i = 0; i < tmpRes.length; i++) {
                final GuessNameSurnameWorker.Result res = tmpRes[i];
                // This counts every candidate, not only equal ones, so any array longer than one
                // leads to the duplicate flag.
                duplicatesFound++;

                hintEngine.add(res);

                if (minResult == null) {
                    minResult = res;
                }
            }

            // With no hints configured, the engine always answers null here, so the first
            // candidate stands.
            final GuessNameSurnameWorker.Result bestResult = hintEngine.getBestResult();
            final boolean fromHint = bestResult != null;
            if (bestResult != null) {
                minResult = bestResult;
            } else if (minResult == null) {
                minResult = new GuessNameSurnameWorker.Result();
                // no result found
                minResult.scoreFlag(FLAG_NO_PATTERN);
                return minResult;
            }

            //vracet jmeno s diakritikou
            if (pFirstNameDia) {
                replaceDia(minResult.getFnamesBest(), minResult.getFnames());
            }
            if (pLastNameDia) {
                replaceDia(minResult.getSnamesBest(), minResult.getSnames());
            }
            flagResult(minResult, duplicatesFound, fromHint);

            return minResult;
        }

        /**
         * Flags are OR-ed into the result's score, so a result can carry both the duplicate and
         * the hint flag.
         */
        private void flagResult(GuessNameSurnameWorker.Result result, int duplicates, boolean fromHint) {
            if (duplicates > 1) {
                // more than one candidate
                result.scoreFlag(FLAG_PATTERN_DUPL);
            }
            if (fromHint) {
                // chosen by a hint
                result.scoreFlag(FLAG_HINT);
            }
        }

        /**
         * A null input is scored with FLAG_NULL and skipped without parsing. IOException from
         * evaluation or parsing is rethrown unchecked and stops the row.
         */
        public void filterRow(final IRecord row) {
            try {
                String input = (String) inBind.evaluate(new IRecord[]{row});
                if (input == null) {
                    // null input
                    si.score(row, FLAG_NULL);
                    return;
                }
                final GuessNameSurnameWorker.Result[] results = worker.execute(input);
                final GuessNameSurnameWorker.Result minResult = chooseAndFlagBestResult(results);

                bindResult(row, minResult);
            } catch (IOException e) {
                throw new WrappingRuntimeException(e);
            }
        }

        /**
         * Relies on cleanAry[i] and origAry.get(i) describing the same value, which
         * calculateResult keeps by building both in the same order. For example, a lookup spelling
         * Jiri and an input Jiří differ ignoring case, but the default generator maps both to one
         * matching value, so the input spelling replaces it. Null entries and values equal
         * ignoring case are left alone.
         */
        private boolean replaceDia(String[] cleanAry, List<LookupParsedValue> origAry) {
            boolean changed = false;
            for (int i = 0; i < cleanAry.length; i++) {
                String cleanValue = cleanAry[i];
                LookupParsedValue pv = origAry.get(i);
                String origValue = pv.getValue();
                MatchingValueGenerator mvg = getMatchingValueGenerator(pv);
                if (cleanValue != null && origValue != null && !cleanValue.equalsIgnoreCase(origValue)) {
                    final String mvClean = mvg.constructMatchingValue(cleanValue);
                    final String mvOrig = mvg.constructMatchingValue(origValue);

                    if (mvClean.equals(mvOrig)) {
                        changed = true;
                        cleanAry[i] = origValue;
                    }
                }
            }
            return changed;
        }


        private final MatchingValueGenerator defaultMvg;

        /**
         * A lookup's own generator takes precedence. The default is used when the value has no
         * lookup or that lookup has no generator.
         */
        private MatchingValueGenerator getMatchingValueGenerator(LookupParsedValue pv) {
            final ILookup lookup = pv.getLookup();
            if (lookup == null) {
                return defaultMvg;
            }

            MatchingValueGenerator mvg = lookup.getMatchingValueGenerator();
            if (mvg == null) {
                mvg = defaultMvg;
            }
            return mvg;
        }

        /**
         * Set once in the constructor from preserveIfDiffers and read only by
         * chooseAndFlagBestResult.
         */
        private boolean pFirstNameDia, pLastNameDia;
    }


}
