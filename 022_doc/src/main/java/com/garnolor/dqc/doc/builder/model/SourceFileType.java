/*
 * Kinds of source file; ALGORITHM_INFO and MISSING_DOC get no output page.
 */
package com.garnolor.dqc.doc.builder.model;

public enum SourceFileType {
    ALGORITHM_INFO, TASK_INFO, SERVER_COMPONENT_INFO, STANDARD_DOC, TOC, MISSING_DOC
}
