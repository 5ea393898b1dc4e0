/*
 * Assigns a fresh DefaultRecordQueueFactory, sharing the customizer's process context, to every
 * incoming ConnOutputPoint of every model step. This is what allows those points to create their
 * queues later.
 */
package com.garnolor.dqc.processor.internal.editablemodel;

import com.garnolor.dqc.model.environment.IProcessContextInternal;

public class DefaultModelCustomizer implements IModelCustomizer {
	private final IProcessContextInternal processContext;

	public DefaultModelCustomizer(IProcessContextInternal processContext) {
		this.processContext = processContext;
	}
	
	@Override
	public void customize(EditableModel model) {
		ModelStep[] mSteps = model.getModelSteps();
		for (int i = 0; i < mSteps.length; i++) {
			// Each ConnOutputPoint gets its own factory instance. A step with no incoming
			// connections is left unchanged.
			for (int j = 0; j < mSteps[i].getIncommingConnections().length; j++) {
				addDefaultRecordQueueFactory(mSteps[i].getIncommingConnections()[j]);
			}
		}
	}

	private void addDefaultRecordQueueFactory(ConnOutputPoint cop) {
		cop.setRecordQueueFactory(new DefaultRecordQueueFactory(processContext));
	}

}
