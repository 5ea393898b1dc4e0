package com.garnolor.dqc.gdr.output;

/**
 * Interface for all data members.
 */
public interface IStructureMemberData {
	/**
	 * Returns a member name.
	 */	
    public String getName();
}
