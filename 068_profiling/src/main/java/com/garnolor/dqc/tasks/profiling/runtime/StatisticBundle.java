/*
 * Builds, from a standard-statistics config and a value type, an ordered list of statistic
 * descriptors, then turns that list into a single-pass process or a map-reduce account that passes
 * every call on to one child per descriptor. The constructor fills the descriptor array once.
 * createProcess and createAccount can then be called many times, and each call builds its children
 * again from the same descriptors through StatisticType, using the bundle's value type and value
 * strategy. The children's results are gathered in descriptor order, with nulls skipped, into one
 * StatisticBundleResult. needSort and canDrillDown tell callers how values must be fed in.
 */
package com.garnolor.dqc.tasks.profiling.runtime;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.tasks.profiling.common.IDrillDownScorer;
import com.garnolor.dqc.tasks.profiling.common.IDrillDownScorerBinding;
import com.garnolor.dqc.tasks.profiling.common.IProfilingMapReduceAccount;
import com.garnolor.dqc.tasks.profiling.config.ProfiledData;
import com.garnolor.dqc.tasks.profiling.domain.ml.BusinessDomainAnalysisStatHelper;
import com.garnolor.dqc.tasks.profiling.result.StatisticBundleResult;
import com.garnolor.dqc.tasks.profiling.result.StatisticResult;
import com.garnolor.dqc.tasks.profiling.statistics.IParametrizedStatistic;
import com.garnolor.dqc.tasks.profiling.statistics.IStatisticProcess;
import com.garnolor.dqc.tasks.profiling.statistics.IStringParametrizedStatistic;
import com.garnolor.dqc.tasks.profiling.statistics.StatisticType;
import com.garnolor.profiling.api.IValueStrategy;
import com.garnolor.profiling.results.storage.IProfilingResultWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * StatisticBundle is a container for building {@link IStatisticProcess} and {@link IProfilingMapReduceAccount}.
 */
public class StatisticBundle {
    /** Type of processed value */
    private final RuntimeDataType valueType;
    /** Value strategy used for generating statistic */
    private final IValueStrategy valueStrategy;
    /** Calculated types of statistic */
    private final StatisticItem[] statistics;
    /** Analyze business domain */
    private final boolean analyseBusinessDomain;

    /**
     * Create bundle for given stats
     *
     * @param cfg           statistic config
     * @param valueType     type of value
     * @param valueStrategy value strategy
     */
    public StatisticBundle(ProfiledData.StandardStatistics cfg, RuntimeDataType valueType, IValueStrategy valueStrategy, boolean analyseBusinessDomain) {
        this.valueType = valueType;
        this.valueStrategy = valueStrategy;
        this.analyseBusinessDomain = analyseBusinessDomain;
        // Runs last because createStatistics reads the analyseBusinessDomain field, which must
        // already be set; moving this line above it would always leave out the word and sequence
        // statistics.
        statistics = createStatistics(cfg, valueType);
    }

