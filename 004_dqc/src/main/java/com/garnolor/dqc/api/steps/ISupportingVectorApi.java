package com.garnolor.dqc.api.steps;

/**
 * Supporting vector of an etalon.
 */
public interface ISupportingVectorApi {
    /**
     * Identifier of this contract; getInputComponents returns component names as strings, not
     * component objects.
     */
    long apiId = 10004L;

    /**
     * Human readable name of supporting vector
     *
     * @return name of supporting vector
     */
    public String getName();

    /**
     * Array of input components for this supporting vector
     *
     * @return array of input components for this supporting vector
     */
    public String[] getInputComponents();
}
