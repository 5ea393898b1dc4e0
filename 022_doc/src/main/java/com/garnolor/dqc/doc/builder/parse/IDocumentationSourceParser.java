/*
 * Contract for parsers that read a source file's root element, reporting problems through the
 * reporter.
 */
package com.garnolor.dqc.doc.builder.parse;

import com.garnolor.dqc.doc.builder.model.SourceFile;

import org.w3c.dom.Element;

public interface IDocumentationSourceParser {
    public void parse(SourceFile sf, Element rootElement, ErrorReporter reporter);
}
