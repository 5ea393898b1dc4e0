/*
 * Evaluates one statistic's expression on each input record, converts the value to an internal
 * comparable form, and hands it to every column statistic in a first pass. The same values are
 * also written to a sorted frequency structure, and string lengths to a separate length frequency,
 * when some statistic needs further passes. process() then replays those frequencies once per
 * required iteration, and getResult gathers the result beans of all column statistics. A run goes
 * preprocessRow for every record, then process, then getResult; reset clears everything for
 * another run, and dispose closes the frequency structures.
 */
package com.garnolor.dqc.tasks.analysis.statistics;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.monitoring.IProgresMonitorSupport;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.LocaleUtil;
import com.garnolor.dqc.commons.util.TypedList;
import com.garnolor.dqc.commons.util.compare.ComparableComparator;
import com.garnolor.dqc.io.sorting.Frequency;
import com.garnolor.dqc.io.sorting.IFrequency;
import com.garnolor.dqc.io.sorting.StringFrequency;
import com.garnolor.dqc.model.elements.data.ColumnSerializerFactory;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.monitoring.ProgressMonitorUtil;
import com.garnolor.dqc.tasks.analysis.common.convert.ConvertStrategyFactory;
import com.garnolor.dqc.tasks.analysis.common.convert.IConvertStrategy;
import com.garnolor.dqc.tasks.analysis.frequency.IntFrequency;
import com.garnolor.dqc.tasks.analysis.statistics.colstats.IColumnStatistic;
import com.garnolor.dqc.tasks.analysis.statistics.colstats.StrlenColumnStatistic;
import com.garnolor.dqc.tasks.analysis.statistics.results.ResultBean;

import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Runtime of one particular statistic.
 */
public class StatisticRtm implements IProgresMonitorSupport, IDisposableHandler {


    private final RuntimeDataType columnType;
    private final IColumnStatistic[] columnStatistics;
    private final IExpression.IExpressionInstance expressionInstance; //the expression
    private final IConvertStrategy convertStrategy; //strategy for conversion expression to usable format
    private final Locale locale;

    /**
     * Column statistics with a nonzero iteration count, split in two: strlen statistics read the
     * length frequency, all others read the value frequency.
     */
    private final IColumnStatistic[] iteratingStatistics;
    private final IColumnStatistic[] iteratingStrlenStatistics;

    /**
     * Each frequency stays null when its group of iterating statistics is empty, which is why
     * reset, preprocessRow and dispose null-check them.
     */
    private IFrequency freq;
    private IntFrequency strlenFreq; //frequency of string lengths

    public StatisticRtm(IExpression expr, IColumnStatistic[] colStat, Locale locale, IAlgorithmContext ctx) {
        IProcessContext pc = ctx.getProcessContext();
        this.expressionInstance = expr.createInstance(pc);
        this.columnType = expr.getType();
        this.columnStatistics = colStat;
        this.convertStrategy = ConvertStrategyFactory.getConvertStrategy(this.columnType);
        this.locale = locale;
        this.iteratingStatistics = getIteratingStatistics();
        this.iteratingStrlenStatistics = getIteratingStrlenStatistics();
        RuntimeDataType ict = this.convertStrategy.internalType();
        ITemporaryFileProvider tfp = pc.getFileSystem().getTemporaryFileProvider();
        // The value frequency is built only when a non-strlen statistic iterates, so its sorting
        // and temporary-file cost is skipped otherwise.
        if (this.iteratingStatistics.length > 0) { //create the frequency
            Comparator comp;
            // Ordering follows the converted internal type: strings are ordered by the collator
            // for this statistic's locale, other values by their natural Comparable order.
            if (ict.isString()) {
                comp = LocaleUtil.createCollator(locale);
            } else {
                comp = ComparableComparator.INSTANCE;
            }
            // A Collator selects the string-specific frequency; otherwise a generic frequency is
            // used with a serializer for the internal type, so it can write values to temporary
            // files.
            if (comp instanceof Collator) {
                this.freq = new StringFrequency((Collator) comp, ctx.getPerformanceSettings(), tfp);
            } else {
                ISerializer<Object> ser = ColumnSerializerFactory.getSerializer(ict);
                this.freq = new Frequency(comp, ser, ctx.getPerformanceSettings(), tfp);
            }
        }
        // Built only when a strlen statistic iterates; it holds integer lengths, not values.
        if (this.iteratingStrlenStatistics.length > 0) { //create the string length frequency
            this.strlenFreq = new IntFrequency(200, ctx.getPerformanceSettings(), tfp);
        }
        // Registering with the process context makes dispose() run there, closing the frequencies
        // and their temporary files.
        pc.addDisposableHandler(this);
    }

    @Override
    public void dispose() throws Exception {
        if (freq != null) {
            freq.close();
        }
        if (strlenFreq != null) {
            strlenFreq.close();
        }
    }

    @Override
    public void initProgressMonitoring(IProgressMonitor monitor, long estimatedTotal) {
        ProgressMonitorUtil.initProgressMonitoring(freq, monitor, estimatedTotal);
        ProgressMonitorUtil.initProgressMonitoring(strlenFreq, monitor, estimatedTotal);
    }

    /**
     * Resets this statistic, prepares to start the next run, reinitializes all substructures and everything related to collecting
     * the statistics.
     * @throws IOException in case of I/O error at {@code freq} reset
     */
    public void reset() throws IOException {
        if (freq != null) freq.reset();
        if (strlenFreq != null) strlenFreq.reset();
        for (int i = 0; i < this.columnStatistics.length; i++) {
            this.columnStatistics[i].reset();
        }
    }

