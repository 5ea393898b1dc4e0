/*
 * Declares a single accessor for an element's name.
 */
package com.garnolor.dqc.server.interfaces.to;

public interface INamedElement {
    String getName();
}
