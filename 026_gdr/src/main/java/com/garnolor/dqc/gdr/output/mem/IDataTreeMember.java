/*
 * Node of a data tree read back after parsing, navigable to parent and children, with a name,
 * input position and error flag.
 */
package com.garnolor.dqc.gdr.output.mem;

import com.garnolor.dqc.gdr.output.IStructureMemberData;
import com.garnolor.dqc.gdr.output.ITrackedPositionData;

import java.util.Collection;

public interface IDataTreeMember extends IStructureMemberData, ITrackedPositionData {
	public boolean hasChildren();
	
	public Collection<IDataTreeMember> getChildren();
		
	public IDataTreeMember getParent();
	
	public boolean hasError();
}
