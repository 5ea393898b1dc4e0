/*
 * Declares an element that renders itself as text through given message resources.
 */
package com.garnolor.dqc.commons.messages;

public interface ILocalisedElement {

    String toString(IMessageResources ress);

}
