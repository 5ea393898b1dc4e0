/*
 * Configures how a service response is written as XML: an optional target namespace and a root
 * output section describing the layout. createWriter passes this whole configuration to
 * XmlResponseWriter. validate only marks the shared validation context as output.
 */
package com.garnolor.dqc.online.cfg.xml;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.online.cfg.IOutputFormat;
import com.garnolor.dqc.online.io.IResponseWriter;
import com.garnolor.dqc.online.io.xml.XmlResponseWriter;

public class XmlOutputFormat implements IOutputFormat, IValidatedConfigElement {
	private String nsUri;
	private XmlRootOutputSection rootSection = new XmlRootOutputSection();
	
	@DisplayPriority(priority = 110)
	public String getNamespace() {
		return this.nsUri;
	}
	
	public void setNamespace(String nsUri) {
		// Blank input is stored as null, so an unset namespace and an empty one behave alike.
		this.nsUri = StringUtil.trimToNull(nsUri);
	}
	
	@Required
	@Expanded
	@DisplayPriority(priority = 120)
	public XmlRootOutputSection getRootSection() {
		return this.rootSection;
	}

	@Override
	public IResponseWriter createWriter(String serviceName) {
		return new XmlResponseWriter(this, serviceName);
	}
	

	@Override
	public void validate(IValidationContext ctx, PathContext path) {
		// Stores false under "isInput", the same key the input format sets to true.
		ctx.setAttribute(Boolean.class, "isInput", false);
	}

	@Override
	public String toString() {
		return "XmlOutputFormat(rootSection='" + rootSection + "')";
	}
}
