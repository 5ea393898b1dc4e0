/*
 * Parses documentation sources from a folder beside this class and builds the table of contents as
 * a DOM element. Section titles and files are then checked through two small walkers over nested
 * section elements. Steps come from a provider of four JDK collection classes, one of them
 * invisible. One test covers fragment placement and step listing; the other covers faulty sources,
 * whose errors are collected in the shared reporter, and a source folder with nothing in it.
 */
package com.garnolor.dqc.doc.builder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.doc.builder.classes.info.ICoreClassesInfoProvider;
import com.garnolor.dqc.doc.builder.classes.info.ISourceFilesProvider;
import com.garnolor.dqc.doc.builder.classes.info.StepInfoProvider;
import com.garnolor.dqc.doc.builder.model.ParsedInfo;
import com.garnolor.dqc.doc.builder.parse.DocumentationParser;
import com.garnolor.dqc.doc.builder.parse.ErrorReporter;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

/**
 * The table of contents built from toc.xml, the parsed documentation sources and the toc
 * fragments.
 */
class TocBuilderTest {

    private final Steps steps = new Steps();

    /**
     * One reporter is handed to both the parser and the builder, so its errors cover both phases.
     * JUnit makes a new instance for each test, so errors do not carry over between tests.
     */
    private final ErrorReporter reporter = new ErrorReporter();

    private Element buildToc(Sources sources) throws Exception {
        ParsedInfo pi = DocumentationParser.parse(reporter, sources, new StepInfoProvider(steps));
        return new TocBuilder(sources, steps, reporter).build(pi);
    }

    /** Titles of the sections right under the root. */
    private static List<String> topSections(Element toc) {
        // Only the root's direct section children are read, in document order.
        List<String> titles = new ArrayList<>();
        for (Element section : XmlDomUtil.getChildElementsByTagName(toc, "section")) {
            titles.add(section.getAttribute("title"));
        }
        return titles;
    }

    /** "title:file" of the sections right under the first section with the given title. */
    private static List<String> sections(Element parent, String title) {
        // Searches depth first: each child is tested, then searched inside, before its next
        // sibling. The first match wins, and null means no section has the title; for example,
        // "Intro" is found inside "Guide".
        for (Element section : XmlDomUtil.getChildElementsByTagName(parent, "section")) {
            if (title.equals(section.getAttribute("title"))) {
                List<String> entries = new ArrayList<>();
                for (Element child : XmlDomUtil.getChildElementsByTagName(section, "section")) {
                    entries.add(child.getAttribute("title") + ":" + child.getAttribute("file"));
                }
                return entries;
            }
            List<String> nested = sections(section, title);
            if (nested != null) {
                return nested;
            }
        }
        return null;
    }

    @Test
    void tocListsVisibleStepsAndPlacesFragments() throws Exception {
        // Resources are read from doc/ next to this class: one documentation source and one
        // fragments file.
        Element toc = buildToc(new Sources("doc/", new String[] {"sorting.xml"}, new String[] {"fragments.xml"}));

        // Any error is shown in the failure message.
        assertTrue(reporter.isEmpty(), reporter.toString());
        assertEquals(List.of("Guide", "Steps", "Other"), topSections(toc));
        // the fragment goes in place of its target, with the fragment it targets itself inside
        assertEquals(List.of("Intro:intro.html", "Licence:licence.html"), sections(toc, "Guide"));
        assertEquals(List.of("Setup:setup.html"), sections(toc, "Intro"));
        // documented and undocumented steps alike, by display name, the invisible one left out
        assertEquals(List.of("ArrayList:algorithms/ArrayList.html", "LinkedList:algorithms/LinkedList.html",
                "TreeMap:algorithms/TreeMap.html"), sections(toc, "Steps"));
        // a fragment no target names ends in the section for unmatched fragments
        assertEquals(List.of("Extras:extras.html"), sections(toc, "Other"));
    }

