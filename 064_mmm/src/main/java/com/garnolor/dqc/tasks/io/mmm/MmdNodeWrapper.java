/*
 * Wraps a metadata node together with its column type and sorts the node's properties, on demand,
 * into scalar attributes and nested wrappers for embedded properties. The maps stay empty until
 * expand is called, and expand does its work only on the first call. Child wrappers are created
 * unexpanded, so a caller builds the tree one level at a time by calling expand on each child it
 * needs.
 */
package com.garnolor.dqc.tasks.io.mmm;

import com.garnolor.dqc.tasks.io.mmm.columns.MMMColumnType;
import com.garnolor.dqc.tasks.io.mmm.columns.MMMColumnTypeUtils;
import com.garnolor.one.client.MmdNode;
import com.garnolor.one.client.MmdProperty;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class MmdNodeWrapper {

    private final MmdNode node;
    private final MMMColumnType type;
    /**
     * Filled by expand. The getters return these live maps, so callers see and can change the same
     * instances.
     */
    private Map<String, MMMColumnType> attributes;
    private Map<String, MmdNodeWrapper> embeddedAttributes;

    /**
     * Guards expand so that the properties are read at most once per wrapper.
     */
    private boolean expanded = false;

    public MmdNodeWrapper(MmdNode node, MMMColumnType type) {
        this.node = node;
        this.type = type;
        this.attributes = new HashMap<>();
        this.embeddedAttributes = new HashMap<>();
    }

    public Map<String, MMMColumnType> getAttributes() {
        return attributes;
    }

    public Map<String, MmdNodeWrapper> getEmbeddedAttributes() {
        return embeddedAttributes;
    }

    public MmdNode getNode() {
        return node;
    }

    public MMMColumnType getType() {
        return type;
    }

    public void expand() {
        if (!expanded) {
            // Clearing drops any entries that callers added through the getters before the first
            // expansion.
            attributes.clear();
            embeddedAttributes.clear();
            for (MmdProperty prop : node.getProperties()) {
                // This may be null for a scalar kind that getMMMType does not map, and HashMap
                // then stores that null as the value.
                MMMColumnType type = MMMColumnTypeUtils.getMMMType(prop);
                if (type == MMMColumnType.EMBEDDED || type == MMMColumnType.ARRAY_EMBEDDED) {
                    embeddedAttributes.put(prop.getName(), new MmdNodeWrapper(prop.objectType(), type));
                } else {
                    attributes.put(prop.getName(), type);
                }
            }
            expanded = true;
        }
    }

    public Collection<String> attributeNames() {
        // Returns the live key set of the embedded map, so scalar attribute names are not
        // included.
        return embeddedAttributes.keySet();
    }
}
