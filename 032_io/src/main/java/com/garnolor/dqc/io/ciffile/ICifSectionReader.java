package com.garnolor.dqc.io.ciffile;

/**
 * Reader for CIF files.
 *
 */
public abstract interface ICifSectionReader {

    /**
     * Returns section with given index.
     *
     * @param index index of section
     * @return section or null
     */
    public abstract ICifSection getSection(int index);

    /**
     * Returns all sections.
     *
     * @return array of sections
     */
    public abstract ICifSection[] getAllSections();

    /**
     * Returns array of all sections of given type.
     *
     * @param type type of section
     * @return array of sections. Possibly empty but never null.
     */
    public abstract ICifSection[] getSectionsOfType(int type);
}
