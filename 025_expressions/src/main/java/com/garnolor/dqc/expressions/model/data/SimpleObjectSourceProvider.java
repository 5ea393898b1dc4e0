/*
 * Serves sources from an array given at construction and finds them by name with a linear scan. A
 * source with a null name is the default, and looking up a null name returns it.
 */
package com.garnolor.dqc.expressions.model.data;

import com.garnolor.dqc.commons.util.ArrayUtil;

public class SimpleObjectSourceProvider implements IObjectSourceProvider {

    private final IObjectSource[] sources;
    private final int defaultSourceIndex;

    public SimpleObjectSourceProvider(IObjectSource[] sources) {
        this.sources = ArrayUtil.cloneArray(sources);
        int dsi = -1;
        // At most one unnamed source is allowed, so two sources with null names throw.
        for (int i=0; i<sources.length; i++) {
            if (sources[i].getSourceIdentificationName() == null) {
                if (dsi < 0) {
                    dsi = i;
                } else {
                    throw new IllegalArgumentException("Cannot have more than one default source");
                }
            }
        }
        // Stays -1 when every source has a name, so getDefaultSource and lookups with a null name
        // then return null.
        defaultSourceIndex = dsi;
    }

    @Override
    public IObjectSource getDefaultSource() {
        return defaultSourceIndex < 0 ? null : sources[defaultSourceIndex];
    }

    @Override
    public IObjectSource getSource(String name) {
        final int idx = getSourceOrder(name);
        return idx < 0 ? null : sources[idx];
    }

    @Override
    public int getSourceOrder(String name) {
        if (name == null) {
            return defaultSourceIndex;
        } else {
            for (int i=0; i<sources.length; i++) {
                // Names are compared with equals and the first match wins; unnamed sources never
                // match a non-null name.
                if (name.equals(sources[i].getSourceIdentificationName())) {
                    return i;
                }
            }
            return -1;
        }
    }

    @Override
    public IObjectSource[] getSources() {
        return sources;
    }
}
