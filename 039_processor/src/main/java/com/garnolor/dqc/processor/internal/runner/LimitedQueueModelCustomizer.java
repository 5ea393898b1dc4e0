/*
 * Wraps the record queue factory of each connection so the queues it makes are limited to a set
 * number of records. Customization walks every model step and, for each incoming connection,
 * replaces its factory with a limiting factory that wraps the previous one.
 */
package com.garnolor.dqc.processor.internal.runner;

import com.garnolor.dqc.processor.internal.editablemodel.ConnOutputPoint;
import com.garnolor.dqc.processor.internal.editablemodel.EditableModel;
import com.garnolor.dqc.processor.internal.editablemodel.IModelCustomizer;
import com.garnolor.dqc.processor.internal.editablemodel.LimitedRecordQueueFactory;
import com.garnolor.dqc.processor.internal.editablemodel.ModelStep;

/**
 * Model customizer that limits the number of records passed through connections.
 */
public class LimitedQueueModelCustomizer implements IModelCustomizer {
	/** limit */
	private final long recordLimit;

	/**
	 * Creates customizer with given records limit.
	 * 
	 * @param recordLimit
	 *            records limit
	 */
	public LimitedQueueModelCustomizer(long recordLimit) {
		// The limit is not checked here; zero or negative values are passed to the factory
		// unchanged.
		this.recordLimit = recordLimit;
	}

	@Override
	public void customize(EditableModel model) {
		ModelStep[] steps = model.getModelSteps();

		// Connections are reached through the steps that receive them, so connections not listed
		// as incoming on any model step are not wrapped.
		for (int i = 0; i < steps.length; i++) {
			ModelStep step = steps[i];
			ConnOutputPoint[] cops = step.getIncommingConnections();
			for (int j = 0; j < cops.length; j++) {
				setQueueFactory(cops[j]);
			}
		}
	}

	private void setQueueFactory(ConnOutputPoint cop) {
		// The existing factory is wrapped, not replaced, so earlier customization is kept; running
		// customize twice wraps each factory twice.
		cop.setRecordQueueFactory(new LimitedRecordQueueFactory(cop.getRecordQueueFactory(), recordLimit));
	}

}
