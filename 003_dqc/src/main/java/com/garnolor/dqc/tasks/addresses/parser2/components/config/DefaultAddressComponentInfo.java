/*
 * Looks up by reflection the constructors an address component class offers, and hands one of them
 * to a new DefaultAddressComponentCreator each time a component is configured. The (boolean)
 * constructor is required and the (boolean, Object) one is optional.
 */
package com.garnolor.dqc.tasks.addresses.parser2.components.config;

import com.garnolor.dqc.tasks.addresses.parser2.components.AddressComponentBase;

import java.lang.reflect.Constructor;

public class DefaultAddressComponentInfo extends AddressComponentInfoBase {

    private final Constructor constr;
    private final Constructor richConstr;

    public DefaultAddressComponentInfo(String name, Class clazz) {
        super(name);

        // Classes outside the AddressComponentBase hierarchy are rejected before any constructor
        // lookup.
        if (!AddressComponentBase.class.isAssignableFrom(clazz)) {
            throw new IllegalArgumentException("given class is not an address component");
        }
        try {
            constr = clazz.getConstructor(Boolean.TYPE);
            if (constr == null) {
                throw new IllegalStateException("component class must provide an accessible constructor of signatute " +
                        clazz.getName() + "(boolean needsMatch)");
            }
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException("component class must provide an accessible constructor of signatute " +
                    clazz.getName() + "(boolean needsMatch)");
        }
        // richConstr stays null when the class has no public (boolean, Object) constructor.
        Constructor rc;
        try {
            rc = clazz.getConstructor(new Class[] {Boolean.TYPE, Object.class});
        } catch (NoSuchMethodException ex) {
            rc = null;
        }
        richConstr = rc;
    }

    @Override
    public IAddressComponentCreator createComponent(boolean mandatory, Object info) {
        Constructor c = constr;
        // Non-null info selects the rich constructor so the data reaches the component; null info
        // uses the plain (boolean) constructor.
        if (info != null) {
            c = richConstr;
        }
        return new DefaultAddressComponentCreator(c, mandatory, info);
    }
}
