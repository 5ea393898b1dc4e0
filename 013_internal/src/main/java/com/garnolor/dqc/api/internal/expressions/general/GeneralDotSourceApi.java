/*
 * Exposes an IObjectSource of the general model as IDotSourceApi. It returns the source's
 * identification name and wraps the source's record format.
 */
package com.garnolor.dqc.api.internal.expressions.general;

import com.garnolor.dqc.api.model.IDotSourceApi;
import com.garnolor.dqc.api.model.IRecordFormatApi;
import com.garnolor.dqc.expressions.model.data.IObjectSource;

/**
 * <p>Implementation for dot source api interface, using delegate
 *  model object</p>
 *
 */
public final class GeneralDotSourceApi implements IDotSourceApi {

    private final IObjectSource delegate;

    /**
     * Api Constructor
     * @param delegate delegate
     */
    public GeneralDotSourceApi(IObjectSource delegate) {
        this.delegate = delegate;
    }

    @Override
    public String getSourceIdentificationName() {
        return delegate.getSourceIdentificationName();
    }

    /**
     * A new GeneralRecordFormatApi is created on every call, so repeated calls return distinct
     * wrappers around the same model format.
     */
    @Override
    public IRecordFormatApi getRecordFormat() {
        return new GeneralRecordFormatApi(delegate.getRecordFormat());
    }
}
