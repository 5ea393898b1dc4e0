/*
 * Command-line entry point that runs the gateway launch with a PlanLaunchModel. The model is built
 * from the first argument, the parsed parameters and runtime configuration, and the inherited
 * logger.
 */
package com.garnolor.dqc.hadoop.plan;

import com.garnolor.dqc.commons.util.collections.PropertiesFile;
import com.garnolor.dqc.executor.GatewayMainLaunch;
import com.garnolor.dqc.executor.GatewayMainLaunchOptions;
import com.garnolor.dqc.hadoop.runner.ILaunchModel;

/**
 * Extends {@link GatewayMainLaunch} to create a model launch with {@link PlanLaunchModel}.
 */
public class GatewayMainLaunchPlan extends GatewayMainLaunch<GatewayMainLaunchOptions>
{

    public static void main(final String[] args)
    {
        new GatewayMainLaunchPlan().runMain(args);
    }

    @Override
    protected GatewayMainLaunchOptions createOptionsBean()
    {
        return new GatewayMainLaunchOptions();
    }


    protected ILaunchModel createModel(PropertiesFile props, GatewayMainLaunchOptions opts, String[] args)
        throws Exception
    {
        // At least one argument is required; with an empty array, reading args[0] throws
        // ArrayIndexOutOfBoundsException.
        return new PlanLaunchModel(args[0], opts.getParams(),
                opts.getRuntimeConfig(), logger);
    }

}
