/*
 * Wraps a core source provider and turns each core source it returns into a new DotSourceApi.
 * Lookups for the default source or a named source give null when the core provider returns null,
 * so repeated calls return distinct wrapper objects.
 */
package com.garnolor.dqc.api.internal.expressions;

import com.garnolor.dqc.api.model.IDotSourceApi;
import com.garnolor.dqc.api.model.IDotSourceProviderApi;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IDotSourceProvider;

public class DotSourceProviderApi implements IDotSourceProviderApi {

    private IDotSourceProvider coreDsp;

    public DotSourceProviderApi(IDotSourceProvider dsp) {
        this.coreDsp = dsp;
    }

    @Override
    public IDotSourceApi getDefaultSource() {
        IDotSource coreDs = coreDsp.getDefaultSource();

        if (coreDs == null) {
            return null;
        }

        return new DotSourceApi(coreDs);
    }

    @Override
    public IDotSourceApi getSource(String sourceName) {
        IDotSource coreDs = coreDsp.getSource(sourceName);

        if (coreDs == null) {
            return null;
        }

        return new DotSourceApi(coreDs);
    }

    @Override
    public IDotSourceApi[] getSources() {

        // Maps the core array index for index; a null element would reach DotSourceApi's
        // constructor, which asserts its argument is not null.
        IDotSource[] coreDss = coreDsp.getSources();
        IDotSourceApi[] apiDss = new IDotSourceApi[coreDss.length];

        for (int i = 0; i < apiDss.length; i++) {
            apiDss[i] = new DotSourceApi(coreDss[i]);
        }

        return apiDss;
    }
}
