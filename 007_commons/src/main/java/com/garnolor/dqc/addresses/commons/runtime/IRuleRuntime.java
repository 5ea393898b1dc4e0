/*
 * Contract for rules that test an attribute vector and compute a result from it.
 */
package com.garnolor.dqc.addresses.commons.runtime;

public interface IRuleRuntime {

    public boolean matches(int[] attrs);

    public Object process(int[] attrs);
}
