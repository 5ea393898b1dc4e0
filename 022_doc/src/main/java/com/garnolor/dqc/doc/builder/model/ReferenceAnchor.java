/*
 * Ties an anchor id to the source file that declared it and to the class or file the anchor points
 * at, with the target checked once at construction.
 */
package com.garnolor.dqc.doc.builder.model;

import com.garnolor.dqc.commons.util.AssertUtil;

public class ReferenceAnchor {
    private final String id;
    private final SourceFile file;
    private final IReferenceAnchorSourceElement srcElem;

    ReferenceAnchor(SourceFile file, String id, IReferenceAnchorSourceElement srcElem) {
        AssertUtil.assertNotNull(file, "no file?");
        AssertUtil.assertNotNull(id, "no id?");
        AssertUtil.assertNotNull(srcElem, "no srcElem?");
        // The target must be a class or a SourceFile with a target page; ALGORITHM_INFO and
        // MISSING_DOC files have none, so anchoring them fails here.
        AssertUtil.assertTrue(
                srcElem instanceof DeclaredClass
                        || (srcElem instanceof SourceFile && ((SourceFile) srcElem).getTargetFileName() != null),
                "cannot calculate the target path of a file");

        this.file = file;
        this.id = id;
        this.srcElem = srcElem;
    }

    public SourceFile getFile() {
        return file;
    }

    public String getId() {
        return id;
    }

    public IReferenceAnchorSourceElement getSourceElement() {
        return srcElem;
    }

}
