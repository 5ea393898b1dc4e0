package com.garnolor.dqc.api.connection;

/**
 * Plan connection.
 */
public interface IPlanConnectionApi {

    /**
     * getType returns one of the CONNECTION_TYPE constants below.
     */
    long apiId = 40004;

    /**
     * Database connection type.
     */
    int CONNECTION_TYPE_DATABASE = 1;

    /**
     * Server connection type.
     */
    int CONNECTION_TYPE_SERVER = 2;

    /**
     * Hadoop connection type.
     */
    int CONNECTION_TYPE_HADOOP = 3;

    /**
     * Connection type to resources.
     */
    int CONNECTION_TYPE_RESOURCE = 4;

    String getName();

    int getType();
}
