/*
 * Exposes a core data source through the API. The source name passes through, and each
 * getRecordFormat call wraps the core format in a new RecordFormatApi. The package-private
 * accessor lets other classes in this package reach the core source.
 */
package com.garnolor.dqc.api.internal.expressions;

import com.garnolor.dqc.api.internal.model.RecordFormatApi;
import com.garnolor.dqc.api.model.IDotSourceApi;
import com.garnolor.dqc.api.model.IRecordFormatApi;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IRecordFormat;

public class DotSourceApi implements IDotSourceApi {

    private final IDotSource coreDs;

    DotSourceApi(IDotSource coreDs) {
        AssertUtil.assertNotNull(coreDs, "Core IDotSource can't be null");
        this.coreDs = coreDs;
    }

    @Override
    public IRecordFormatApi getRecordFormat() {
        IRecordFormat coreRf = coreDs.getRecordFormat();

        // A source without a record format yields null rather than a wrapper.
        if (coreRf == null) {
            return null;
        }
        return new RecordFormatApi(coreRf);
    }

    @Override
    public String getSourceIdentificationName() {
        return coreDs.getSourceIdentificationName();
    }

    IDotSource getCoreDotSource() {
        return coreDs;
    }
}
