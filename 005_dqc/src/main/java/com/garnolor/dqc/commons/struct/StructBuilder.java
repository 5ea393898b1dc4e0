/*
 * Collects values in the order they arrive and folds them into one StructElement. Unnamed values
 * and values under the first name used share one list, and every other name gets its own list.
 * build() turns a list of one item into that item and a longer list into an array.
 */
package com.garnolor.dqc.commons.struct;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds {@link StructElement} from individual results.
 *
 */

public class StructBuilder {

    private final Map<String,List<StructElement>> data = new LinkedHashMap<>();
    private final List<StructElement> unnamed = new ArrayList<>();
    /**
     * The first non-null name seen. Its values go into unnamed, not into data.
     */
    private String singleName = null;

    public StructBuilder() {
    }

    /**
     * Adds unnamed value.
     * @param value
     * @return this
     */
    public StructBuilder add(Object value) {
        return add(null,value);
    }

    /**
     * Adds named value.
     * @param name
     * @param value
     * @return this
     */
    public StructBuilder add(String name,Object value) {
        List<StructElement> list = null;
        if (name == null) {
            list = unnamed;
        } else if (singleName == null) {
            list = unnamed;
            singleName = name;
        } else if (singleName.equals(name)) {
            list = unnamed;
        } else {
            list = data.get(name);
        }
        // Only a name that is neither null nor singleName reaches here without a list, so its list
        // is created once and kept in first-use order.
        if (list == null) {
            data.put(name, list = new ArrayList<>());
        }
        list.add(StructElement.makeElm(value));
        return this;
    }

    /**
     * Creates the structure.
     * @return the built element
     */
    public StructElement build() {
        // An object is built only when a second distinct name was used, and singleName becomes its
        // first key. With one name or none, the names are dropped and the values always become an
        // array, so add("a", 1) alone builds [1]. If nothing was added, the result is an empty
        // object.
        if (!data.isEmpty()) {
            StructObject out = new StructObject();
            if (singleName != null) {
                out.put(singleName, fromList(unnamed));
            }
            for (Map.Entry<String, List<StructElement>> me : data.entrySet()) {
                out.put(me.getKey(), fromList(me.getValue()));
            }
            return out;
        } else if (!unnamed.isEmpty()) {
            return fromListArr(unnamed);
        } else {
            return new StructObject();
        }
    }

    private StructElement fromList(List<StructElement> list) {
        return list.size() == 1 ? list.get(0) : fromListArr(list);
    }

    private StructElement fromListArr(List<StructElement> list) {
        StructArray arr = new StructArray();
        for (StructElement item : list) {
            arr.add(item);
        }
        return arr;
    }

}
