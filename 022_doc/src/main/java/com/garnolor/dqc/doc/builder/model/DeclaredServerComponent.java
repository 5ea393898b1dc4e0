/*
 * Declared element for a server component that adds nothing to DeclaredElement; it is not a
 * DeclaredAlgorithm, so getUsingAlgorithms searches through it to the classes that reference it.
 */
package com.garnolor.dqc.doc.builder.model;

import com.garnolor.dqc.doc.builder.classes.info.StepInfoProvider;

import org.w3c.dom.Element;

public class DeclaredServerComponent extends DeclaredElement {
    DeclaredServerComponent(String className, SourceFile declaringFile, Element xmlFragment, StepInfoProvider coreClassesInfoProvider) {
        super(className, declaringFile, xmlFragment, coreClassesInfoProvider);
    }

    DeclaredServerComponent(String className, SourceFile declaringFile, StepInfoProvider coreClassesInfoProvider) {
    	super(className, declaringFile, coreClassesInfoProvider);
	}
}
