/*
 * Adapts the document-builder source-file provider to the API interface. The constructor builds a
 * ClassLoaderSourceFileProvider for the given locale. Each of the four getters hands its call
 * straight to that provider and returns the result unchanged.
 */
package com.garnolor.dqc.api.internal.docbuilder;

import com.garnolor.dqc.api.docbuilder.ISourceFilesProviderApi;
import com.garnolor.dqc.doc.builder.classes.info.ISourceFilesProvider;
import com.garnolor.dqc.doc.processor.info.ClassLoaderSourceFileProvider;

import java.io.InputStream;
import java.util.Locale;

public class ClassLoaderSourceFileProviderApiImpl implements ISourceFilesProviderApi {

    /**
     * Created once in the constructor, so every call on one wrapper reaches the same locale-bound
     * provider.
     */
    private final ISourceFilesProvider delegate;

    public ClassLoaderSourceFileProviderApiImpl(Locale locale) {
        delegate = new ClassLoaderSourceFileProvider(locale);
    }

    @Override
    public String[] getCopyResources() {
        return delegate.getCopyResources();
    }

    @Override
    public InputStream getResource(String name) {
        return delegate.getResource(name);
    }

    @Override
    public String[] getXmlResources() {
        return delegate.getXmlResources();
    }

    @Override
    public String[] getTocFragments() {
        return delegate.getTocFragments();
    }

}
