/*
 * Holds one address proposal as an array of component values laid out by a ProposalFormat, one
 * slot per format property name. The proposal is identified by the value in the primary-key slot.
 * That slot is read through a binding created once in the constructor, and bindings such as
 * OrderableBinding reach the array through internalGetValue and internalSetValue. Equality and
 * hashing depend only on that id.
 */
package com.garnolor.dqc.addresses.commons.model;

import com.garnolor.dqc.addresses.commons.model.components.AddressComponentValue;

public class AddressProposal extends OrderableBase {
    
    private final AddressComponentValue[] aryComponents;
    private final IPropertyBinding primaryKeyBinding;
    private String supportingVectorName;
    private ProposalFormat format; 
    
    public AddressProposal(ProposalFormat format) {
        this.format = format;
        aryComponents = new AddressComponentValue[format.getPropertyNames().length];
        primaryKeyBinding = format.createBinding(format.getPrimaryKeyId());
    }
    
    public AddressComponentValue[] getComponentValues() {
        return aryComponents;
    }

    /**
     * Assumes the primary-key slot already holds a component; the id is that component's getValue
     * text.
     */
    public String getId() {
        return ((AddressComponentValue)primaryKeyBinding.get(this)).getValue();
    }
    
    public boolean equals(Object obj) {
        if (obj==null) return false;
        if (!(obj instanceof AddressProposal)) {
            return false;
        }
        AddressProposal other = (AddressProposal)obj;
        String myId = getId();
        // A null or empty id makes this proposal unequal to every object, itself included, and
        // hashCode then returns 0.
        if (myId==null || "".equals(myId)) return false;
        return myId.equals(other.getId());
    }
    
    public int hashCode() {
        if (getId()==null || "".equals(getId())) return 0;
        return getId().hashCode();
    }
    
    /**
     * Joins every non-null component value with a trailing space; for example, "A", null, "B"
     * gives "A B ". Each slot must already hold a component object, since getValue is called on
     * it.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (int i=0; i<aryComponents.length; i++) {
            AddressComponentValue acv = aryComponents[i];
            String v = acv.getValue();
            if (v!=null) {
                sb.append(v).append(" ");
            }
        }
        
        return sb.toString();
    }

    public void setSupportingVectorName(String supportingVectorName) {
        this.supportingVectorName = supportingVectorName;
    }

    public String getSupportingVectorName() {
        return supportingVectorName;
    }
    
    protected Object internalGetValue(int index) {
        return aryComponents[index];
    }
    
    protected void internalSetValue(int index, Object value) {
        aryComponents[index] = (AddressComponentValue)value;
    }
    
    public ProposalFormat getFormat() {
        return format;
    }
}
