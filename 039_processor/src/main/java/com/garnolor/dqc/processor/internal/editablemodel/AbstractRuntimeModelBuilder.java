/*
 * Base for builders that turn an IModel into a RuntimeModel. Subclasses implement
 * createRuntimeModel and can pass their EditableModel through the registered IModelCustomizer
 * instances before building from it.
 */
package com.garnolor.dqc.processor.internal.editablemodel;

import com.garnolor.dqc.model.elements.CycleInModelDetectedException;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.elements.steps.CreateStepException;
import com.garnolor.dqc.model.environment.IMonitoringSupportAndRepository;
import com.garnolor.dqc.model.environment.IProcessContextSpi;
import com.garnolor.dqc.processor.internal.runner.RuntimeModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractRuntimeModelBuilder {
	protected List<IModelCustomizer> customizers = new ArrayList<>();
	
	public abstract RuntimeModel createRuntimeModel(IModel model, IMonitoringSupportAndRepository monitoringSupport, IProcessContextSpi processContext) 
				throws CreateStepException, CycleInModelDetectedException;
	public void addCustomizer(IModelCustomizer customizer) {
		customizers.add(customizer);
	}
	/**
	 * Customizers run in registration order on the same model, so each one sees the changes made
	 * by those added earlier. With none registered, the model is left untouched.
	 */
	protected void runCustomizers(EditableModel model) {
		for (Iterator it = customizers.iterator(); it.hasNext();) {
			IModelCustomizer customizer = (IModelCustomizer) it.next();
			customizer.customize(model);
		}
	}
}
