/*
 * Reads sections from a buffer holding only section records, with no file header, by passing every
 * call to a CifSectionProvider. Types are passed through unchanged, without the user offset that
 * CifFile adds.
 */
package com.garnolor.dqc.io.ciffile;

import com.garnolor.dqc.io.storage.IBuffer;

import java.io.IOException;

public class CifSectionReader implements ICifSectionReader {

    private final CifSectionProvider provider;

    public CifSectionReader(IBuffer storage) throws IOException {
        this.provider = new CifSectionProvider(storage);
    }

    @Override
    public ICifSection[] getAllSections() {
        return this.provider.getAllSections();
    }

    @Override
    public ICifSection[] getSectionsOfType(int type) {
        return this.provider.getSectionsOfType(type);
    }

    @Override
    public ICifSection getSection(int index) {
        return this.provider.getSection(index);
    }
}
