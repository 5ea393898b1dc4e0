// Stand-in for the maker's AI library (com.garnolor.ai): the linear regression back ends.
package com.garnolor.ai.regression;

/**
 * Back end that trains a linear regression.
 */
public enum LinearRegressionTrainerType {
    OLS,
    XGBOOST
}
