package com.garnolor.dqc.tasks.identify.matcher.config;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IDotSourceProvider;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.ExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.identify.matcher.runtime.MatchingMeasuresRuntime;

import java.util.HashSet;
import java.util.Set;

/**
 * A configuration of matching measures. Also holds list of matching measures to be used in single {@link MatchingRule}.
 */
public class MatchingMeasures {

    /**
     * Names under which the first record, the second record and the computed measures are visible
     * to expressions.
     */
    private final String dsn1;
    private final String dsn2;
    private final String dsnMeasure;


    private IRecordFormat fmt1;
    private IRecordFormat fmt2;

    /**
     * Starts dirty, so the first call to ensure() builds the format, provider and compiler.
     */
    private boolean dirty = true;
    /**
     * One lazily built compiler per measure; setDirty() reallocates it to the current measure
     * count.
     */
    private IExpressionCompiler[] compilers;

    private IExpressionCompiler matchingRulesCompiler;

    private IDotSourceProvider measureDsp;
    private IRecordFormat measureFormat;

    private MatchingMeasure[] measures = new MatchingMeasure[0];

    /**
     * Default constructor with DSN names "pivot/center", "candidate/slave". Don't use this constructor unless you know what you're doing.
     */
    public MatchingMeasures() {
        this("pivot/center", "candidate/slave");
    }

    /**
     * Constructor that allows to set the DSN names.
     *
     * @param dsn1 master object dsn
     * @param dsn2 slave object dsn
     */
    public MatchingMeasures(String dsn1, String dsn2) {
        this(dsn1, dsn2, "measures");
    }

    /**
     * Constructor that allows to set the DSN names.
     *
     * @param dsn1       master record dsn
     * @param dsn2       slave record dsn
     * @param dsnMeasure measures DSN
     */
    public MatchingMeasures(String dsn1, String dsn2, String dsnMeasure) {
        this.dsn1 = dsn1;
        this.dsn2 = dsn2;
        this.dsnMeasure = dsnMeasure;
    }

    /**
     * The validation on the measures configuration.
     *
     * @param ctx  Validation context
     * @param path Configuration element path.
     */
    public void validate(IValidationContext ctx, PathContext path) {
        // Names are compared after trimming, so " a" and "a" count as duplicates; blank names are
        // skipped here.
        Set<String> names = new HashSet<>();
        MatchingMeasure[] ms = measures;
        for (int i = 0; i < ms.length; i++) {
            String name = StringUtil.trimToNull(ms[i].getName());
            if (name != null) {
                if (!names.add(name)) {
                    // Only the second and later occurrences of a name are reported, each at its
                    // own index.
                    ctx.addMessage(Severity.ERROR, "identify.mm_duplicit", new Object[]{name}, path.addIndex(i).addProperty("name").getPath());
                }
            }
        }
    }

    /**
     * Resets the config to use the proposed record format.
     *
     * @param newFormat New format used by both dsp1, dsp2
     */
    public void recordFormatChanged(IRecordFormat newFormat) {
        format1Changed(newFormat);
        format2Changed(newFormat);
    }

    /**
     * Resets the record1 format if the new one is different from the current record1 format.
     *
     * @param newFormat New first record format.
     */
    public void format1Changed(IRecordFormat newFormat) {
        // Compared by reference: an equal but different instance still marks the config dirty.
        if (newFormat != fmt1) {
            fmt1 = newFormat;
            setDirty();
        }
    }

    /**
     * Resets the record2 format if the new one is different from the current record2 format.
     *
     * @param newFormat New second record format.
     */
    public void format2Changed(IRecordFormat newFormat) {
        if (newFormat != fmt2) {
            fmt2 = newFormat;
            setDirty();
        }
    }

    /**
     * Marks the config as dirty (updated).
     */
    public void onPropertiesChanged() {
        setDirty();
    }

    /**
     * Marks the instance as dirty, needs rebuilding.
     * ensure needs to be called afterwards.
     */
    private void setDirty() {
        dirty = true;
        // compilers stays null until setDirty() runs, so getCompiler() must not be called before a
        // format change or onPropertiesChanged(). After setMeasures() the array can be shorter
        // than the measure list until setDirty() runs again.
        compilers = new IExpressionCompiler[measures.length];
    }

