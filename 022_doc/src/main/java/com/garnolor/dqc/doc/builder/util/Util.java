/*
 * Reports build errors and loads jars for build tools. showException unwraps the exception and
 * passes it to displayException. That method walks the nested causes of XSLT and SAX exceptions,
 * looking for one with a source location, and prints it as a one-line message. If none is found,
 * the stack trace is printed instead. makeClassLoader builds a class loader over the .jar and .zip
 * files in one directory.
 */
package com.garnolor.dqc.doc.builder.util;

import com.garnolor.dqc.commons.util.ExceptionUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;

import javax.xml.transform.SourceLocator;
import javax.xml.transform.TransformerException;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * A model-unrelated utility class that will be used by build tools.
 */
public class Util {

    public static void showException(Exception e) {
        Throwable t = ExceptionUtil.unwrapException(e);
        if (!displayException(t)) {
            t.printStackTrace();
        }
    }

    /**
     * Returns true once a message has been printed. Each branch tries the nested exception first,
     * so the innermost locatable cause wins. The != checks stop a self-referencing cause from
     * recursing forever.
     */
    private static boolean displayException(Throwable t) {
        if (t instanceof TransformerException) {
            TransformerException te = (TransformerException) t;
            t = te.getCause();
            if ((t != te) && displayException(t)) {
                return true;
            }

            SourceLocator loc = te.getLocator();
            if (loc != null) {
                System.err.println(te.getMessage() + getLocationString(loc.getPublicId(), loc.getSystemId(), loc.getLineNumber(), loc.getColumnNumber()));
                return true;
            }

        } else if (t instanceof SAXParseException) {
            SAXParseException se = (SAXParseException) t;
            t = se.getException();
            if ((t != se) && displayException(t)) {
                return true;
            }

            // A SAXParseException carries its own location, so it is printed even when its nested
            // exception cannot be.
            System.err.println(se.getMessage() + getLocationString(se.getPublicId(), se.getSystemId(), se.getLineNumber(), se.getColumnNumber()));
            return true;

        } else if (t instanceof SAXException) {
            SAXException se = (SAXException) t;
            t = se.getException();
            if (t != se) {
                return displayException(t);
            }

        } else if ((t != null) && (t != t.getCause())) {
            return displayException(t.getCause());
        }

        return false;
    }

    private static String getLocationString(String pubId, String sysId, int line, int col) {
        StringBuffer sb = new StringBuffer(" (in ");
        if (pubId != null) {
            sb.append(pubId).append(" (").append(sysId).append(")");
        } else if (sysId != null) {
            sb.append(sysId);
        } else {
            sb.append("<unnamed input>");
        }

        if (line >= 0) {
            sb.append(" at line ").append(line);
            if (col >= 0) {
                sb.append(", column ").append(col);
            }
        }

        sb.append(")");
        return sb.toString();
    }

    public static ClassLoader makeClassLoader(String binPath) throws IOException {
        File[] filez = new File(binPath).listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Extensions are matched case-insensitively, so ".JAR" counts too. Subdirectories
                // are not searched.
                return name.toLowerCase().endsWith(".jar") || name.toLowerCase().endsWith(".zip");
            }
        });

        URL[] urls = new URL[filez.length];
        for (int i = 0; i < urls.length; i++) {
            urls[i] = filez[i].toURL();
        }

        return new URLClassLoader(urls);
    }
}
