/*
 * Parses task elements through the shared ElementFileParser flow and declares each found class
 * with safeDeclareTask, which keeps the name unchanged and reports a redeclaration instead of
 * declaring it again.
 */
package com.garnolor.dqc.doc.builder.parse;

import com.garnolor.dqc.doc.builder.classes.info.StepInfoProvider;
import com.garnolor.dqc.doc.builder.model.DeclaredClass;
import com.garnolor.dqc.doc.builder.model.SourceFile;

import org.w3c.dom.Element;

public class TaskFileParser extends ElementFileParser {
    public TaskFileParser(StepInfoProvider coreClassesInfoProvider) {
        super(coreClassesInfoProvider);
    }

    @Override
    protected String getElementTagName() {
        return "task";
    }

    @Override
    protected DeclaredClass declareElementClass(SourceFile sourceFile, String className, Element element, ErrorReporter reporter) {
        return ParseUtil.safeDeclareTask(sourceFile, className, element, reporter);
    }
}
