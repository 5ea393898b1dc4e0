/*
 * Stand-in for the maker's metadata platform client (metadata connection), which cannot be had.
 */
package com.garnolor.one.client.edit;

import java.util.ArrayList;
import java.util.List;

/**
 * One property of a node being edited, used as a scalar, a reference, an embedded object or an array of them.
 */
public class ModelProperty {

    private final String name;
    private Simple simple;
    private Reference reference;
    private ModelNode object;
    private List<ModelNode> array;

    ModelProperty(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Simple getAsSimple() {
        if (simple == null) {
            simple = new Simple();
        }
        return simple;
    }

    public Reference getAsReference() {
        if (reference == null) {
            reference = new Reference();
        }
        return reference;
    }

    /**
     * @return the embedded object, created empty on first access
     */
    public ModelNode getAsObject() {
        if (object == null) {
            object = new ModelNode(null, null);
        }
        return object;
    }

    /**
     * @return the embedded objects, an empty list on first access
     */
    public List<ModelNode> getAsArray() {
        if (array == null) {
            array = new ArrayList<>();
        }
        return array;
    }

    public Simple simple() {
        return simple;
    }

    public Reference reference() {
        return reference;
    }

    public ModelNode object() {
        return object;
    }

    public List<ModelNode> array() {
        return array;
    }

    /**
     * A scalar value.
     */
    public static class Simple {
        private Object value;

        public Object getValue() {
            return value;
        }

        public void setValue(Object value) {
            this.value = value;
        }
    }

    /**
     * The id of a referenced node.
     */
    public static class Reference {
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
