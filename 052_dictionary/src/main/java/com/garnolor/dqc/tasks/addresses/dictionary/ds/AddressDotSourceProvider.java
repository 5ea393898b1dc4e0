/*
 * Builds a named, ordered catalogue of the data sources used in address evaluation, on top of a
 * parent provider whose default source stands in for the source named "in". A subclass supplies
 * its Source objects through getArraySources and must call init once its own fields are ready.
 * init then fills the lookup by identification name (with an order number), the array returned by
 * getSources, and the lookup of Source objects by name.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.ds;

import com.garnolor.dqc.addresses.commons.model.etalon.ReferenceDataDefinition;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IDotSourceProvider;

import java.util.HashMap;
import java.util.Map;

public abstract class AddressDotSourceProvider implements IDotSourceProvider {

    protected final ReferenceDataDefinition etalon;
    private Source[] sources;
    private final IDotSource defaultDotSource;
    private final Map dotSourceMap;
    private IDotSource[] dotSourceArray;
    private final Map addressSourceMap;

    public AddressDotSourceProvider(IDotSourceProvider dsp, ReferenceDataDefinition etalon) {
        this.etalon = etalon;
        this.defaultDotSource = dsp.getDefaultSource();
        dotSourceMap = new HashMap();
        addressSourceMap = new HashMap();
    }

    /**
     * Must run from the subclass constructor; sources is assigned first because getAddressSources,
     * used below, returns it.
     */
    protected void init(IDotSourceProvider dsp) {
        sources = getArraySources(dsp);
        for (int i = 0; i < sources.length; i++)
            addDotSource(sources[i].getName(), sources[i].getDotSource());
        dotSourceArray = getOrderedDotSourceArray(sources);

        // create source mapping
        Source[] sAry = getAddressSources();
        for (int i = 0; i < sAry.length; i++)
            addressSourceMap.put(sAry[i].getName(), sAry[i]);
    }

    abstract Source[] getArraySources(IDotSourceProvider dsp);

    /**
     * The order is the entry count before the insert, so the first source gets 0 and the second 1;
     * a repeated identification name replaces the older entry and takes the current count as its
     * order.
     */
    private void addDotSource(String name, IDotSource dotSource) {
        if (name.equals("in"))
            dotSource = defaultDotSource;
        int order = dotSourceMap.size();
        dotSourceMap.put(dotSource.getSourceIdentificationName(), new DotSourceEntry(dotSource, order));
    }

    private IDotSource[] getOrderedDotSourceArray(Source[] sources) {
        IDotSource[] dsa = new IDotSource[sources.length];
        for (int i = 0; i < sources.length; i++)
            dsa[i] = sources[i].getDotSource();
        return dsa;
    }

    public IDotSource getDefaultSource() {
        return defaultDotSource;
    }

    /**
     * Looks up by the source's identification name, not by Source.getName; unknown names give
     * null.
     */
    public IDotSource getSource(String name) {
        DotSourceEntry entry = (DotSourceEntry) dotSourceMap.get(name);
        if (entry != null)
            return entry.dotSource;
        else
            return null;
    }

    /**
     * Returns -1 for an unknown name, so callers can tell it apart from the first source's 0.
     */
    public int getSourceOrder(String name) {
        DotSourceEntry entry = (DotSourceEntry) dotSourceMap.get(name);
        if (entry != null)
            return entry.order;
        else
            return -1;
    }

    /**
     * Returns a copy so callers cannot reorder the provider's own array.
     */
    public IDotSource[] getSources() {
        return dotSourceArray.clone();
    }

    public Source[] getAddressSources() {
        return sources;
    }

    /**
     * Keyed by Source.getName; null when no source has that name.
     */
    public Source getAddressSource(String name) {
        return (Source) addressSourceMap.get(name);
    }

    private static class DotSourceEntry {
        private final IDotSource dotSource;
        private final int order;

        public DotSourceEntry(IDotSource dotSource, int order) {
            this.dotSource = dotSource;
            this.order = order;
        }
    }
}
