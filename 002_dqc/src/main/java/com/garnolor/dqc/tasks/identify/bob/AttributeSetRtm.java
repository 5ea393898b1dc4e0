/*
 * Runs one attribute set over a group of records. processRecord filters each record by the
 * acceptance condition, tracks the best record under the selection-rule comparator and feeds
 * attribute accumulators. finishGroup then settles the best record and computes aggregates,
 * populateMerged and populateInstance write values, and reset prepares the next group. When
 * selection rules aggregate, accepted records are cached and ranked only after the rule aggregates
 * are computed. When any attribute is order-sensitive, records are buffered in a sorting store and
 * replayed in comparator order. The handler registers with the context so its stores are closed on
 * dispose.
 */
package com.garnolor.dqc.tasks.identify.bob;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.data.store.ObjectStore;
import com.garnolor.dqc.io.data.store.SortingObjectStore;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression;

import java.io.IOException;
import java.util.Comparator;
import java.util.Locale;

/**
 * Executable entity which processes the group of records and populates representative and instance
 * attributes defined in configuration.
 */
public class AttributeSetRtm implements IDisposableHandler {

    private final IExpression.IExpressionInstance expression;
    private final AttributeRtm[] instanceAttributes;
    private final AttributeRtm[] representativeAttributes;
    private final AggregatingOrderByRuntime obr;
    private final Comparator<IRecord> obComparator;
    /**
     * Set when selection rules contain aggregates: the comparator is then valid only after
     * obr.compute(), so records are cached rather than ranked immediately.
     */
    private final boolean needAccumulate;
    /**
     * Set when some attribute accumulator is order-sensitive, so attribute processing waits until
     * records are replayed sorted.
     */
    private final boolean needSorting;

    /**
     * Each store is null unless its flag is set; every use is guarded by that flag.
     */
    private final IObjectStore<IRecord> cache;
    private final IObjectStore<IRecord> sorter;

    /**
     * Lowest record under obComparator so far; finishGroup replaces it with a copy, and null means
     * no record was accepted.
     */
    private IRecord bestRecord = null;

    public AttributeSetRtm(final AttributeSetCfg cfg, final ISerializer<IRecord> rs, final IRecordFormat fmt,
                           final IRecordFormat outFmt, final Locale defaultLocale, final IProcessContext ctx, final IPerformanceSettings ps) {
        boolean ns = false;
        AttributeCfg[] attrs = cfg.getInstanceAttributes();
        this.instanceAttributes = new AttributeRtm[attrs.length];
        for (int i = 0; i < attrs.length; i++) {
            this.instanceAttributes[i] = new AttributeRtm(attrs[i], fmt, ctx);
            // Once one attribute needs sorting, the rest are still built but no longer queried.
            if (!ns) {
                ns = this.instanceAttributes[i].needSorting();
            }
        }
        attrs = cfg.getRepresentativeAttributes();
        this.representativeAttributes = new AttributeRtm[attrs.length];
        for (int i = 0; i < attrs.length; i++) {
            this.representativeAttributes[i] = new AttributeRtm(attrs[i], outFmt, ctx);
            if (!ns) {
                ns = this.representativeAttributes[i].needSorting();
            }
        }
        this.needSorting = ns;

        // A missing acceptance condition compiles to TRUE, so every record is accepted.
        expression = ExpressionWrapper.safeCompile(cfg.getAcceptanceCondition(), Literal.TRUE).createInstance(ctx);

        this.obr = new AggregatingOrderByRuntime(cfg.getSelectionRules(), defaultLocale, ctx);
        this.obComparator = obr.getRecordComparator();
        this.needAccumulate = this.obr.isAggregating();

        final ITemporaryFileProvider tfp = ctx.getFileSystem().getTemporaryFileProvider();

        this.cache = (this.needAccumulate) ? new ObjectStore<IRecord>(1000, rs, tfp) : null;
        // The sorter orders by the selection-rule comparator, so order-sensitive attributes see
        // records in the order that also decides the best record.
        this.sorter = (this.needSorting) ? new SortingObjectStore<IRecord>(1000, 10, obComparator, rs, ps, tfp) : null;

        ctx.addDisposableHandler(this);
    }

    /**
     * @return true if configuration of this instance contains instance-attribute definitions
     */
    public boolean hasInstanceAttributes() {
        return this.instanceAttributes.length > 0;
    }

    /**
     * Process given input record
     * 
     * @param rec record to process
     * @throws IOException on error
     */

