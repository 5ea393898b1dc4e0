/*
 * Exposes the provider's default dot source under the name "in" as a read-only input: acceptsValue
 * always returns false, so the source never takes a value, and setValue leaves the record
 * untouched.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.ds;

import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IDotSourceProvider;
import com.garnolor.dqc.model.elements.data.IRecord;

/**
 *
 * creates input dot source
 */
public class InSource extends Source {

    public static final String IN = "in";

    private final IDotSourceProvider dsp;


    public InSource(IDotSourceProvider dsp) {

        this.dsp = dsp;
    }

    /**
     * Reuses the provider's default source as it is, so the columns come from that source rather
     * than from a format built here.
     */
    protected IDotSource createDotSource() {
        return dsp.getDefaultSource();
    }

    public String getName() {
        return IN;
    }

    public void setValue(IRecord rec, Object value) {
        return;
    }

    public boolean acceptsValue(Object value) {
        return false;
    }

}
