/*
 * Holds one field's value and data type, plus an error that can be attached after creation.
 */
package com.garnolor.dqc.gdr.output;

import com.garnolor.dqc.gdr.DataType;
import com.garnolor.dqc.gdr.exception.GDRException;

public interface IFieldData extends IStructureMemberData {
	public DataType getType();
	
	public Object getValue();
    
    public void setError(GDRException cause);
    
    public GDRException getError();
}
