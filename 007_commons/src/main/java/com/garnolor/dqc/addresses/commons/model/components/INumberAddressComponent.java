/*
 * Declares no members, so implementing it only marks a type.
 */
package com.garnolor.dqc.addresses.commons.model.components;

public interface INumberAddressComponent {

}
