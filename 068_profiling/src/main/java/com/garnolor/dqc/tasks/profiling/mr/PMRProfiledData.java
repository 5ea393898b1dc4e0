/*
 * Profiles one expression per record in a map/reduce style. The map step turns each value into the
 * value strategy's internal form and emits it under a key that pairs a false marker with that
 * value, with count ONE. For string expressions with a masker, it also emits the masked value
 * under a true marker. The account receives keys with their counts in processCount and routes real
 * values to the statistics, frequency, group, domain and AI-feature accumulators, and masked
 * values only to the masked frequency accumulator. Partial accounts travel through writeResult and
 * readResult, and getResult combines all accumulators into a PdResult.
 */
package com.garnolor.dqc.tasks.profiling.mr;

import com.garnolor.dqc.commons.util.LocaleUtil;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.tasks.common.strings.IStringTranslator;
import com.garnolor.dqc.tasks.profiling.common.GlobalRuntimeContext;
import com.garnolor.dqc.tasks.profiling.common.IProfilingMapReduceAccount;
import com.garnolor.dqc.tasks.profiling.common.ProfilingUtil;
import com.garnolor.dqc.tasks.profiling.config.ProfiledData;
import com.garnolor.dqc.tasks.profiling.domain.ml.BusinessDomainAnalysisProcess;
import com.garnolor.dqc.tasks.profiling.domain.ml.BusinessDomainProcessBundle;
import com.garnolor.dqc.tasks.profiling.result.BusinessDomainResult;
import com.garnolor.dqc.tasks.profiling.result.DomainResult;
import com.garnolor.dqc.tasks.profiling.result.FrequencyResult;
import com.garnolor.dqc.tasks.profiling.result.PdResult;
import com.garnolor.dqc.tasks.profiling.result.ProfilingDataResultWrapperFactory;
import com.garnolor.dqc.tasks.profiling.result.StatisticBundleResult;
import com.garnolor.dqc.tasks.profiling.runtime.RandomSampleList;
import com.garnolor.dqc.tasks.profiling.runtime.StatisticBundle;
import com.garnolor.profiling.api.DataProfilingPartialResultWrapper;
import com.garnolor.profiling.api.IValueStrategy;
import com.garnolor.profiling.results.bean.AIFeaturesBean;
import com.garnolor.profiling.results.storage.IProfilingResultWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Profiling of a single expression in the Hadoop way.
 *
 */
public class PMRProfiledData extends PMRExpressionBase<PdResult> {
    /// configuration
    private final ProfiledData cfg;
    /// value strategy based on type and locale
    private final IValueStrategy valueStrategy;
    /// the bundle of statistical methods
    private final StatisticBundle statBundle;
    /// whether Business domains should be analyzed
    private final boolean analyseBusinessDomain;
    /// the masker when frequencies on masked data should be collected
    private final IStringTranslator masker;

    /**
     * Initializes expression and the masker.
     *
     * @param ord
     *            the number of this PD analysis - just the counter
     * @param cfg
     *            the configuration of PD analysis
     * @param grc
     *            the global runtime
     */
    public PMRProfiledData(int ord, ProfiledData cfg, GlobalRuntimeContext grc) {
        // The name passed is null, so makeName always builds it from the prefix and ordinal; ord 3
        // gives "pd_3".
        super(PMRUtils.makeName(null, "pd", ord), cfg.getExpression(), grc);
        this.cfg = cfg;
        final String loc = cfg.getLocale();
        // A locale set in the configuration wins; without one the global default locale is used.
        final Locale locale = loc == null ? grc.getDefaultLocale() : LocaleUtil.getLocale(loc);
        // The strategy fixes the internal form in which values travel as map keys; processCount
        // later converts them back with fromInternal.
        this.valueStrategy = ProfilingUtil.getStrategy(this.type, locale);
        // The bundle is built once per analysis, and each account gets its own statistical
        // accumulator from it.
        this.statBundle = new StatisticBundle(cfg.getStandardStats(), this.type, this.valueStrategy, cfg.isAnalyseBusinessDomain());
        // A masker is looked up only for string types, because map casts the value to String
        // before translating it.
        if (this.type.isString()) {
            this.masker = grc.getMasker(cfg.getMaskName());
        } else {
            this.masker = null;
        }
        // Each account checks this flag to decide whether to create a business domain process.
        this.analyseBusinessDomain = cfg.isAnalyseBusinessDomain();
    }

