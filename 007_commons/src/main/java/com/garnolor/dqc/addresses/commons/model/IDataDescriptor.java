/*
 * Marker interface, with no methods, for objects that describe where data is found.
 */
package com.garnolor.dqc.addresses.commons.model;

public interface IDataDescriptor {
}
