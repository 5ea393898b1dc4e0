/*
 * Base configuration for XML reader steps, holding the records outputs, namespace prefix bindings
 * and default data format parameters. It forwards property changes and validation to the
 * RecordsOutputs container. validateStep builds a new namespace context from the current prefix
 * list on every call, so edits to the namespaces affect the next validation. The static
 * filterCollidingEndpoints helpers keep the first endpoint for each name.
 */
package com.garnolor.dqc.tasks.io.xml.reader;

import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.NamespaceContext;

/**
 * Base configuration class for XML readers.
 */
public abstract class AbstractXmlReader extends ComplexStepConfigBase {
	protected RecordsOutputs recordsOutputs = new RecordsOutputs();
	protected PrefixNamespacePair[] namespaces = new PrefixNamespacePair[0];
	/**
	 * Final default parameters; attributes that set none of their own fall back to these during
	 * both validation and compilation.
	 */
	protected final DataFormatParameters dataFormatParameters = DataFormatParameters.createDefaultReadingDFP();
	public AbstractXmlReader(String moduleNames) {
		super(moduleNames);
	}
	@Override
	public void onPropertiesChanged() {
		super.onPropertiesChanged();
		// Rebuilds the container's cached endpoints; this is the only place in this class where
		// that happens, so setRecordsOutputs alone does not refresh them.
		recordsOutputs.onPropertiesChanged(this);
	}
	@Override
	protected void validateStep(IValidationContext ctx) {
		super.validateStep(ctx);
		NamespaceContext nsContext = new XPathNamespaceContext(namespaces);
		// Passing null as the other endpoint limits the duplicate check to names within the
		// records outputs.
		recordsOutputs.validate(ctx, nsContext, dataFormatParameters, this, null);
	}
	protected static EndPoint[] filterCollidingEndpoints(EndPoint[] endpoints) {
		return filterCollidingEndpoints(Arrays.asList(endpoints));
	}
	/**
	 * Order is kept and later duplicates are dropped: endpoints named A, B, A give [A, B]. HashSet
	 * accepts null, so only the first null-named endpoint survives.
	 */
	protected static EndPoint[] filterCollidingEndpoints(List<EndPoint> endpoints) {
		List<EndPoint> result = new ArrayList<EndPoint>(endpoints.size());
		Set<String> names = new HashSet<String>(endpoints.size() * 2);
		for (EndPoint e : endpoints) {
			if (!names.contains(e.getName())) {
				names.add(e.getName());
				result.add(e);
			}
		}
		return result.toArray(new EndPoint[result.size()]);
	}
	@Required
	@DisplayPriority(priority=30)
	public DataFormatParameters getDataFormatParameters() {
		return dataFormatParameters;
	}
	@Required
	@DisplayName("tasks.xml_reader.prop.recOutputs")
	@Expanded
	@DisplayPriority(priority = 100)
	@PropertyCategory("propertyCategory.general")
	public RecordsOutput[] getRecordsOutputs() {
		return recordsOutputs.getRecordsOutputs();
	}
	public void setRecordsOutputs(RecordsOutput[] recordsOutputs) {
		this.recordsOutputs.setRecordsOutputs(recordsOutputs);
	}
	public PrefixNamespacePair[] getNamespaces() {
		return namespaces;
	}
	public void setNamespaces(PrefixNamespacePair[] namespaces) {
		this.namespaces = namespaces;
	}
	
	
}
