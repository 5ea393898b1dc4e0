/*
 * Finds union components in a component array and reorders values at their positions. Union
 * positions can be gathered as one flat ascending list or grouped by component id. The grouped
 * form is an int[][] of index groups, which is the same shape orderComponents takes to sort
 * attribute values within each group.
 */
package com.garnolor.dqc.addresses.commons.util;

import com.garnolor.dqc.addresses.commons.model.components.DictionaryEntityComponent;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponent;
import com.garnolor.dqc.addresses.commons.model.components.UnionEntityComponent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ComponentHelper {
    public static int getUnionComponentsCount(EntityComponent[] components) {
        int count = 0;

        for(int i = 0; i < components.length; ++i) {
            if(components[i] instanceof UnionEntityComponent) {
                ++count;
            }
        }

        return count;
    }

    /**
     * Sorts attrs in place within each group. The values at a group's positions are sorted
     * ascending and written back in the group's position order, so attrs {5,9,1} with group {0,2}
     * becomes {1,9,5}. Positions outside every group are left untouched.
     */
    public static void orderComponents(int[] attrs, int[][] positionsToOrder) {
        for(int i = 0; i < positionsToOrder.length; ++i) {
            int[] curPositions = positionsToOrder[i];
            int[] tmp = new int[curPositions.length];

            for(int j = 0; j < tmp.length; ++j) {
                tmp[j] = attrs[curPositions[j]];
            }

            Arrays.sort(tmp);

            for(int j = 0; j < tmp.length; ++j) {
                attrs[curPositions[j]] = tmp[j];
            }
        }

    }

    /**
     * Collects indices into a full-length buffer, then trims it to the number found. The result is
     * therefore ascending, and empty when there are no unions.
     */
    public static int[] calculateUnionPositions(EntityComponent[] inComponents) {
        int[] positions = new int[inComponents.length];
        int pos = 0;

        for(int i = 0; i < inComponents.length; ++i) {
            if(inComponents[i] instanceof UnionEntityComponent) {
                positions[pos++] = i;
            }
        }

        int[] res = new int[pos];
        System.arraycopy(positions, 0, res, 0, res.length);
        return res;
    }

    /**
     * Groups union indices by getId. Indices within a group are ascending, but the order of the
     * groups follows HashMap iteration and is unspecified.
     */
    public static int[][] calculateUnionPositionsPerComponent(EntityComponent[] inComponents) {
        HashMap map = new HashMap();

        for(int i = 0; i < inComponents.length; ++i) {
            if(inComponents[i] instanceof UnionEntityComponent) {
                String id = inComponents[i].getId();
                ArrayList positions = (ArrayList)map.get(id);
                if(positions == null) {
                    positions = new ArrayList();
                    map.put(id, positions);
                }

                positions.add(new Integer(i));
            }
        }

        Collection col = map.values();
        int[][] res = new int[col.size()][];
        int i = 0;

        for(Iterator iterator = col.iterator(); iterator.hasNext(); ++i) {
            List list = (List)iterator.next();
            res[i] = new int[list.size()];
            int j = 0;

            Integer pos;
            for(Iterator listIterator = list.iterator(); listIterator.hasNext(); ++j) {
                pos = (Integer)listIterator.next();
                res[i][j] = pos.intValue();
            }
        }

        return res;
    }

    /**
     * The lookup name is the id followed by ".lookup.lkp".
     */
    public static DictionaryEntityComponent createTextualDictionaryComponent(String id) {
        return new DictionaryEntityComponent(id, id + ".lookup." + "lkp");
    }
}
