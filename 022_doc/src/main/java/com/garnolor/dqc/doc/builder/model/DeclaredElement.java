/*
 * Base for declared classes that get their own output file, whose name is resolved at construction
 * from the declaring file's parent; the constructor that takes a fragment asserts that it is
 * non-null.
 */
package com.garnolor.dqc.doc.builder.model;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.doc.builder.classes.info.StepInfoProvider;

import org.w3c.dom.Element;

public abstract class DeclaredElement extends DeclaredClass {

	private final String outputFile;
	
	DeclaredElement(String className, SourceFile declaringFile, Element xmlFragment, StepInfoProvider coreClassesInfoProvider) {
		super(className, declaringFile, xmlFragment, coreClassesInfoProvider);
        AssertUtil.assertNotNull(xmlFragment, "xml fragment is missing");
		outputFile = declaringFile.getParent().getFileNameForClass(className);
	}

	/**
	 * Leaves the XML fragment null.
	 */
	DeclaredElement(String className, SourceFile declaringFile, StepInfoProvider coreClassesInfoProvider) {
		super(className, declaringFile, coreClassesInfoProvider);
		outputFile = declaringFile.getParent().getFileNameForClass(className);
	}
	
	
	public String getOutputFileName() {
		return outputFile;
	}
	
}
