/*
 * Runs a Spark plan as a stream with a fixed batch interval. The streaming context is either built
 * fresh or recovered from a checkpoint directory. Building it registers the resources, wires the
 * inputs as streams, runs the plan, wires the outputs and enables checkpointing. run starts the
 * context, blocks until it ends or the timeout passes, and then stops it; stop can also be called
 * from another thread.
 */
package com.garnolor.dqc.spark;

import com.garnolor.dqc.spark.resources.ISparkResource;
import com.garnolor.dqc.spark.resources.ResourceRegistry;

import java.io.Serializable;

import org.apache.hadoop.conf.Configuration;
import org.apache.spark.api.java.JavaSparkContext;
import org.apache.spark.api.java.function.Function0;
import org.apache.spark.streaming.Duration;
import org.apache.spark.streaming.api.java.JavaStreamingContext;

public class PlanSparkRunStream implements ISparkRun
{
	private final ISparkPlanDriver driver;
	private final long duration, timeout;
	private final String checkpoint;
	private final boolean checkpointRecover;
	private final boolean stopGracefully;

	/**
	 * Volatile and cleared by stop, so a stop from another thread is seen here and any later stop
	 * returns false.
	 */
	private volatile JavaStreamingContext jstc = null;

	public PlanSparkRunStream(ISparkPlanDriver driver, long duration, long timeout, String checkpoint,
							  boolean checkpointRecover, boolean stopGracefully)
	{
		this.driver = driver;
		this.duration = duration;
		this.timeout = timeout;
		this.checkpoint = checkpoint;
		this.checkpointRecover = checkpointRecover;
		this.stopGracefully = stopGracefully;
	}

	@Override
	public void run(JavaSparkContext jsc, Configuration conf) throws Exception
	{
		if (checkpoint != null && checkpointRecover) {
			// With recovery on and existing checkpoint data, the context is restored and
			// createContext is not called; the intersection cast makes the factory lambda
			// Serializable.
			jstc = JavaStreamingContext.getOrCreate(checkpoint, (Function0 & Serializable) () ->
					createContext(jsc, conf, checkpoint));
		}
		else {
			jstc = createContext(jsc, conf, checkpoint);
		}
		try {
			jstc.start();
			// A positive timeout waits at most that many milliseconds; zero or a negative value
			// waits until the context terminates.
			if (timeout > 0) {
				jstc.awaitTerminationOrTimeout(timeout);
			}
			else {
				jstc.awaitTermination();
			}
		}
		finally {
			stop();
		}
	}

	private JavaStreamingContext createContext(JavaSparkContext jsc, Configuration conf, String checkpoint) throws Exception
	{
		// The duration field is the batch interval in milliseconds.
		JavaStreamingContext out = new JavaStreamingContext(jsc, new Duration(duration));
		ResourceRegistry resourceRegistry = new ResourceRegistry();
		driver.configureResources(resourceRegistry, conf);

		// Process input resources
		for (ResourceRegistry.ResourceEndPoint ep : resourceRegistry.getInputResources().values()) {
			ISparkResource res = ResourceRegistry.createResource(ep);
			res.processStream(out, conf, ep);
		}
		// Run the program
		driver.run(jsc, null);
		// Process outputs
		for (ResourceRegistry.ResourceEndPoint ep : resourceRegistry.getOutputResources().values()) {
			ISparkResource res = ResourceRegistry.createResource(ep);
			res.processStream(out, conf, ep);
		}
		// Enable checkpointing
		if (checkpoint != null) {
			// Set after all streams are wired; a checkpoint path enables checkpoint writing even
			// when recovery is off.
			out.checkpoint(checkpoint);
		}
		return out;
	}

	@Override
	public synchronized boolean stop()
	{
		if (jstc == null)
			return false;
		// The first argument, false, leaves the shared SparkContext running; stopGracefully
		// decides whether data already received is processed before the stop.
		jstc.stop(false, stopGracefully);
		jstc = null;
		return true;
	}

	@Override public void dispose() throws Exception {}
}
