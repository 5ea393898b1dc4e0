/*
 * Parses serverComponent elements through the shared ElementFileParser flow and declares each
 * found class with safeDeclareServerComponent, which first maps the name through Refiller and
 * reports a redeclaration instead of declaring it again.
 */
package com.garnolor.dqc.doc.builder.parse;

import com.garnolor.dqc.doc.builder.classes.info.StepInfoProvider;
import com.garnolor.dqc.doc.builder.model.DeclaredClass;
import com.garnolor.dqc.doc.builder.model.SourceFile;

import org.w3c.dom.Element;

public class ServerComponentFileParser extends ElementFileParser {
    public ServerComponentFileParser(StepInfoProvider coreClassesInfoProvider) {
        super(coreClassesInfoProvider);
    }

    @Override
    protected String getElementTagName() {
        return "serverComponent";
    }

    @Override
    protected DeclaredClass declareElementClass(SourceFile sourceFile, String className, Element element, ErrorReporter reporter) {
        return ParseUtil.safeDeclareServerComponent(sourceFile, className, element, reporter);
    }
}
