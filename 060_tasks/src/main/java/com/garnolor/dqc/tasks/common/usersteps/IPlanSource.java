package com.garnolor.dqc.tasks.common.usersteps;

import java.io.File;
import java.io.IOException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Abstracted plan source
 */
public interface IPlanSource {
    /**
     * Added with a dot after the plan name to locate its perf settings.
     */
    static final String PERF_FILE_SUFFIX = "perf";

    /**
     * @return time of last change or 0 if unknown
     */
    long lastModified();

    /**
     * @return true if source is available
     */
    boolean isAvailable();

    /**
     * May return null when the source cannot be opened.
     */
    Element getRoot() throws SAXException, IOException;

    Element getPerfSettings() throws SAXException, IOException;

    String getName();

    File getWorkingDir();

}