    @Override
    public void map(IRecord rec, IPMRRuntime.IOutput output) throws Exception {
        // The value is evaluated once and reused for both the real output and the masked output.
        final Object val = getValue(rec);
        // the real data have marker FALSE
        output.write(new Object[]{false, this.valueStrategy.toInternal(val)}, ONE);
        // the masked data have marker TRUE
        if (masker != null) {
            // A null value stays null, so maAcc counts it through accumulateNulls rather than
            // translating it.
            Object mask = val;
            if (val != null) {
                mask = masker.translate((String)val).result;
            }
            // The true marker keeps masked values apart from real ones, even when a masked value
            // equals the original.
            output.write(new Object[]{true, this.valueStrategy.toInternal(mask)}, ONE);
        }
    }

    @Override
    public IPMRAccount<PdResult> createAccount() {
        // Each account is independent, but all of them read the enclosing analysis's
        // configuration, type and strategy.
        return new TheAccount();
    }
    
    private class TheAccount extends TheAccountBase<PdResult> {
        /**
         * Constants for getting a portion of data values sample
         */
        private static final int CONTROL_DATA_SAMPLE_MAX_SIZE = 10;
        /**
         * These two limits are passed to RandomSampleList as its size and change limits for the
         * sample given to business domain analysis.
         */
        private static final int CONTROL_DATA_SAMPLE_MAX_CHANGES = 50;

        /**
         * statistical accumulator
         */
        private final IProfilingMapReduceAccount<StatisticBundleResult> stAcc;
        /**
         * frequency accumulators
         */
        private final IPMRAccumulator<FrequencyResult> faAcc, maAcc, gaAcc;
        /**
         * domain accumulator
         */
        private final IPMRAccumulator<DomainResult> daAcc;
        /**
         * business domain analyser
         */
        private final BusinessDomainAnalysisProcess businessDomainAnalyseProcess;
        /**
         * the sample processed by business domain analyses
         */
        private final RandomSampleList<String> controlDataSample;
        /**
         * AI features accumulator
         */
        private final PMRAccumChild chAcc;

        /**
         * Every accumulator is built from the same configuration, type and global runtime as the
         * others.
         */
        private TheAccount() {
            this.stAcc = PMRProfiledData.this.statBundle.createAccount();
            this.faAcc = PMRAccumFa.create(cfg, type, valueStrategy, grc);
            this.maAcc = PMRAccumFaMasked.create(cfg, type, valueStrategy, grc);
            this.gaAcc = PMRAccumGa.create(cfg, type, grc);
            this.daAcc = PMRAccumDa.create(cfg, type, valueStrategy, grc);
            // A null process tells getResult to skip business domain analysis.
            if (analyseBusinessDomain) {
                this.businessDomainAnalyseProcess = new BusinessDomainAnalysisProcess(type,
                        grc.getDac().getMaxPercetViewFirstBusinessDom(), grc.getDac().getMaxPercenViewBusinessDom());
            } else {
                this.businessDomainAnalyseProcess = null;
            }
            // The sample collects string forms of non-null real values only.
            this.controlDataSample = new RandomSampleList<>(CONTROL_DATA_SAMPLE_MAX_SIZE, CONTROL_DATA_SAMPLE_MAX_CHANGES);
            this.chAcc = PMRAccumChild.create(valueStrategy, grc);
        }

