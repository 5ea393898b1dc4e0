/*
 * Applies values from one XML element to step beans, following a list of property mappings. For a
 * given step id, every mapping whose target, or one of whose extra usages, belongs to that id gets
 * the child element named after the mapping. That element is passed to each accessor found along
 * the target property path. Validation reports child elements that no mapping names.
 */
package com.garnolor.dqc.tasks.common.usersteps.mappings;

import com.garnolor.dqc.commons.annotations.SerializedByReflection;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.messages.ModelMessage;
import com.garnolor.dqc.model.messages.ModelMessages;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.tasks.common.usersteps.PropertyAccessor;

import org.w3c.dom.Element;

@SerializedByReflection
public class PropertyMappings {
    /**
     * Starts empty, so the loops below work before any setter call.
     */
    private PropertyMapping[] propertyMappings = new PropertyMapping[0];
    private Element props;
    private PropertyAccessor accessor = new PropertyAccessor();

    public PropertyMapping[] getPropertyMappings() {
        return propertyMappings;
    }

    public void setPropertyMappings(PropertyMapping[] propertyMappings) {
        this.propertyMappings = propertyMappings;
    }

    public void apply(String id, Object bean) {
        // Without a props element there are no values to apply, so apply and validate both do
        // nothing.
        if (props == null)
            return;
        try {
            for (PropertyMapping mapping : propertyMappings) {
                for (PropertyMapping usage : mapping.obtainUsages()) {
                    apply(id, bean, usage);
                }
            }
        } catch (Exception e) {
            // Checked failures from accessors are rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    private void apply(String id, Object bean, PropertyMapping mapping) throws Exception {
        String mappingId = mapping.getId();
        // Only usages whose decoded id equals the requested step id are applied.
        if (!mappingId.equals(id))
            return;
        // Looks up the child of props named after the mapping; if there is no such value, the
        // usage is skipped.
        Element propertyEl = XmlDomUtil.getSingleChildNS(props, null, mapping.getName(), false);
        if (propertyEl == null)
            return;
        String[] propertyPath = mapping.getPropertyPath();
        PropertyAccessor.PAMessenger m = accessor.getProperty(bean, propertyPath);
        for (int i = 0; i < m.propertyAccessors.length; i++) {
            // Every accessor resolved for the path receives the same property element.
            m.propertyAccessors[i].applyXml(propertyEl);
        }
    }

    public void setProps(Element props) {
        this.props = props;
    }

    /**
     * Checks names of the top-level mappings only; usages made from usedIns share the same name.
     */
    private boolean isParameter(String parName) {
        PropertyMapping[] mappings = propertyMappings;
        for (int i = 0; i < mappings.length; i++) {
            if (mappings[i].getName().equals(parName))
                return true;
        }
        return false;
    }

    public void validate(IProcessStepConfig step, ModelMessages msgs) {
        if (props == null)
            return;

        // Each child element whose local name matches no mapping adds one ERROR message at path /,
        // giving that name.
        Element[] parameters = XmlDomUtil.getChildElementsByNS(props, null);
        for (int i = 0; i < parameters.length; i++) {
            if (!isParameter(parameters[i].getLocalName())) {
                //unknown parameter
                ModelMessage m = new ModelMessage(step, "/", Severity.ERROR, "tasks.component_step.parameter_doesnt_exist", new String[] {parameters[i].getLocalName()});
                msgs.addMessage(m);
            }
        }
    }
}
