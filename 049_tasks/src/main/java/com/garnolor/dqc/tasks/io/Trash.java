/*
 * Output step that consumes a single input connection and discards everything arriving on it.
 * createComplexStep picks the queue mapped to the sole endpoint, in. It hands that queue to an
 * instance whose run loop pulls batches until the queue returns null. For Spark execution it
 * supplies a driver whose init does nothing.
 */
package com.garnolor.dqc.tasks.io;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.spark.ISparkConnection;
import com.garnolor.dqc.tasks.common.spark.ISparkDriver;
import com.garnolor.dqc.tasks.common.spark.ISparkRuntime;
import com.garnolor.dqc.tasks.common.spark.ISparkStep;
import com.garnolor.dqc.tasks.common.spark.ISparkStepRuntimeContext;
import com.garnolor.dqc.tasks.common.spark.SparkDriverBase;

@Algorithm(largeIcon = "icons/Trash.large.png", category = @AlgorithmCategory("category.output"))
public class Trash extends ComplexStepConfigBase implements ISparkStep {
	/**
	 * The only endpoint, also returned by getEndpoints; mappings are matched against it by
	 * reference, not by name.
	 */
	private final EndPoint in = new EndPoint(this, "in", true, true, 1);

	public Trash() {
		super(null);
	}

	public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext ac) {
		IQueueOutputEndpoint qIn = null;
		
		// Every mapping must refer to in, and any other endpoint aborts with
		// IllegalStateException; if in appears more than once, the last mapping wins.
		for (int i = 0; i < epm.length; i++) {
			if (epm[i].getEndPoint() == in) {
				qIn = epm[i].getQueueOutputEndpoint();
			} else {
				throw new IllegalStateException("unknown endpoint: " + epm[i]);
			}
		}
		// An empty mapping array leaves qIn null, which this assertion checks before an instance
		// is built.
		AssertUtil.assertNotNull(qIn, "no queue?");
		return new TheInstance(qIn);
	}
	
    public ISparkRuntime createSparkRuntime(IAlgorithmContext ac) throws Exception {
        return null;
    }

    public ISparkDriver createSparkDriver(IAlgorithmContext ac) {
        return new TrashSparkDriver();
    }    

    @Override
    public EndPoint[] getEndpoints() {
       return new EndPoint[] {in};
    }    
	
	public class TheInstance extends ComplexStepBase {
		private final IQueueOutputEndpoint qIn;
		
		public TheInstance(IQueueOutputEndpoint in) {
			this.qIn = in;
		}

		/**
		 * run returns only after getBatch yields null, so the step finishes once its input queue
		 * is exhausted, having read every batch without keeping any.
		 */
		@Override
		public void run() throws Exception {
			// drain and discard all incoming batches
			while (qIn.getBatch() != null) {
			}
		}
	}
	
    private static class TrashSparkDriver extends SparkDriverBase {

        public void init(ISparkStepRuntimeContext ctx, ISparkConnection[] inps, ISparkConnection[] outs) {

        }
        
      }

}
