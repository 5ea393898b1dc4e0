package com.garnolor.dqc.doc.builder.parse;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.doc.builder.classes.info.Refiller;
import com.garnolor.dqc.doc.builder.model.DeclaredAlgorithm;
import com.garnolor.dqc.doc.builder.model.DeclaredClass;
import com.garnolor.dqc.doc.builder.model.DeclaredServerComponent;
import com.garnolor.dqc.doc.builder.model.DeclaredTask;
import com.garnolor.dqc.doc.builder.model.IReferenceAnchorSourceElement;
import com.garnolor.dqc.doc.builder.model.ReferenceAnchor;
import com.garnolor.dqc.doc.builder.model.SourceFile;

import org.w3c.dom.Element;

/**
 * Each safeDeclare method checks the parent's shared namespace first, so a name must be unique
 * across all source files, not only within one file.
 */
public class ParseUtil {

    /**
     * Declare a class in the specified sf, checking for errors on redeclaration.
     * 
     * If the class was already declared, reports an error and does not redeclare.
     * 
     * @param sf the file from which we are referencing
     * @param className class name
     * @param element given class element
     * @param reporter error reporter
     * @return the new declaration or <code>null</code> if failed
     */
    public static DeclaredClass safeDeclareClass (SourceFile sf, String className, Element element, ErrorReporter reporter) {
        AssertUtil.assertNotNull(sf, "no source file?");
        AssertUtil.assertNotNull(className, "no class name?");
        AssertUtil.assertNotNull(reporter, "no reporter?");

        // The lookup runs on the parent of sf, so a clash with a class from any sibling file is
        // caught, and the error names the file that declared it first.
        DeclaredClass conflict = sf.getParent().getClassByName(className);
        if (conflict != null) {
            reporter.addError(sf.getFullName(), "Class " + className + " already defined in " + conflict.getDeclaringFile().getFullName(), null);
            return null;
        } else {
            return sf.declareClass(className, element);
        }
    }

    /**
     * Declare an algorithm class in the specified sf, checking for errors on redeclaration.
     * 
     * If the class was already declared, reports an error and does not redeclare.
     * 
     * @param sf the file from which we are referencing
     * @param className class name
     * @param element given class element
     * @param reporter error reporter
     * @return the new declaration or <code>null</code> if failed
     */
    public static DeclaredAlgorithm safeDeclareAlgorithm (SourceFile sf, String className, Element element, ErrorReporter reporter) {
        AssertUtil.assertNotNull(sf, "no source file?");
        AssertUtil.assertNotNull(className, "no class name?");
        AssertUtil.assertNotNull(reporter, "no reporter?");

        // The name is normalised before the conflict check, so the check and the declaration use
        // the same key as algorithm lookups elsewhere.
        className = Refiller.getAlgorithmClassName(className);

        DeclaredClass conflict = sf.getParent().getClassByName(className);
        if (conflict != null) {
            reporter.addError(sf.getFullName(), "Class " + className + " already defined in " + conflict.getDeclaringFile().getFullName(), null);
            return null;
        } else {
            return sf.declareAlgorithm(className, element);
        }
    }

    /**
     * Declare a task class in the specified sf, checking for errors on redeclaration.
     * 
     * If the class was already declared, reports an error and does not redeclare.
     * 
     * @param sf the file from which we are referencing
     * @param className class name
     * @param element given class element
     * @param reporter error reporter
     * @return the new declaration or <code>null</code> if failed
     */
    public static DeclaredTask safeDeclareTask (SourceFile sf, String className, Element element, ErrorReporter reporter) {
        AssertUtil.assertNotNull(sf, "no source file?");
        AssertUtil.assertNotNull(className, "no class name?");
        AssertUtil.assertNotNull(reporter, "no reporter?");

        DeclaredClass conflict = sf.getParent().getClassByName(className);
        if (conflict != null) {
            reporter.addError(sf.getFullName(), "Class " + className + " already defined in " + conflict.getDeclaringFile().getFullName(), null);
            return null;
        } else {
            return sf.declareTask(className, element);
        }
    }

