package com.garnolor.dqc.api;

/**
 * An object implementing this interface is adapted to API.
 */
public interface IAdaptedObject {

}
