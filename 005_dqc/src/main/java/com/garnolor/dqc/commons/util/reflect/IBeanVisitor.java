package com.garnolor.dqc.commons.util.reflect;

/**
 * Handle callbacks during visit of a bean.
 * Visit-Call structure ( down [visit] ({down [visit]  up }) up)
 *
 */
public interface IBeanVisitor {

    /**
     * Visit bean.
     *
     * @param bean the visited bean
     * @return return true to stop descending deeper.
     */
    public boolean visit(Object bean);

    /**
     * Go down through given property.
     * @param name propertyName name of the property
     */
    public void down(String name);

    /**
     * Go down
     * @param index array index
     */
    public void down(int index);

    /**
     * Go upwards.
     */
    public void up();

}
