/*
 * Gets and sets the character encoding name used for reading.
 */
package com.garnolor.dqc.gdr.member;

public interface IHoldsEncoding {
    String getEncoding();

    void setEncoding(String encoding);
}
