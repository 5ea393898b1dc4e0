/*
 * Builds the cartesian product of a set of value dimensions, with one overload for objects and one
 * for ints. Each calculate call starts a recursive addLevel walk that fills one shared template
 * row slot by slot, and it stores a copy of that row once every dimension has been assigned. A
 * null or empty dimension adds no branching: its slot keeps the template's initial null or 0, so
 * {{a,b},{},{x}} gives [a,null,x] and [b,null,x].
 */
package com.garnolor.dqc.addresses.commons.util;

import com.garnolor.dqc.commons.util.ArrayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Calculate cartesian for arbitrary array of values
 */
public class CartesianGenerator {
    /**
     * Zero dimensions give a single empty row. The first dimension is the outermost loop, so the
     * last dimension varies fastest across the rows.
     */
    public static Object[][] calculate(Object[][] dimensions) {
        Object[] template = new Object[dimensions.length];
        List result = new ArrayList();
        addLevel(result, template, 0, dimensions);
        return (Object[][])result.toArray(new Object[result.size()][]);
    }

    private static void addLevel(List result, Object[] template, int level, Object[][] dimensions) {
        if(level >= dimensions.length) {
            Object[] entry = ArrayUtil.cloneArray(template);
            result.add(entry);
        } else if(dimensions[level] != null && dimensions[level].length != 0) {
            for(int i = 0; i < dimensions[level].length; ++i) {
                template[level] = dimensions[level][i];
                addLevel(result, template, level + 1, dimensions);
            }
        } else {
            addLevel(result, template, level + 1, dimensions);
        }

    }

    public static int[][] calculate(int[][] dimensions) {
        int[] template = new int[dimensions.length];
        List result = new ArrayList();
        addLevel(result, template, 0, dimensions);
        return (int[][])result.toArray(new int[result.size()][]);
    }

    private static void addLevel(List result, int[] template, int level, int[][] dimensions) {
        if(level >= dimensions.length) {
            // Later iterations overwrite the template, so each finished row must be stored as a
            // separate copy.
            int[] entry = new int[template.length];
            System.arraycopy(template, 0, entry, 0, template.length);
            result.add(entry);
        } else if(dimensions[level] != null && dimensions[level].length != 0) {
            for(int i = 0; i < dimensions[level].length; ++i) {
                template[level] = dimensions[level][i];
                addLevel(result, template, level + 1, dimensions);
            }
        } else {
            addLevel(result, template, level + 1, dimensions);
        }

    }
}
