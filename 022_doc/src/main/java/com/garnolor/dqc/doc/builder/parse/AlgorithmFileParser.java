/*
 * Binds the shared element-file parsing to algorithm-info files. Top-level "algorithm" elements
 * are declared as algorithm classes through ParseUtil, and the base class handles the other
 * element kinds, link targets and property references.
 */
package com.garnolor.dqc.doc.builder.parse;

import com.garnolor.dqc.doc.builder.classes.info.StepInfoProvider;
import com.garnolor.dqc.doc.builder.model.DeclaredClass;
import com.garnolor.dqc.doc.builder.model.SourceFile;

import org.w3c.dom.Element;

public class AlgorithmFileParser extends ElementFileParser {

	public AlgorithmFileParser(StepInfoProvider coreClassesInfoProvider) {
		super(coreClassesInfoProvider);
	}

	@Override
	protected String getElementTagName() {
		return "algorithm";
	}

	@Override
	protected DeclaredClass declareElementClass(SourceFile sourceFile,
			String className, Element element, ErrorReporter reporter) {
		return ParseUtil.safeDeclareAlgorithm(sourceFile, className, element, reporter);
	}
}
