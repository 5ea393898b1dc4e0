/*
 * Keeps a locale and builds a new locale-bound source-file provider wrapper on every request;
 * nothing is cached, so each call returns a distinct instance.
 */
package com.garnolor.dqc.api.internal.docbuilder;

import com.garnolor.dqc.api.docbuilder.IDocBuilderSupportApi;
import com.garnolor.dqc.api.docbuilder.ISourceFilesProviderApi;

import java.util.Locale;

public class DocBuilderSupportApiImpl implements IDocBuilderSupportApi {

    private final Locale locale;

    public DocBuilderSupportApiImpl(Locale locale) {
        super();
        this.locale = locale;
    }

    @Override
    public ISourceFilesProviderApi getSourceFilesProvider() {
        return new ClassLoaderSourceFileProviderApiImpl(locale);
    }

}
