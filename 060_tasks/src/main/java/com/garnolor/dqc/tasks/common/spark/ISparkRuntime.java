package com.garnolor.dqc.tasks.common.spark;

/**
 * Encompasses all user-provided data regarding transformation to be performed. Implementations of
 * {@link ISparkRuntime} act as holders for provided values.
 */
public interface ISparkRuntime {}
