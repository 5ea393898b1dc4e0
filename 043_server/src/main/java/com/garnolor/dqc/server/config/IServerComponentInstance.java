package com.garnolor.dqc.server.config;

/**
 * 
 * Interface for initialized component instances.
 */
public interface IServerComponentInstance{
    
    /**
     * Starts component instance.
     * @throws Exception when error occurred
     */
    void start() throws Exception;

    /**
     * Stops component instance.
     * @throws Exception when error occurred
     */
    void stop() throws Exception;
    
    /**
     * 
     * @return name of instance, for easier identifying, in log.
     */
    String getName();
}
