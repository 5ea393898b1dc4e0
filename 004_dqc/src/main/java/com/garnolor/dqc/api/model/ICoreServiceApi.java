package com.garnolor.dqc.api.model;

/**
 * Base interface of services provided by the core.
 */
public interface ICoreServiceApi{
  // Marker Interface for Services;
  long apiId = 9;
}
