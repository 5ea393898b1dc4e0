package com.garnolor.dqc.tasks.analysis.statistics;

import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.ValueList;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.LocaleUtil;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepPoint;

import java.util.Locale;

/**
 * Statistics algorithm - for every statistic defined by expression creates several defined metrics, some of them over
 * all the values of a column (average, median etc.), some over grouped values (top ten etc.).<p>
 * See {@link com.garnolor.dqc.tasks.analysis.statistics.colstats.IColumnStatistic} for more information about concrete
 * column statistics.
 */
@Algorithm(smallIcon = "icons/StatisticsAlgorithm.small.png",
        largeIcon = "icons/StatisticsAlgorithm.large.png",
        category = @AlgorithmCategory("category.analyze"))
public class StatisticsAlgorithm extends ComplexStepConfigBase implements IMRStepPoint {

    /** Name of the column with statistic name. */
    public final static String STAT_NAME = "stat_name";
    /** Name of the column with statistic result. */
    public final static String STAT_RESULT = "stat_result";
    /** Name of the column with statistic distinction. */
    public final static String STAT_DISTINCTION = "stat_distinction";

    /** Input run-time endpoint. */
    final EndPoint in;
    /** Output records run-time endpoint. */
    final EndPoint outRec;
    /** Output statistics run-time end point.  */
    final EndPoint outStat;

    private Statistic[] statistics;
    private String defaultLocale;
    private String statName;
    private String statDistinction;

    public StatisticsAlgorithm() {
        // The code passed to the superclass is kept exactly as it is.
        super("ER0Bobmztjt");
        in = new EndPoint(this, "in", true, false, 1);
        in.addRecordFormatListener(new InListener());
        outRec = new EndPoint(this, "out_rec", false, false, 0);
        // The statistics output has a fixed, locked format of three string columns: name, result
        // and distinction.
        outStat = new EndPoint(this, "out_stat", false, false, 1);
        StandardRecordFormat statFmt = new StandardRecordFormat();
        statFmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, STAT_NAME, AccessMode.RW));
        statFmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, STAT_RESULT, AccessMode.RW));
        statFmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, STAT_DISTINCTION, AccessMode.RW));
        statFmt.lock();
        outStat.setRecordFormat(statFmt);
        statistics = new Statistic[0];
        // en_US is the default used when no default locale is configured.
        defaultLocale = "en_US";
    }

    /**
     * Create {@link StatisticsAlgorithmInstance} instance that contains all statistics run-time.
     * @param epm encapsulates actual read/write end-points
     * @param context defines were to take parameters
     * @return instantiated statistics algorithm
     */
    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) {
        IQueueOutputEndpoint inEp = findOutQueue(in, epm);
        IQueueInputEndpoint outEpStat = findInQueue(outStat, epm, true);
        IQueueInputEndpoint outEpRec = findInQueue(outRec, epm, false);
        StatisticRtm[] stats = new StatisticRtm[statistics.length];
        // The default locale is resolved once and shared by all statistics; a statistic's own
        // locale, if set, overrides it only for that statistic.
        Locale locale = LocaleUtil.getLocale(defaultLocale);
        for (int i = 0; i < stats.length; i++) {
            // Runtimes are built in configuration order, which is the order their results are
            // produced.
            stats[i] = statistics[i].createRuntime(locale, context);
        }
        return new StatisticsAlgorithmInstance(inEp, outEpStat, outEpRec, this, stats,
                context.getMonitoringSupport(), context.getProcessContext());
    }

    @Override
    public EndPoint[] getEndpoints() {
        return new EndPoint[] { in, outStat, outRec };
    }

    /** Listener that help pass metadata between in and out_rec. */
    private class InListener implements IRecordFormatListener {

        @Override
        public void recordFormatChanged(IRecordFormat oldValue, IRecordFormat newValue) {
            // out_rec passes input records on unchanged, so its format always matches the current
            // input format.
            outRec.setRecordFormat(newValue);
        }
    }

    /** Array of individual statistics on each column. */
    @DisplayName("label.statistic")
    @Required
    public Statistic[] getStatistics() {
        return statistics;
    }

    public void setStatistics(Statistic[] statistics) {
        // A null array becomes an empty one, so createComplexStep can always iterate statistics.
        this.statistics = statistics == null ? new Statistic[0] : statistics;
    }

    /** Locale for the generated text. Full name, e.g. en_US. */
    @Required
    @DisplayName("label.default-locale")
    @ValueList(source = "com.garnolor.dqc.commons.util.LocaleUtil.getAvailableLocales")
    public String getDefaultLocale() {
        return defaultLocale;
    }

    public void setDefaultLocale(String defaultLocale) {
        this.defaultLocale = defaultLocale;
    }
    
    /** Field that should store statistic name. */
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    public String getStatName() {
        return statName;
    }

    public void setStatName(String statName) {
        this.statName = statName;
    }

    /** Field that should store statistic distinction. */
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    public String getStatDistinction() {
        return statDistinction;
    }

    public void setStatDistinction(String statDistinction) {
        this.statDistinction = statDistinction;
    }

}
