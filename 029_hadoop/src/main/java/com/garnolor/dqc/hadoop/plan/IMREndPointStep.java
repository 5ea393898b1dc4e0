package com.garnolor.dqc.hadoop.plan;

import com.garnolor.dqc.model.elements.steps.IComplexStepConfig;

import org.apache.hadoop.mapreduce.Job;

/**
 * Marks a configuration of a complex step as end-point.
 */
public interface IMREndPointStep extends IComplexStepConfig
{

    /**
     * Is this point used for reading?
     *
     * @return {@code true} if this is an input point
     */
    boolean input();

    /**
     * Get a MapReduce configuration for this endpoint.
     *
     * @return an implementation of {@link IMRConfigurator}
     */
    IMRConfigurator configurator();

    /**
     * Simple interface to configure input or output of the MapReduce job.
     */
    public interface IMRConfigurator
    {
        /**
         * Configures the input or output of the job.
         *
         * @param job the job to configure
         * @param param parameters for the job
         * @throws Exception on error
         */
        void configure(Job job, String param) throws Exception;
    }

}
