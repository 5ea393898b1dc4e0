package com.garnolor.dqc.api.steps;

/**
 * Etalon component.
 */
public interface IEntityComponentApi {
    /**
     * Identifier of this contract within the 100xx etalon range; getCommontName keeps its spelling
     * as part of the contract.
     */
    long apiId = 10003L;

    /**
     * get component id
     *
     * @return component id
     */
    public String getId();

    /**
     * get common name of component
     *
     * @return the commontName
     */
    public String getCommontName();

    /**
     * is this component input component
     *
     * @return the input
     */
    public boolean isInput();

    /**
     * gets if etalon component is approximative
     *
     * @return the approximative
     */
    public boolean isApproximative();
}