        @Override
        public void reset() {
            // The business domain process and the control sample are not cleared here, only the
            // accumulators.
            super.reset();
            this.stAcc.reset();
            this.faAcc.reset();
            this.maAcc.reset();
            this.gaAcc.reset();
            this.daAcc.reset();
            this.chAcc.reset();
        }

        @Override
        protected void processCount(Object key, long count) {
            // The key is the two-element array written by map: the masked marker, then the
            // internal value.
            final Object[] keyA = (Object[])key;
            key = keyA[1];
            // A true marker routes the entry only to the masked frequency accumulator.
            if ((Boolean)keyA[0]) {
                // masked data
                if (key == null) {
                    this.maAcc.accumulateNulls(count);
                } else {
                    this.maAcc.accumulate(key, count);
                }
            } else
            if (key == null) {
                // Null real values are counted by every real-data accumulator but never enter the
                // control sample.
                this.stAcc.accountNulls(count);
                this.faAcc.accumulateNulls(count);
                this.gaAcc.accumulateNulls(count);
                this.daAcc.accumulateNulls(count);
                this.chAcc.accumulateNulls(count);
            } else {
                this.stAcc.account(key, count);
                this.faAcc.accumulate(key, count);
                this.gaAcc.accumulate(key, count);
                this.daAcc.accumulate(key, count);
                this.chAcc.accumulate(key, count);
                // The value is converted back from its internal form before being stored as a
                // string.
                this.controlDataSample.add(valueStrategy.fromInternal(key).toString());
            }
        }

        @Override
        public PdResult getResult(IProfilingResultWriter writer) throws IOException {
            // The results are gathered first because the business domain bundle uses the
            // statistics, frequency, group and domain results, but not the masked one.
            final StatisticBundleResult stResult = this.stAcc.getResult(writer);
            final FrequencyResult faResult = this.faAcc.getResult(writer);
            final FrequencyResult maResult = this.maAcc.getResult(writer);
            final FrequencyResult gaResult = this.gaAcc.getResult(writer);
            final DomainResult daResult = this.daAcc.getResult(writer);
            BusinessDomainResult businessDomainResult = null;
            if (this.businessDomainAnalyseProcess != null) {
                final BusinessDomainProcessBundle bundle = new BusinessDomainProcessBundle(
                        stResult, faResult, gaResult, daResult, PMRProfiledData.this.cfg.getExpression().toString(), this.controlDataSample);
                // process must run before getResult, or the business domain result is not filled
                // from this bundle.
                this.businessDomainAnalyseProcess.process(bundle);
                businessDomainResult = this.businessDomainAnalyseProcess.getResult();
            }
            // AI features are derived from a wrapper built around the statistical result alone.
            final DataProfilingPartialResultWrapper resultWrapper = 
                    ProfilingDataResultWrapperFactory.getInstance().create(stResult);
            final AIFeaturesBean aiBean = chAcc.getResult(resultWrapper);
            // The two null arguments are passed as-is; the remaining ones are the results computed
            // above.
            return new PdResult(PMRProfiledData.this.exprStr,
                                              PMRProfiledData.this.type,
                                              null, null, 
                                              stResult, faResult, maResult, gaResult, daResult, businessDomainResult, aiBean);
        }

        @Override
        public void writeResult(OutputStream os) throws IOException {
            // The write order must match readResult exactly, because the stream carries no section
            // markers.
            this.stAcc.writeTo(os);
            this.faAcc.writeResult(os);
            this.maAcc.writeResult(os);
            this.gaAcc.writeResult(os);
            this.daAcc.writeResult(os);
            this.chAcc.writeResult(os);
        }

        @Override
        public void readResult(InputStream is) throws IOException {
            // Each accumulator reads its section in the order writeResult wrote it. The control
            // sample and the business domain process are not serialized, so they hold only the
            // values this account processed itself.
            this.stAcc.appendFrom(is);
            this.faAcc.readResult(is);
            this.maAcc.readResult(is);
            this.gaAcc.readResult(is);
            this.daAcc.readResult(is);
            this.chAcc.readResult(is);
        }
    }
}
