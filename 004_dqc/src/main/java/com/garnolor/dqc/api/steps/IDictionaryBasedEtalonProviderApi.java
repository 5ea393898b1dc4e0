package com.garnolor.dqc.api.steps;

/**
 * <APIVIZ>
 * <dependency>@stereotype
 * uses:com.garnolor.dqc.api.steps.IDictionaryBasedEtalonApi:instance of etalon</dependency>
 * </APIVIZ>
 *
 */
public interface IDictionaryBasedEtalonProviderApi {
    /**
     * Identifier of the provider, the lowest of the 100xx etalon contracts; getEtalon returns the
     * one numbered 10002.
     */
    long apiId = 10001L;

    /**
     * returns etalon described by this component
     *
     * @return etalon
     */
    public IDictionaryBasedEtalonApi getEtalon();
}
