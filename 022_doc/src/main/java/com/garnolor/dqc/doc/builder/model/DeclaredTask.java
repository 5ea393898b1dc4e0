/*
 * Declared element for a task with no behaviour beyond DeclaredElement; getUsingAlgorithms treats
 * it as a non-algorithm and follows its referencing classes.
 */
package com.garnolor.dqc.doc.builder.model;

import com.garnolor.dqc.doc.builder.classes.info.StepInfoProvider;

import org.w3c.dom.Element;

public class DeclaredTask extends DeclaredElement {
    DeclaredTask(String className, SourceFile declaringFile, Element xmlFragment, StepInfoProvider coreClassesInfoProvider) {
        super(className, declaringFile, xmlFragment, coreClassesInfoProvider);
    }

    DeclaredTask(String className, SourceFile declaringFile, StepInfoProvider coreClassesInfoProvider) {
    	super(className, declaringFile, coreClassesInfoProvider);
	}

}
