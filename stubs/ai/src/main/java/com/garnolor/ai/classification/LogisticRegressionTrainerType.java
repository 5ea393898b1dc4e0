// Stand-in for the maker's AI library (com.garnolor.ai): the logistic regression back ends.
package com.garnolor.ai.classification;

/**
 * Back end that trains a logistic regression.
 */
public enum LogisticRegressionTrainerType {
    LIB_LINEAR,
    XGBOOST
}
