/*
 * Stand-in for the iWay SDK's adapter description, which no registry serves.
 */
package com.ibi.adapters;

/**
 * What an adapter tells about itself.
 */
public interface IAdapterMetaData {

    /**
     * @return the adapter's name, the first part of its full service names
     */
    String adapterName();
}
