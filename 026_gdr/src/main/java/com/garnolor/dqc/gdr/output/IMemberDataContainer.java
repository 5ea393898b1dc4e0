/*
 * Receives reader output: structures and fields are appended at their input offsets, and field
 * values already read can be looked up by name.
 */
package com.garnolor.dqc.gdr.output;

import com.garnolor.dqc.gdr.member.Field;
import com.garnolor.dqc.gdr.member.IStructuredMember;

import java.io.IOException;

public interface IMemberDataContainer {
	public IStructureData appendStructure(IStructuredMember md, long offset) throws IOException;
	
	public IFieldData appendField(Field md, Object value, long offset, long size) throws IOException;
	
	public Object getFieldValue(String name);
}