    public void processRecord(final IRecord rec) throws IOException {
        final IRecord[] recA = { rec };
        // Anything but Boolean.TRUE, including null, rejects the record, which then reaches no
        // accumulator, cache or sorter.
        if (!Boolean.TRUE.equals(this.expression.evaluate(recA))) {
            return;
        }
        // Aggregating rules cannot rank a record yet, so the rule accumulators take it and the
        // cache keeps it for ranking in finishGroup.
        if (this.needAccumulate) {
            obr.accumulate(recA);
            this.cache.write(rec);
        } else {
            updateBest(rec);
        }
        if (needSorting) {
            this.sorter.write(rec);
        } else {
            processAttributes(this.instanceAttributes, recA);
            processAttributes(this.representativeAttributes, recA);
        }
    }

    private void updateBest(final IRecord rec) {
        // A record replaces the best only when strictly better; when compare returns 0 the earlier
        // record stays.
        if (this.bestRecord == null || obComparator.compare(bestRecord, rec) > 0) {
            this.bestRecord = rec;
        }
    }

    /**
     * Closes the input phase and calculates output records. Output records can be obtained after
     * {@link #populateMerged(IRecord)} or {@link #populateInstance(IRecord, IRecord)} methods.
     * 
     * @throws IOException on error
     */
    public void finishGroup() throws IOException {
        if (this.needAccumulate) {
            this.obr.compute();
            // Rewinding and reading until null replays cached records in write order; the reset
            // afterwards empties the cache for the next group.
            this.cache.rewind();
            IRecord rec;
            while ((rec = this.cache.read()) != null) {
                updateBest(rec);
            }
            this.cache.reset();
        }
        if (bestRecord != null) {
            // The copy keeps the best record's values apart from the record object read from the
            // store or passed in.
            bestRecord = bestRecord.createCopy();
        }
        if (needSorting) {
            this.sorter.rewind();
            // One reused array carries each replayed record, like the one-element array in
            // processRecord.
            final IRecord[] recA = new IRecord[1];
            while ((recA[0] = this.sorter.read()) != null) {
                processAttributes(this.instanceAttributes, recA);
                processAttributes(this.representativeAttributes, recA);
            }
            this.sorter.reset();
        }
        // Runs after any replay so the aggregates cover every accepted record of the group.
        computeAttributes(this.instanceAttributes);
        computeAttributes(this.representativeAttributes);
    }

    private void processAttributes(final AttributeRtm[] attrs, final IRecord[] recA) {
        for (int i = 0; i < attrs.length; i++) {
            attrs[i].process(recA);
        }
    }

    private void computeAttributes(final AttributeRtm[] attrs) {
        for (int i = 0; i < attrs.length; i++) {
            attrs[i].compute();
        }
    }

    /**
     * Populates attributes into representative record
     * 
     * @param merged representative record
     */
    public void populateMerged(IRecord merged) {
        // Representative attributes see the best record in both slots; with no best record their
        // not-found expressions get an empty array.
        populate(representativeAttributes, merged, new IRecord[] { bestRecord, bestRecord }, new IRecord[0]);
    }

    /**
     * Populates instance attributes into given record
     * 
     * @param instance instance record
     * @param grpRec group record
     */

    public void populateInstance(final IRecord instance, final IRecord grpRec) {
        // Instance attributes see best, instance and group record in that order, while the
        // not-found expression sees only instance and group.
        populate(instanceAttributes, instance, new IRecord[] { bestRecord, instance, grpRec },
                new IRecord[] { instance, grpRec });
    }

    private void populate(final AttributeRtm[] attrs, final IRecord target, final IRecord[] sourceA,
                          final IRecord[] nmSourceA) {
        // Decided per group: if no record passed the acceptance condition, each attribute writes
        // only its not-found value, if it has one; otherwise every attribute evaluates its
        // expression.
        if (bestRecord == null) {
            for (int i = 0; i < attrs.length; i++) {
                attrs[i].storeNonMatched(nmSourceA, target);
            }
        } else {
            for (int i = 0; i < attrs.length; i++) {
                attrs[i].storeBest(sourceA, target);
            }
        }
    }

    /**
     * Resets state of this handler
     * 
     * @throws IOException on error
     */
    public void reset() throws IOException {
        // Clears rule accumulators, both stores, attribute accumulators and the best record;
        // finishGroup clears none of the attribute state, so this must run between groups.
        if (needAccumulate) {
            this.obr.reset();
            this.cache.reset();
        }
        if (needSorting) {
            sorter.reset();
        }
        for (int i = 0; i < representativeAttributes.length; i++) {
            representativeAttributes[i].reset();
        }
        for (int i = 0; i < instanceAttributes.length; i++) {
            instanceAttributes[i].reset();
        }
        bestRecord = null;
    }

    @Override
    public void dispose() throws IOException {
        // Closes only the stores that were created.
        if (needAccumulate) {
            this.cache.close();
        }
        if (needSorting) {
            this.sorter.close();
        }
    }
}
