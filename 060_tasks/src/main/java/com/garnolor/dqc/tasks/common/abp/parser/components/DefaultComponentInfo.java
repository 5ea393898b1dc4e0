/*
 * Component info that creates components by reflectively instantiating a stored class through its
 * no-argument constructor.
 */
package com.garnolor.dqc.tasks.common.abp.parser.components;

import com.garnolor.dqc.commons.util.AssertUtil;

public class DefaultComponentInfo extends GenericComponentInfoBase {
    private Class componentType;

    public DefaultComponentInfo(String id, Class componentType) {
        super(id);
        this.componentType = componentType;
    }

    @Override
    public IGenericComponent createComponent() {
        AssertUtil.assertNotNull(componentType, "CODE: component type not defined.");

        try {
            return (IGenericComponent)componentType.newInstance();
        }
        catch(Exception ex) {
            // Any creation failure, including a class that does not implement IGenericComponent,
            // becomes an IllegalStateException carrying only the original message.
            throw new IllegalStateException("Component creation failed: " + ex.getMessage());
        }
    }
}
