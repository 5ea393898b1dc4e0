/*
 * Extends the XML column with a null-handling choice for output, defaulting to ERROR. Validation
 * adds a warning when nulls would be written as empty strings.
 */
package com.garnolor.dqc.online.cfg.xml;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;

@DisplayExpression("${name} : ${type}")
public class XmlOutputColumn extends XmlColumn {
	private static final String XML_NULL_HANDLING = "nullHandling";
	/**
	 * nullHandling takes no part in equals or hashCode, which are inherited unchanged from
	 * XmlColumn.
	 */
	private XmlColumnNullHandling nullHandling = XmlColumnNullHandling.ERROR;
	
	@Required
	@DisplayPriority(priority=26)
	public XmlColumnNullHandling getNullHandling() {
		return nullHandling;
	}
	
	public void setNullHandling(XmlColumnNullHandling nullHandling) {
		this.nullHandling = nullHandling;
	}
	
	@Override
	public void validate(IValidationContext ctx, PathContext path) {
		// All inherited name, step and type checks run first; the empty-string warning only adds
		// to them.
		super.validate(ctx, path);
		if (nullHandling == XmlColumnNullHandling.EMPTY_STRING) {
			ctx.addMessage(Severity.WARNING, "serviceConfig.emptyStringNullHandling", 
					new Object[0], path.addProperty(XML_NULL_HANDLING));
		}
	}
	
	@Override
	public String toString() {
		return "XmlOutputColumn(name='" + getName() + "', type='" + getType() + "', nodeName='" + getXmlName() + "')";
	}
}
