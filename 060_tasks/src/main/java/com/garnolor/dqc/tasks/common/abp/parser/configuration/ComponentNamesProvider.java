package com.garnolor.dqc.tasks.common.abp.parser.configuration;

import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.tasks.common.listValuesProviders.IListValuesProvider;

import java.util.Collection;
import java.util.LinkedList;

/**
 * Component names provider, which provides the component names of the step's
 * {@link IParserComponentDefinitionProvider}; for patterns also the user component names.
 * 
 */
public class ComponentNamesProvider implements IListValuesProvider {
	/**
	 * Component field
	 */
	private static final String PARAM_COMPONENT="component";
	/**
	 * Pattern field
	 */
	private static final String PARAM_PATTERN="pattern";

	/* (non-Javadoc)
	 * @see com.garnolor.dqc.tasks.common.listValuesProviders.IListValuesProvider#getValues(java.lang.String, com.garnolor.dqc.model.elements.steps.IProcessStepConfig, java.lang.String)
	 */
	@Override
	public Collection getValues(String parameter, IProcessStepConfig step, String propertyPath) {
		Collection col=new LinkedList();
		// Steps that cannot adapt to the provider yield an empty list rather than null.
		IParserComponentDefinitionProvider prov=(IParserComponentDefinitionProvider) step.adaptTo(IParserComponentDefinitionProvider.class);
		if(prov==null) return col;
		// Pattern fields also offer user component names, listed before the fixed component names;
		// other parameters get only the fixed names.
		if (PARAM_PATTERN.equals(parameter)) {
			String[] userNames = prov.getUserComponents();
			for(int i=0; i<userNames.length; i++) {
				col.add(userNames[i]);
			}
		}
		String[] defNames = prov.getComponents();
		for(int i=0; i<defNames.length; i++) {
			col.add(defNames[i]);
		}
		return col;
	}
}
