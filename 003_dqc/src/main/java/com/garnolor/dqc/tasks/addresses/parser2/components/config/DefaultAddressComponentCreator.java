/*
 * Builds address components by reflection from a stored constructor. It passes the stored match
 * flag and, for any constructor other than a single-boolean one, the stored data as well; the
 * context argument is unused.
 */
package com.garnolor.dqc.tasks.addresses.parser2.components.config;

import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.addresses.parser2.components.AddressComponentBase;

import java.lang.reflect.Constructor;

public class DefaultAddressComponentCreator implements IAddressComponentCreator {
    private final Constructor constructor;
    private final boolean requiresMatch;
    private final Object data;

    public DefaultAddressComponentCreator(Constructor constructor, boolean requiresMatch, Object data) {
        this.constructor = constructor;
        this.requiresMatch = requiresMatch;
        this.data = data;
    }
    @Override
    public AddressComponentBase createInstance(IProcessContext ctx) {
        try {
            Class[] paramTypes = constructor.getParameterTypes();
            final AddressComponentBase comp;
            // A (boolean) constructor receives only requiresMatch; any other constructor is called
            // with (requiresMatch, data).
            if (paramTypes.length == 1 && paramTypes[0] == Boolean.TYPE) {
                comp = (AddressComponentBase) constructor.newInstance(requiresMatch);
            } else {
                comp = (AddressComponentBase) constructor.newInstance(requiresMatch, data);
            }
            return comp;
        } catch (Exception e) {
            // Failures become an IllegalStateException naming the class and the exception type;
            // the original exception is not chained as cause.
            throw new IllegalStateException("Unable to instantiate class '" +
                    constructor.getDeclaringClass().getName() + "' : " +
                    e.getClass().getName() + ": " + e.getMessage());
        }
    }
}
