/*
 * Bundles one address as a plain attribute vector plus one attribute array per union component.
 * unionAttrs and unionComponents are parallel arrays matched by index.
 */
package com.garnolor.dqc.addresses.commons.etalon.build;

import com.garnolor.dqc.addresses.commons.model.components.EntityComponent;
import com.garnolor.dqc.addresses.commons.model.components.UnionEntityComponent;
import com.garnolor.dqc.commons.util.ArrayUtil;

public class AddressEntry {
    private final int[] attrs;
    private final int[][] unionAttrs;
    private final UnionEntityComponent[] unionComponents;

    public AddressEntry(int[] attrs, int[][] unionAttrs, UnionEntityComponent[] unionComponents) {
        this.attrs = attrs;
        this.unionAttrs = unionAttrs;
        this.unionComponents = unionComponents;
    }

    public int[] getAttrs() {
        return attrs;
    }
    public int[][] getUnionAttrs() {
        return unionAttrs;
    }
    public UnionEntityComponent[] getUnionComponents() {
        return unionComponents;
    }

    /**
     * Finds the union component by id rather than by identity and returns the array at the same
     * index. The result is null when no id matches.
     */
    public int[] getAttributes(EntityComponent component) {
        for (int i = 0; i < unionComponents.length; i++)
            if (unionComponents[i].getId().equals(component.getId()))
                return unionAttrs[i];
        return null;
    }

    /**
     * attrs and each row of unionAttrs go through ArrayUtil.cloneArray, while the unionComponents
     * array is handed over as the same reference.
     */
    public AddressEntry getCopy() {
        int[] attrsCopy = ArrayUtil.cloneArray(attrs);
        int[][] unionAttrsCopy = ArrayUtil.cloneArray(unionAttrs);
        for (int i = 0; i < unionAttrsCopy.length; i++)
            unionAttrsCopy[i] = ArrayUtil.cloneArray(unionAttrs[i]);
        return new AddressEntry(attrsCopy, unionAttrsCopy, unionComponents);
    }
}
