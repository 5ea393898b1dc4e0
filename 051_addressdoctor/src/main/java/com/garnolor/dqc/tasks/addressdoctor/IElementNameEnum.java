/*
 * Lets the input, output and status enums expose their shared AddressElementName.
 */
package com.garnolor.dqc.tasks.addressdoctor;

public interface IElementNameEnum {

    AddressElementName getName();
}
