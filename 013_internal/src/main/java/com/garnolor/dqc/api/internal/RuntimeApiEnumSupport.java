/*
 * Resolves an enum constant by class and name through EnumHelper. getCoreEnum returns the core
 * constant itself, while getCoreEnumToProxy returns its API counterpart from EnumProxy.
 */
package com.garnolor.dqc.api.internal;

import com.garnolor.dqc.api.internal.enums.EnumProxy;
import com.garnolor.dqc.commons.util.reflect.EnumHelper;
import com.garnolor.dqc.system.api.IRuntimeEnumSupport;

public class RuntimeApiEnumSupport implements IRuntimeEnumSupport {

    @SuppressWarnings("unchecked")
    public Object getCoreEnum(Class enumBaseClass, String name) {
        return EnumHelper.getEnumValue(enumBaseClass, name);
        
    }

    @SuppressWarnings("unchecked")
    public Object getCoreEnumToProxy(Class enumBaseClass, String name) {
        return EnumProxy.getApiEnum(EnumHelper.getEnumValue(enumBaseClass, name));
    }

}
