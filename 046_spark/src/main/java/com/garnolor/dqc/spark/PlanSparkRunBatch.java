/*
 * Runs a Spark plan once in batch mode. The driver registers its input and output resources, and
 * each input is loaded in turn. The plan then runs, and afterwards each output is written, either
 * sequentially or on a thread pool. stop always reports false and dispose does nothing.
 */
package com.garnolor.dqc.spark;

import com.garnolor.dqc.spark.resources.ISparkResource;
import com.garnolor.dqc.spark.resources.ResourceRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.hadoop.conf.Configuration;
import org.apache.spark.api.java.JavaSparkContext;

public class PlanSparkRunBatch implements ISparkRun
{
	private final ISparkPlanDriver driver;
	private final int parallel;

	public PlanSparkRunBatch(ISparkPlanDriver driver, int parallel)
	{
		this.driver = driver;
		this.parallel = parallel;
	}

	@Override
	public void run(JavaSparkContext jsc, Configuration conf) throws Exception
	{
		ResourceRegistry resourceRegistry = new ResourceRegistry();
		// Fills the registry with the plan's input and output endpoints; both loops below depend
		// on this call coming first.
		driver.configureResources(resourceRegistry, conf);

		// Process input resources
		for (ResourceRegistry.ResourceEndPoint ep : resourceRegistry.getInputResources().values()) {
			ISparkResource res = ResourceRegistry.createResource(ep);
			res.processBatch(jsc, conf, ep);
		}
		// Run the program
		driver.run(jsc, null);
		// Process outputs
		Collection<Callable<Void>> tasks = new ArrayList<>();
		for (ResourceRegistry.ResourceEndPoint ep : resourceRegistry.getOutputResources().values()) {
			ISparkResource res = ResourceRegistry.createResource(ep);
			tasks.add(() -> {
				res.processBatch(jsc, conf, ep);
				return null;
			});
		}
		// A pool is used only when parallel is above 1 and there are at least two outputs; with
		// parallel 0 or 1, or with a single output, the tasks run one after another on this
		// thread.
		if (parallel > 1 && tasks.size() > 1) {
			ExecutorService exec = Executors.newFixedThreadPool(parallel);
			try {
				// invokeAll waits for every task to finish; get then rethrows the first failure in
				// task order, wrapped in ExecutionException.
				for (Future<Void> res : exec.invokeAll(tasks)) {
					res.get();
				}
			} finally {
				exec.shutdown();
			}
		} else {
			for (Callable<Void> task : tasks) {
				task.call();
			}
		}
	}

	@Override public boolean stop() { return false; }

	@Override public void dispose() throws Exception {}
}
