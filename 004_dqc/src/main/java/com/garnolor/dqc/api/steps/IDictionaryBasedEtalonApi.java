package com.garnolor.dqc.api.steps;

/**
 * <APIVIZ>
 * <dependency>@stereotype
 * uses:com.garnolor.dqc.api.steps.ISupportingVectorApi:supporting vectors</dependency>
 * <dependency>@stereotype
 * uses:com.garnolor.dqc.api.steps.IEntityComponentApi:etalon components</dependency>
 * </APIVIZ>
 */
public interface IDictionaryBasedEtalonApi {
    /**
     * Identifier of this contract, between the provider at 10001 and the component and vector
     * types at 10003 and 10004.
     */
    long apiId = 10002L;

    /**
     * gets supporting vectors that can be used in etaloning
     *
     * @return supporting vectors
     */
    public ISupportingVectorApi[] getSupportingVectors();

    /**
     * Components of etalon
     *
     * @return array of etalon components, which can be used in step
     */
    public IEntityComponentApi[] getComponents();

    /**
     * Path to the etalon
     *
     * @return Path to the etalon
     */
    public String getFolder();
}