    /**
     * Returns parser compiler for specified measure.
     *
     * @param index measure index
     * @return parser
     */
    public IExpressionCompiler getCompiler(int index) {
        // Measure i is compiled against the measures before it only, so an expression can refer to
        // earlier measures but not to itself or later ones. For example, measure 2 sees the
        // columns of measures 0 and 1.
        if (compilers[index] == null) {
            compilers[index] = new ExpressionCompiler(createDsp(createFormat(index)));
        }
        return compilers[index];
    }

    /**
     * Returns parser compiler for whole matching.
     *
     * @return parser
     */
    public IExpressionCompiler getMatchingRulesCompiler() {
        ensure();
        return matchingRulesCompiler;
    }

    /**
     * Returns record format containing all valid measures.
     *
     * @return record format
     */
    public IRecordFormat getMeasureFormat() {
        ensure();
        return measureFormat;
    }

    /**
     * Returns dot source provider containing all valid measures.
     *
     * @return dot source provider
     */
    public IDotSourceProvider getMeasureDsp() {
        ensure();
        return measureDsp;
    }

    /**
     * Creates instance of measures runtime entity that computes measure values.
     *
     * @param ctx process context
     * @return measures runtime
     */
    public MatchingMeasuresRuntime createRuntime(IProcessContext ctx) {
        return new MatchingMeasuresRuntime(this, ctx);
    }

    /**
     * Ensures that underlying {@link DotSourceProvider} and {@link IRecordFormat} are up to date.
     */
    private void ensure() {
        if (!dirty) {
            return;
        }
        // The whole-rule format covers every measure, unlike the per-measure formats, which stop
        // before their own index.
        measureFormat = createFormat(measures.length);
        measureDsp = createDsp(measureFormat);
        matchingRulesCompiler = new ExpressionCompiler(measureDsp);
        dirty = false;
    }

    /**
     * Creates {@link IDotSourceProvider} used for computing measures
     *
     * @param measureFmt record format of {@link IDotSource} {@code measure}
     * @return dot source provider
     */
    private IDotSourceProvider createDsp(IRecordFormat measureFmt) {
        // Only the three named sources are registered, so expressions must use one of the names.
        return new DotSourceProvider(new IDotSource[]{
                DotSourceProvider.createBasicSource(dsn1, fmt1), // Note: never call dsp.addDefaultSource() here
                DotSourceProvider.createBasicSource(dsn2, fmt2), // i.e. $ shouldn't point to anything
                DotSourceProvider.createBasicSource(dsnMeasure, measureFmt)});
    }

    /**
     * Creates {@link IRecordFormat} for {@link IDotSource} {@code measure}
     *
     * @param toIndex excluded upper bound
     * @return record format
     */
    private IRecordFormat createFormat(int toIndex) {
        // Skips measures with a blank name or an expression that does not compile, so column
        // positions may not match measure indexes.
        StandardRecordFormat srf = new StandardRecordFormat();
        MatchingMeasure[] ms = measures;
        for (int i = 0; i < toIndex; i++) {
            String name = StringUtil.trimToNull(ms[i].getName());
            if (name != null) {
                IExpression e = ExpressionWrapper.safeCompile(ms[i].getExpression(), null);
                if (e != null) {
                    srf.addColumn(new ColumnInfo(e.getType(), name, AccessMode.RW));
                }
            }
        }
        // Locked so no further columns can be added to the returned format.
        srf.lock();
        return srf;
    }

    /**
     * Returns defined element matching measures.
     *
     * @return measures
     */
    public MatchingMeasure[] getMeasures() {
        return measures;
    }

    /**
     * Sets element matching measures.
     *
     * @param matchingMeasures measures
     */
    public void setMeasures(MatchingMeasure[] matchingMeasures) {
        // Null is replaced by an empty array so loops over the measures need no null check. This
        // does not mark the config dirty.
        this.measures = matchingMeasures == null ? new MatchingMeasure[0] : matchingMeasures;
    }
}
