package com.garnolor.dqc.loqate;

/**
 * <p>Base class for address input and output elements.</p>
 *
 */
public abstract class AddressElementBase {

    /**
     * <p>The element name (Loqate address field type). See {@link AddressField} for possible values.</p>
     */
    private String elementName;

    /**
     * Kept protected here; subclasses make it public together with their own annotations.
     */
    protected String getElementName() {
        return elementName;
    }

    public void setElementName(String pValue) {
        this.elementName = pValue;
    }
}
