/*
 * Serves a plan from a single File, which may be null. With a null file, the name and root are
 * null, the modification time is 0 and the working directory is ".". The plan root and its
 * performance settings are parsed as XML, from the file itself and from a sibling file. Equality
 * and hash depend only on the file.
 */
package com.garnolor.dqc.tasks.common.usersteps;

import com.garnolor.dqc.commons.util.reflect.ObjectUtils;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Container for plan source details from filesystem
 */
public class FilePlanSource implements IPlanSource {
    private final File f;

    public FilePlanSource(File f) {
        this.f = f;
    }

    @Override
    public String getName() {
        if (f == null) {
            return null;
        }
        return f.getPath();
    }

    @Override public Element getRoot() throws SAXException, IOException {
        return getRoot(f);
    }

    private static Element getRoot(File f) throws SAXException, IOException {
        if (f == null) {
            return null;
        }
        InputStream is = null;
        try {
            is = getInputStream(f);
            // getInputStream returns null when the file cannot be opened, so a missing file gives
            // a null root instead of an exception.
            if (is == null) {
                return null;
            }
            return XmlDomUtil.createRootElementFromStream(is);
        } finally {
            // The stream is closed even when parsing throws. A failure to close is ignored so that
            // it does not replace the parse exception.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // cannot be closed
                }
            }
        }
    }

    @Override
    public File getWorkingDir() {
        if (f != null && f.exists()) {
            // The absolute form is used so that a bare relative name such as "plan.xml" yields the
            // current directory, not a null parent.
            return f.getAbsoluteFile().getParentFile();
        } else {
            return new File(".");
        }
    }

    @Override public boolean isAvailable() {
        // isFile is false for directories and missing paths, so both count as unavailable.
        return (f != null) && f.isFile();
    }

    @Override public long lastModified() {
        if (f == null) {
            return 0;
        }
        return f.lastModified();
    }

    private static InputStream getInputStream(File f) {
        try {
            return new FileInputStream(f);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    @Override public Element getPerfSettings() throws SAXException, IOException {
        if (!isAvailable()) {
            return null;
        }
        // For example, "/plans/a.plan" gives "/plans/a.plan.perf". For a bare relative name the
        // parent is null, and the File(null, child) constructor uses the child alone.
        File perfSettingsFile = new File(f.getParentFile(), f.getName() + "." + IPlanSource.PERF_FILE_SUFFIX);

        return getRoot(perfSettingsFile);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FilePlanSource)) {
            return false;
        }

        FilePlanSource o = (FilePlanSource)obj;
        return ObjectUtils.objectsEqual(o.f, this.f);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: a null file hashes to 0.
        return (f == null) ? 0 : f.hashCode();
    }
}
