/*
 * Marker interface for objects whose properties are accessed through an IPropertyBinding.
 */
package com.garnolor.dqc.addresses.commons.model;

public interface IPropertyProvider {

}