    /**
     * Returns whether any of statistics need to have values sorted.
     *
     * @return true if at least one statistic need values sorted
     */
    public boolean needSort() {
        // Stops at the first descriptor whose type needs sorted input; a bundle with no supported
        // statistics returns false.
        for (int i = 0; i < statistics.length; i++) {
            if (statistics[i].type.needSorting()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns whether any of statistics supports drill down
     *
     * @return true if at least one statistic supports drill down
     */
    public boolean canDrillDown() {
        // Same short-circuit scan as needSort, checking drill-down support instead; returns false
        // for an empty descriptor array.
        for (int i = 0; i < statistics.length; i++) {
            if (statistics[i].type.canDrillDown()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Create {@link IStatisticProcess} from this statistic bundle
     *
     * @return new statistic process
     */
    public IStatisticProcess<StatisticBundleResult> createProcess() {
        // The descriptor array is shared by every process built from this bundle; the process
        // itself holds its own children, one per descriptor.
        return new StatisticProcess(statistics);
    }

    /**
     * Create {@link IProfilingMapReduceAccount} from this statistic bundle
     *
     * @return new statistic account
     */
    public IProfilingMapReduceAccount<StatisticBundleResult> createAccount() {
        // Descriptors whose type yields no account are dropped inside StatisticBundleAccount, so
        // an account may have fewer children than this bundle has descriptors.
        return new StatisticBundleAccount(statistics);
    }

    /**
     * Create item array of statistics for given config. The array of items can be used for all following statistic processes
     *
     * @param cfg       statistic config
     * @param valueType type of value
     * @return array of statistic items
     */
    private StatisticItem[] createStatistics(ProfiledData.StandardStatistics cfg, RuntimeDataType valueType) {
        // The order of additions fixes the order of children, results and serialized account data,
        // so writeTo and appendFrom only line up when both sides were built from the same config
        // and value type.
        List<StatisticItem> out = new ArrayList<>();
        // These three counts are requested even when cfg.isCalculate() is false, though each is
        // still kept only if its type supports the value type.
        addStatistic(out, valueType, StatisticType.COUNT);
        addStatistic(out, valueType, StatisticType.COUNT_NULLS);
        addStatistic(out, valueType, StatisticType.COUNT_NOT_NULLS);
        if (cfg.isCalculate()) {
            // The extremes setting becomes the int parameter of both items; for example, extremes
            // 5 adds FIRST_X and LAST_X, each with param 5, while 0 or a negative value adds
            // neither.
            if (cfg.getExtremes() > 0) {
                addStatistic(out, valueType, StatisticType.FIRST_X, cfg.getExtremes());
                addStatistic(out, valueType, StatisticType.LAST_X, cfg.getExtremes());
            }
            if (cfg.getQuantiles() > 0) {
                // The quantile setting is passed on as the int parameter of a single QUANTILES
                // item.
                addStatistic(out, valueType, StatisticType.QUANTILES, cfg.getQuantiles());
            }
            // Each aggregate is offered to addStatistic separately, so for a given value type only
            // those whose type supports it end up in the array.
            if (cfg.isCalculateAggregated()) {
                addStatistic(out, valueType, StatisticType.DISTINCT);
                addStatistic(out, valueType, StatisticType.UNIQUE);
                addStatistic(out, valueType, StatisticType.MIN);
                addStatistic(out, valueType, StatisticType.MAX);
                addStatistic(out, valueType, StatisticType.MEDIAN);
                addStatistic(out, valueType, StatisticType.SUM);
                addStatistic(out, valueType, StatisticType.AVG);
                addStatistic(out, valueType, StatisticType.STD);
                addStatistic(out, valueType, StatisticType.VAR);
                addStatistic(out, valueType, StatisticType.MIN_POSITIVE_LENGTH);
                addStatistic(out, valueType, StatisticType.MIN_LENGTH);
                addStatistic(out, valueType, StatisticType.MAX_LENGTH);
                addStatistic(out, valueType, StatisticType.AVG_LENGTH);
                addStatistic(out, valueType, StatisticType.MEDIAN_LENGTH);

                // Word, character and sequence statistics need calculate, calculateAggregated and
                // the business-domain flag all to be true.
                if (analyseBusinessDomain) {
                    addStatistic(out, valueType, StatisticType.MAX_WORD_COUNT);
                    addStatistic(out, valueType, StatisticType.AVG_WORD_COUNT);
                    addStatistic(out, valueType, StatisticType.MIN_WORD_COUNT);
                    addStatistic(out, valueType, StatisticType.CONTAIN_SPECIAL_CHAR);
                    addStatistic(out, valueType, StatisticType.CONTAIN_DIGIT);
                    addStatistic(out, valueType, StatisticType.START_AT_CAPITAL);
                    addStatistic(out, valueType, StatisticType.START_AT_DIGIT);

                    // One START_AT_SEQUENCE item is added per entry of the helper array, with that
                    // entry as its string parameter; an array of three entries adds three items of
                    // the same type.
                    for (int i = 0; i < BusinessDomainAnalysisStatHelper.PARAM_START_AT.length; i++) {
                        addStatistic(out, valueType, StatisticType.START_AT_SEQUENCE, BusinessDomainAnalysisStatHelper.PARAM_START_AT[i]);
                    }

                    // Same pattern as above: one END_WITH_SEQUENCE item per helper entry.
                    for (int i = 0; i < BusinessDomainAnalysisStatHelper.PARAM_END_WITH.length; i++) {
                        addStatistic(out, valueType, StatisticType.END_WITH_SEQUENCE, BusinessDomainAnalysisStatHelper.PARAM_END_WITH[i]);
                    }

                    // Same pattern again: one CONTAIN_SEQUENCE item per helper entry.
                    for (int i = 0; i < BusinessDomainAnalysisStatHelper.PARAM_CONTAIN.length; i++) {
                        addStatistic(out, valueType, StatisticType.CONTAIN_SEQUENCE, BusinessDomainAnalysisStatHelper.PARAM_CONTAIN[i]);
                    }
                }
            }
        }
        return out.toArray(new StatisticItem[out.size()]);
    }

    /**
     * Statistics without a parameter are stored with param 0 and a null string parameter.
     */
    private void addStatistic(Collection<StatisticItem> col, RuntimeDataType valueType, StatisticType type) {
        addStatistic(col, valueType, type, 0, null);
    }

    private void addStatistic(Collection<StatisticItem> col, RuntimeDataType valueType, StatisticType type, int param) {
        addStatistic(col, valueType, type, param, null);
    }

    private void addStatistic(Collection<StatisticItem> col, RuntimeDataType valueType, StatisticType type, String stringParam) {
        addStatistic(col, valueType, type, 0, stringParam);
    }

    /**
     * The only filter for the whole list: a type that does not support the value type is left out
     * without any error.
     */
    private void addStatistic(Collection<StatisticItem> col, RuntimeDataType valueType, StatisticType type, int param, String stringParam) {
        if (type.supports(valueType)) {
            col.add(new StatisticItem(type, param, stringParam));
        }
    }

    /**
     * Item for basic statistic info
     */
    private class StatisticItem {
        /**
         * Each item holds both parameter kinds; only the one that matches the interface its
         * created process or account implements is applied, and the other stays 0 or null.
         */
        private final StatisticType type;
        private final int param;
        private final String stringParam;

        private StatisticItem(StatisticType type, int param, String stringParam) {
            this.type = type;
            this.param = param;
            this.stringParam = stringParam;
        }

        /**
         * As a non-static inner class, the item reads valueType and valueStrategy from its
         * enclosing bundle. The int parameter is checked first, so a process that implements both
         * interfaces gets only param.
         */
        private IStatisticProcess createProcess() {
            IStatisticProcess proc = type.createProcess(valueType, valueStrategy);
            if (proc instanceof IParametrizedStatistic) {
                ((IParametrizedStatistic) proc).setParam(param);
            } else if (proc instanceof IStringParametrizedStatistic) {
                ((IStringParametrizedStatistic) proc).setParam(stringParam);
            }
            return proc;
        }

        /**
         * Mirrors createProcess for accounts. The result may be null, and the bundle account's
         * constructor filters that case out.
         */
        private IProfilingMapReduceAccount createAccount() {
            IProfilingMapReduceAccount acc = type.createAccount(valueType, valueStrategy);
            if (acc instanceof IParametrizedStatistic) {
                ((IParametrizedStatistic) acc).setParam(param);
            } else if (acc instanceof IStringParametrizedStatistic) {
                ((IStringParametrizedStatistic) acc).setParam(stringParam);
            }
            return acc;
        }
    }

    /**
     * Process for generating default bundle statistics bundle
     */
    private static class StatisticProcess implements IStatisticProcess<StatisticBundleResult> {
        /** Child statistic processes */
        private final IStatisticProcess<StatisticResult>[] children;

        /**
         * Children keep descriptor order, one per descriptor at the same index.
         */
        private StatisticProcess(StatisticItem[] stats) {
            children = new IStatisticProcess[stats.length];
            for (int i = 0; i < children.length; i++) {
                children[i] = stats[i].createProcess();
            }
        }

        @Override
        public void processValueCount(Object value, long index, long count) {
            // Every child receives the same value, index and count, in descriptor order.
            for (int i = 0; i < children.length; i++) {
                children[i].processValueCount(value, index, count);
            }
        }

        @Override
        public void processValue(Object value) {
            // Each value is passed on unchanged to every child.
            for (int i = 0; i < children.length; i++) {
                children[i].processValue(value);
            }
        }

        @Override
        public void scoreDrillDown(IDrillDownScorerBinding ddBinding, IDrillDownScorer scorer, long index) {
            // Drill-down scoring is passed to all children with the same binding, scorer and
            // index.
            for (int i = 0; i < children.length; i++) {
                children[i].scoreDrillDown(ddBinding, scorer, index);
            }
        }

        @Override
        public StatisticBundleResult getResult(IProfilingResultWriter writer) throws IOException {
            // A child that returns null is skipped; for example, five children with two null
            // results give a bundle of three results.
            Collection<StatisticResult> out = new ArrayList<StatisticResult>(children.length);
            for (int i = 0; i < children.length; i++) {
                StatisticResult pr = children[i].getResult(writer);
                if (pr != null) {
                    out.add(pr);
                }
            }
            return new StatisticBundleResult(out.toArray(new StatisticResult[out.size()]));
        }

        @Override
        public void reset() {
            // Resets every child so the process can be reused without building it again.
            for (int i = 0; i < children.length; i++) {
                children[i].reset();
            }
        }

        @Override
        public void setCounts(long count, long countNotNulls) {
            // Total and non-null counts are passed to every child before results are read.
            for (int i = 0; i < children.length; i++) {
                children[i].setCounts(count, countNotNulls);
            }
        }
    }

    /**
     * Account for calculating default bundle statistics bundle
     */
    private static class StatisticBundleAccount implements IProfilingMapReduceAccount<StatisticBundleResult> {
        /** Child statistic accounts */
        private IProfilingMapReduceAccount<StatisticResult>[] children;

        private StatisticBundleAccount(StatisticItem[] stats) {
            // Only non-null accounts are kept, so the children array can be shorter than stats.
            Collection<IProfilingMapReduceAccount<StatisticResult>> accs = new ArrayList<IProfilingMapReduceAccount<StatisticResult>>(stats.length);
            for (StatisticItem stat : stats) {
                IProfilingMapReduceAccount<StatisticResult> acc = stat.createAccount();
                if (acc != null) {
                    accs.add(acc);
                }
            }
            children = accs.toArray(new IProfilingMapReduceAccount[accs.size()]);
        }


        @Override
        public void reset() {
            // Clears every child account's accumulated state.
            for (IProfilingMapReduceAccount<StatisticResult> acc : children) {
                acc.reset();
            }
        }

        @Override
        public void accountNulls(long nulls) {
            // The same null count is added to every child account.
            for (IProfilingMapReduceAccount<StatisticResult> acc : children) {
                acc.accountNulls(nulls);
            }
        }

        @Override
        public void account(Object value, long freq) {
            // Each value and its frequency go to every child account.
            for (IProfilingMapReduceAccount<StatisticResult> acc : children) {
                acc.account(value, freq);
            }
        }

        @Override
        public void writeTo(OutputStream out) throws IOException {
            // Children write one after another into the same stream, and nothing here marks where
            // one ends. appendFrom therefore has to read with the same children in the same order.
            for (IProfilingMapReduceAccount<StatisticResult> acc : children) {
                acc.writeTo(out);
            }
        }

        @Override
        public void appendFrom(InputStream inp) throws IOException {
            // Reads back in the order that writeTo used, with each child consuming its own part of
            // the stream.
            for (IProfilingMapReduceAccount<StatisticResult> acc : children) {
                acc.appendFrom(inp);
            }
        }

        @Override
        public StatisticBundleResult getResult(IProfilingResultWriter writer) throws IOException {
            // Null child results are dropped, the same as in the process variant.
            Collection<StatisticResult> out = new ArrayList<StatisticResult>(children.length);
            for (int i = 0; i < children.length; i++) {
                StatisticResult pr = children[i].getResult(writer);
                if (pr != null) {
                    out.add(pr);
                }
            }
            return new StatisticBundleResult(out.toArray(new StatisticResult[out.size()]));
        }

    }
}
