/*
 * Parser for table-of-contents files that accepts any root element and records nothing.
 */
package com.garnolor.dqc.doc.builder.parse;

import com.garnolor.dqc.doc.builder.model.SourceFile;

import org.w3c.dom.Element;

public class TocFileParser
implements IDocumentationSourceParser {

    @Override
    public void parse(SourceFile sf, Element rootElement, ErrorReporter reporter) {
        // NOOP
    }

}
