/*
 * Something that can declare a reference anchor under an id.
 */
package com.garnolor.dqc.doc.builder.model;

public interface IReferenceAnchorSourceElement {
    ReferenceAnchor declareAnchor(final String id);
}