    /**
     * Declare a server component in the specified sf, checking for errors on redeclaration.
     * 
     * If the component was already declared, reports an error and does not redeclare.
     * 
     * @param sf the file from which we are referencing
     * @param className class name
     * @param element given class element
     * @param reporter error reporter
     * @return the new declaration or <code>null</code> if failed
     */
    public static DeclaredServerComponent safeDeclareServerComponent (SourceFile sf, String className, Element element, ErrorReporter reporter) {
        AssertUtil.assertNotNull(sf, "no source file?");
        AssertUtil.assertNotNull(className, "no class name?");
        AssertUtil.assertNotNull(reporter, "no reporter?");

        // As with algorithms, the name is normalised before the conflict check so that differently
        // written names map to one declaration.
        className = Refiller.getServerComponentClassName(className);

        DeclaredClass conflict = sf.getParent().getClassByName(className);
        if (conflict != null) {
            reporter.addError(sf.getFullName(), "Class " + className + " already defined in " + conflict.getDeclaringFile().getFullName(), null);
            return null;
        } else {
            return sf.declareServerComponent(className, element);
        }
    }

    /**
     * Declare an included class in the specified sf, checking for errors on redeclaration.
     * 
     * If the class was already declared, reports an error and does not redeclare.
     * 
     * @param sf the file from which we are referencing
     * @param className class name
     * @param element given class element
     * @param reporter error reporter
     * @return the new declaration or <code>null</code> if failed
     */
    public static DeclaredClass safeDeclareIncludedClass (SourceFile sf, String className, Element element, ErrorReporter reporter) {
        AssertUtil.assertNotNull(sf, "no source file?");
        AssertUtil.assertNotNull(className, "no class name?");
        AssertUtil.assertNotNull(reporter, "no reporter?");

        DeclaredClass conflict = sf.getParent().getClassByName(className);
        if (conflict != null) {
            reporter.addError(sf.getFullName(), "Class " + className + " already defined in " + conflict.getDeclaringFile().getFullName(), null);
            return null;
        } else {
            return sf.declareIncludedClass(className, element);
        }
    }

    /**
     * Declare an anchor in the specified sf, checking for errors on redeclaration.
     * 
     * If the anchor was already declared, reports an error and does not redeclare.
     * 
     * @param sf the file from which we are referencing
     * @param id the ID
     * @param reporter error reporter
     * @return the new declaration or <code>null</code> if failed
     */
    public static ReferenceAnchor safeDeclareAnchor (SourceFile sf, String id, ErrorReporter reporter) {
        // A file-level anchor is declared on the file itself, and that same file is used in error
        // reports.
        return safeDeclareAnchor(sf, sf, id, reporter);
    }

    /**
     * Declare an anchor in the specified dc, checking for errors on redeclaration.
     * 
     * If the anchor was already declared, reports an error and does not redeclare.
     * 
     * @param dc the containing dc
     * @param id the ID
     * @param reporter error reporter
     * @return the new declaration or <code>null</code> if failed
     */
    public static ReferenceAnchor safeDeclareAnchor (DeclaredClass dc, String id, ErrorReporter reporter) {
        AssertUtil.assertNotNull(dc, "no dc?");
        // A class-level anchor is reported against the file that declared the class.
        return safeDeclareAnchor(dc, dc.getDeclaringFile(), id, reporter);
    }

    /**
     * Declare an anchor in the specified sf, checking for errors on redeclaration.
     * 
     * If the anchor was already declared, reports an error and does not redeclare.
     * 
     * @param src the containing sf or dc
     * @param sf the file from which we are referencing
     * @param id the ID
     * @param reporter error reporter
     * @return the new declaration or <code>null</code> if failed
     */
    private static ReferenceAnchor safeDeclareAnchor (IReferenceAnchorSourceElement src, SourceFile sf, String id, ErrorReporter reporter) {
        AssertUtil.assertNotNull(src, "no src?");
        AssertUtil.assertNotNull(sf, "no source file?");
        AssertUtil.assertNotNull(id, "no id?");
        AssertUtil.assertNotNull(reporter, "no reporter?");

        // Anchor ids share one namespace across the parent, whether they belong to a file or to a
        // class.
        ReferenceAnchor conflict = sf.getParent().getAnchorForId(id);
        if (conflict != null) {
            reporter.addError(sf.getFullName(), "Anchor " + id + " already defined in " + conflict.getFile().getFullName(), null);
            return null;
        } else {
            // Declared on src, which may be a class, while the conflict check used the file's
            // parent.
            return src.declareAnchor(id);
        }
    }

}
