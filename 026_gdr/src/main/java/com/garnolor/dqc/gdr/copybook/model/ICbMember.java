/*
 * Common view of copybook model nodes: a name and an OCCURS clause that is null when absent.
 */
package com.garnolor.dqc.gdr.copybook.model;

public interface ICbMember {

    String getName();

    void setOccurs(CbOccurs occ);

    CbOccurs getOccurs();
}
