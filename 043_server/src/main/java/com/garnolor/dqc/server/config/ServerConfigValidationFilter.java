package com.garnolor.dqc.server.config;

import com.garnolor.dqc.model.validation.IValidationElementFilter;

/**
 * Validation filter for server configuration bean (filters out disabled components)
 * 
 * 
 */
public class ServerConfigValidationFilter implements IValidationElementFilter {

    /*
     * (non-Javadoc)
     * 
     * @see com.garnolor.dqc.model.validation.IValidationElementFilter#accepts(java.lang.Object)
     */
    @Override
    public boolean accepts(Object element) {
        // Elements that cannot be disabled are always validated; disableable ones are validated
        // only while enabled.
        if (element instanceof IDisableable) {
            IDisableable disableable = (IDisableable) element;
            return !disableable.isDisabled();
        }
        return true;
    }
}
