/*
 * Hands out a walker that moves between parent and child objects.
 */
package com.garnolor.dqc.api.beanwriter;

public interface ICustomizerApi {

    long apiId = 402;

    ICustomizerWalkerApi walker();
}
