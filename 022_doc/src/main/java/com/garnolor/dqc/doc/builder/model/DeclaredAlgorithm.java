/*
 * Declared element for an algorithm; DeclaredClass.getUsingAlgorithms collects instances of this
 * type and stops its reference walk at them.
 */
package com.garnolor.dqc.doc.builder.model;

import com.garnolor.dqc.doc.builder.classes.info.StepInfoProvider;

import org.w3c.dom.Element;

public class DeclaredAlgorithm extends DeclaredElement {
    DeclaredAlgorithm(String className, SourceFile declaringFile, Element xmlFragment, StepInfoProvider coreClassesInfoProvider) {
        super( className, declaringFile, xmlFragment, coreClassesInfoProvider);
    }

    DeclaredAlgorithm(String className, SourceFile declaringFile, StepInfoProvider coreClassesInfoProvider) {
        super(className, declaringFile, coreClassesInfoProvider);
    }
    /**
     * Always returns an empty string without asking the info provider.
     */
    public String getCategory() {
        return "";
    }
}