    /**
     * Preprocess (values) the given row.
     * @param inRec the processed row
     * @throws IOException in case of I/O error during preprocessing
     */
    public void preprocessRow(IRecord inRec) throws IOException {
        // The value is converted once and the same object, possibly null, goes to every statistic
        // and to the frequency.
        Comparable value = getConvertedValue(inRec);
        for (int i = 0; i < this.columnStatistics.length; i++) {
            this.columnStatistics[i].preprocessValue(value);
        }
        if (freq != null) {
            freq.write(value);
        }
        // The length frequency exists only for strlen statistics, so the internal value is read as
        // a String here; null values add no length.
        if (strlenFreq != null && value != null) {
            strlenFreq.write(((String) value).length());
        }
    }

    /**
     * the second run before the finish, executes all other iterating statistics
     * @throws IOException In case of I/O error during process
     */
    public void process() throws IOException {
        this.processIterations();
        this.processStrlenIterations();
    }

    /**
     * Creates results for this statistic, one record-one result bean.
     * @param statOutFmt result record format
     * @return results for this statistic
     */
    public ResultBean[] getResult(IRecordFormat statOutFmt) {
        TypedList<ResultBean> result = new TypedList<>(ResultBean.class);
        for (int i = 0; i < this.columnStatistics.length; i++) {
            // Each statistic gets the expression instance and the column's declared type, not the
            // internal converted type.
            ResultBean[] res = this.columnStatistics[i].getResult(this.expressionInstance, this.columnType);
            for (int j = 0; j < res.length; j++) {
                result.add(res[j]);
            }
        }
        return result.toArray();
    }

    /** Gets the value from input record and converts it to internal type. */
    private Comparable getConvertedValue(IRecord record) {
        Object value = expressionInstance.evaluate(new IRecord[] {record});
        return convertStrategy.toInternal(value);
    }

    /**
     * Same filter as getIteratingStatistics but keeping only strlen statistics, so each iterating
     * statistic lands in exactly one of the two arrays.
     */
    private IColumnStatistic[] getIteratingStrlenStatistics() {
        List<IColumnStatistic> out = new ArrayList<>(columnStatistics.length);
        for (int i = 0; i < columnStatistics.length; i++) {
            if (columnStatistics[i].getIterationsCount() != 0) { //the iterating
                if (!(columnStatistics[i] instanceof StrlenColumnStatistic)) continue;
                out.add(columnStatistics[i]);
            }
        }
        return out.toArray(new IColumnStatistic[out.size()]);
    }

    /**
     * Non-iterating statistics are left out; they finish with what preprocessValue gave them.
     */
    private IColumnStatistic[] getIteratingStatistics() {
        List<IColumnStatistic> out = new ArrayList<>(columnStatistics.length);
        for (int i = 0; i < columnStatistics.length; i++) {
            if (columnStatistics[i].getIterationsCount() != 0) { //the iterating
                if (columnStatistics[i] instanceof StrlenColumnStatistic) continue;
                out.add(columnStatistics[i]);
            }
        }
        return out.toArray(new IColumnStatistic[out.size()]);
    }

    /**
     * The number of passes is the largest iteration count. Each pass rewinds the frequency and
     * reads every distinct value once with its count; statistic j takes part in pass i only while
     * i is below its own count. For counts 1 and 3 there are three passes, and the first statistic
     * sees only pass 0.
     */
    private void processIterations() throws IOException {
        int iter = 0;
        for (int i = 0; i < iteratingStatistics.length; i++) {
            if (iteratingStatistics[i].getIterationsCount() > iter) {
                iter = iteratingStatistics[i].getIterationsCount();
            }
        }
        // With no iterating statistics the frequency was never created, so returning here keeps it
        // from being used while null.
        if (iter == 0) return;
        for (int i = 0; i < iter; i++) { //execute iterationCount loops

            freq.rewind();
            IFrequency.IItem fi;
            while ((fi = freq.read()) != null) {
                Object value = fi.getValue();
                long count = fi.getCount();
                for (int j = 0; j < iteratingStatistics.length; j++) {
                    if (i < iteratingStatistics[j].getIterationsCount()) {
                        iteratingStatistics[j].processValue(value, count, i);
                    }
                }
            }
        }
    }

    /**
     * Same pass scheme as processIterations, replaying distinct string lengths with their counts.
     */
    private void processStrlenIterations() throws IOException {
        int iter = 0;
        for (int i = 0; i < iteratingStrlenStatistics.length; i++) {
            if (iteratingStrlenStatistics[i].getIterationsCount() > iter) {
                iter = iteratingStrlenStatistics[i].getIterationsCount();
            }
        }
        if (iter == 0) return;
        // One-element array reused as an out-parameter: read returns the count and stores the
        // length in valA[0]; a negative count ends a pass.
        long[] valA = new long[1];
        for (int i = 0; i < iter; i++) { //execute iterationCount loops
            strlenFreq.rewind();
            long count;
            while ((count = strlenFreq.read(valA)) >= 0) {
                // The length is boxed as a Long, so strlen statistics receive Long values.
                Object val = new Long(valA[0]);
                for (int j = 0; j < iteratingStrlenStatistics.length; j++) {
                    if (i < iteratingStrlenStatistics[j].getIterationsCount()) {
                        iteratingStrlenStatistics[j].processValue(val, count, i);
                    }
                }
            }
        }
    }
}