    @Test
    void faultySourcesAreReportedAndLeftOut() throws Exception {
        // notes.xml is of no known type, absent.xml is not found, and cycle.xml holds fragments
        // that target one another.
        Element toc = buildToc(new Sources("doc/", new String[] {"notes.xml"},
                new String[] {"absent.xml", "cycle.xml"}));

        assertEquals(List.of("Unknown type of xml file.", "The resource is declared but missing.",
                "Cycle detected in toc fragments."),
                Arrays.stream(reporter.getErrors()).map(ErrorReporter.Error::getMessage).toList());
        // no fragment is placed and the empty section for unmatched fragments is dropped
        assertEquals(List.of("Guide", "Steps"), topSections(toc));
        // Intro came from a fragment, so with none placed only Licence remains under Guide.
        assertEquals(List.of("Licence:licence.html"), sections(toc, "Guide"));

        // A fresh reporter keeps the errors above out of this check; with nothing under none/, the
        // builder returns no element.
        ErrorReporter noTocReporter = new ErrorReporter();
        Sources noToc = new Sources("none/", new String[0], new String[0]);
        assertNull(new TocBuilder(noToc, steps, noTocReporter)
                .build(DocumentationParser.parse(noTocReporter, noToc, new StepInfoProvider(steps))));
        assertEquals("The file is missing.", noTocReporter.getErrors()[0].getMessage());
    }

    /**
     * Sources read from a folder next to this class.
     */
    private static class Sources implements ISourceFilesProvider {

        private final String dir;
        private final String[] xmlResources;
        private final String[] tocFragments;

        /**
         * The arrays are kept as given.
         */
        Sources(String dir, String[] xmlResources, String[] tocFragments) {
            this.dir = dir;
            this.xmlResources = xmlResources;
            this.tocFragments = tocFragments;
        }

        @Override
        public String[] getXmlResources() {
            return xmlResources;
        }

        @Override
        public String[] getCopyResources() {
            return new String[0];
        }

        @Override
        public String[] getTocFragments() {
            return tocFragments;
        }

        @Override
        public InputStream getResource(String path) {
            // A path without a leading '/' resolves against this class's package. A missing
            // resource gives null, as for absent.xml.
            return TocBuilderTest.class.getResourceAsStream(dir + path);
        }
    }

    /**
     * Steps are JDK collection classes named by their simple name; HashMap is invisible.
     */
    private static class Steps implements ICoreClassesInfoProvider {

        @Override
        public boolean isFilter(String className) {
            return false;
        }

        @Override
        public String getDisplayNameValue(String className) {
            // "java.util.ArrayList" gives "ArrayList"; a name without a dot is returned whole,
            // because lastIndexOf gives -1.
            return className.substring(className.lastIndexOf('.') + 1);
        }

        @Override
        public String getDisplayNameForProperty(String className, String propName) {
            return null;
        }

        @Override
        public boolean hasEndpoint(String propName, String className) {
            return false;
        }

        @Override
        public boolean isFunctionDisabled(String func) {
            return false;
        }

        @Override
        public boolean isInvisible(String className) {
            // Only HashMap is invisible, so it is left out of the Steps section.
            return HashMap.class.getName().equals(className);
        }

        @Override
        public Class<? extends Object> loadCoreClass(String className) throws ClassNotFoundException {
            return Class.forName(className);
        }

        @Override
        public String getAlgCategory(String className) {
            return null;
        }

        @Override
        public String getAlgLargeIcon(String className) {
            return null;
        }

        @Override
        public Class<?>[] getAllAlgorithmsClasses() {
            // Not in alphabetical order, and HashMap is included. The first test expects the other
            // three sorted by display name: ArrayList, LinkedList, TreeMap.
            return new Class<?>[] {LinkedList.class, HashMap.class, ArrayList.class, TreeMap.class};
        }

        @Override
        public String getMessage(String key) {
            // Message keys come back unchanged; parameters are ignored.
            return key;
        }

        @Override
        public String getMessage(String key, Object... params) {
            return key;
        }
    }
}
