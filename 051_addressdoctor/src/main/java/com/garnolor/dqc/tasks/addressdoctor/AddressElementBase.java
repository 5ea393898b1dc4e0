/*
 * Base for configured address elements, each of which exposes its element name enum.
 */
package com.garnolor.dqc.tasks.addressdoctor;

public abstract class AddressElementBase {
    protected abstract IElementNameEnum getElementName();
}
