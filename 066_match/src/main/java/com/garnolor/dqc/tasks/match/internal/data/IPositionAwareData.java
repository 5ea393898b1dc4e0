/*
 * Pairs a data value with its handle; createOther rewraps new data.
 */
package com.garnolor.dqc.tasks.match.internal.data;

public interface IPositionAwareData<T> {
    IHandle getHandle();

    T getData();

    <S> IPositionAwareData<S> createOther(S data);
}
