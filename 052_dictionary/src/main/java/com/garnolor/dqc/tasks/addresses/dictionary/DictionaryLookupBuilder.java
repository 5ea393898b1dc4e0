/*
 * Configures a maintenance step with one input endpoint, a reference data definition and a mapping
 * per dictionary component. At run time createComplexStep resolves the queue for the in endpoint
 * and builds a DictionaryLookupGeneratorInstance from this configuration. Validation checks the
 * reference data and reports an error for each dictionary component that lacks a mapping. Through
 * adaptTo the step also exposes its reference data as an IDictionaryBasedEtalonProvider.
 */
package com.garnolor.dqc.tasks.addresses.dictionary;

import com.garnolor.dqc.addresses.commons.model.components.ComponentMapping;
import com.garnolor.dqc.addresses.commons.model.components.DictionaryEntityComponent;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponent;
import com.garnolor.dqc.addresses.commons.model.components.UnionEntityComponent;
import com.garnolor.dqc.addresses.commons.model.etalon.EtalonMetadata;
import com.garnolor.dqc.addresses.commons.model.etalon.IDictionaryBasedEtalonProvider;
import com.garnolor.dqc.addresses.commons.model.etalon.ReferenceDataDefinition;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;

@Algorithm(
       smallIcon = "icons/DictionaryLookupBuilder.small.png",
       largeIcon = "icons/DictionaryLookupBuilder.large.png",
       category = @AlgorithmCategory(expertMode = true, value = "category.maintenance")
)
public class DictionaryLookupBuilder  extends ComplexStepConfigBase  {

	EndPoint in = new EndPoint(this, "in", true, false,1);
	private ReferenceDataDefinition referenceData = new ReferenceDataDefinition();
	private ComponentMapping[] componentMappings = new ComponentMapping[]{};
	/**
	 * One provider per step; it reads referenceData on every call, so it always reflects the
	 * current configuration.
	 */
	private final IDictionaryBasedEtalonProvider etalonProvider = new MyEtalonProvider();
	
	
	public DictionaryLookupBuilder() {
		super("ER0Qbstjoh!boe!Mpplvq ER0Ebub!Nbtljoh");

	}

	@Required
	public ReferenceDataDefinition getReferenceData() {
		return referenceData;
	}

	@Override
	public IComplexStep createComplexStep(EndPointMapping[] epm,IAlgorithmContext context) throws Exception { 
		IQueueOutputEndpoint inEp = findOutQueue(in, epm);
		// The generator instance receives this configuration, the queue resolved for the in
		// endpoint and the algorithm context.
		return new DictionaryLookupGeneratorInstance(this, inEp, context);
	}
	
	
	
	@Override
	public EndPoint[] getEndpoints() {
		return new EndPoint[] { in };
	}


	@Expanded
	public ComponentMapping[] getComponentMappings()
	{
	  return componentMappings;
	}

	public void setComponentMappings(ComponentMapping[] componentMappings)
	{
		// A null array is stored as empty, so getMapping and validation can loop without a null
		// check.
		if (componentMappings == null) {
		  componentMappings = new ComponentMapping[0];
		}
		this.componentMappings = componentMappings;
	}
	

	@Override
	protected void validateStep(IValidationContext ctx) {
		super.validateStep(ctx);
		PathContext path = new PathContext();
		
		if (this.referenceData != null) {
			// The reference data is validated first; the mapping check below runs only when
			// reference data exists.
			getReferenceData().validate(false, ctx, path.addProperty("referenceData"));
			
			validateComponentMapping(ctx, path.addProperty("componentMappings"));
		}
	}
	
	private void validateComponentMapping(IValidationContext ctx, PathContext path) {
		EntityComponent[] comps = referenceData.getComponents();
		if (comps == null) {
			return;
		}
		for (int i=0; i< comps.length; i++) {
			// Only plain dictionary components need a mapping: non-dictionary, union and id-less
			// components are skipped.
			if (!(comps[i] instanceof DictionaryEntityComponent) || comps[i] instanceof UnionEntityComponent || comps[i].getId() == null) {
				continue;
			}
			// must have mapping
			if (getMapping(comps[i].getId()) == null) {
				ctx.addMessage(Severity.ERROR, "dictionaryLookupGenerator.missingComponentMapping", new Object[]{comps[i].getId()}, path.getPath());
			}
		}
		
	}

	/**
	 * Returns the first mapping whose componentId equals compId, skipping mappings without an id,
	 * and null when none matches.
	 */
	private ComponentMapping getMapping(String compId) {
		ComponentMapping[] cmAry = getComponentMappings();
		for (int i=0; i<cmAry.length; i++) {
			if (cmAry[i].getComponentId() == null || !cmAry[i].getComponentId().equals(compId)) {
				continue;
			}
			return cmAry[i];
		}
		return null;
	}
	
	@Override
	public Object adaptTo(Class adapterType) 
	{
		// isAssignableFrom is tested on the requested type, so asking for
		// IDictionaryBasedEtalonProvider or any supertype of it, even Object, returns the
		// provider; other requests go to the superclass.
		if (adapterType != null && adapterType.isAssignableFrom(IDictionaryBasedEtalonProvider.class)) {
            return this.etalonProvider;
		}
		return super.adaptTo(adapterType);		
	}
	
	public class MyEtalonProvider implements IDictionaryBasedEtalonProvider
	{

		@Override
		public ReferenceDataDefinition getEtalon() 
		{			
			return getReferenceData();
		}
		@Override 
		public EtalonMetadata getMetadata() 
		{
			// A new EtalonMetadata carrying the current reference data is built on every call.
			EtalonMetadata meta = new EtalonMetadata();
			meta.setReferenceData(getReferenceData());
			return meta;
		}
		/**
		 * Nothing is cached here, so reset has nothing to clear.
		 */
		@Override
		public void reset() {
			
		}
		
	}

	

	
}
