package com.garnolor.dqc.api.model;

/**
 * This interface class for describing non mappable output endpoint.
 * 
 * 
 */
public interface INonMappableOutputEndPoint {
	/**
	 * Returns the defined columns for non mappable end point.
	 * */
	public INonMappableOutputEndPointColumn[] getColumns();
	/**
	 * Returns the defined name
	 * @return the name
	 */
	public String getName();
}
