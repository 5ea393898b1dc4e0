/*
 * Describes the fixed, ordered list of sources that make up a record pack and translates source
 * names into positions or bindings. Positions are array indexes into this list, so every pack
 * built from the same format shares them.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation;

import com.garnolor.dqc.tasks.addresses.dictionary.ds.Source;

/**
 * Packing format used for proposer and scoring and other important steps.
 *
 */
public class RecordPackFormat {

    private final Source[] sources;

    public RecordPackFormat(Source[] sources) {
        this.sources = sources;
    }

    public Source[] getSources() {
        return sources;
    }

    /**
     * The name match is exact and case-sensitive, and the first match wins. When no source
     * matches, this returns null rather than throwing.
     */
    public RecordPack.RecordBinding createRecordBinding(String name) {
        for (int i=0; i < sources.length; i++) {
            if (sources[i].getName().equals(name)) {
                return new RecordPack.RecordBinding(i);
            }
        }
        return null;
    }

    /**
     * Throws when no source has this name.
     */
    public Source getSourceByName(String name) {
        for (int i=0; i<sources.length; ++i) {
            if (name.equals(sources[i].getName())) {
                return sources[i];
            }
        }
        throw new IllegalStateException("No such source: " + name);
    }

    /**
     * A null name falls back to the source called "in". A name that matches no source throws
     * instead of returning -1.
     */
    public int getSourcePositionByName(String name) {
        if (name == null) {
            name = "in";
        }
        for (int i=0; i<sources.length; ++i) {
            if (name.equals(sources[i].getName())) {
                return i;
            }
        }
        throw new IllegalStateException("CODE: no such source: "+name);
    }
}
