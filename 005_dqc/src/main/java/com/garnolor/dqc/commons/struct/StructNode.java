/*
 * A self-contained tree of values in which each node owns its children. Each node has a type and
 * either a simple value, a map of named children or a list of children. Assigning another node
 * deep-copies it: copy() builds a new node from the source, and set() copies each child
 * recursively, so no subtree is shared between trees.
 */
package com.garnolor.dqc.commons.struct;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StructNode {

    public enum NodeType {

        //simple types: simpleValue is set
        NULL,
        STRING,
        NUMBER,
        BOOLEAN,
        DATETIME,
        UNKNOWN,

        OBJECT,
        ARRAY

    }

    /**
     * setAll always writes all four fields, so at most the field that matches the type is
     * non-null.
     */
    private NodeType type;
    private Object simpleValue;
    private Map<String,StructNode> objectValue;
    private List<StructNode> arrayValue;

    public StructNode(Object value) {
        set(value);
    }

    public StructNode copy() {
        return new StructNode(this);
    }

    public NodeType getType() {
        return type;
    }

    public Object getSimple() {
        return simpleValue;
    }

    /**
     * Meaningful only for OBJECT nodes, since that is the only type whose map is set.
     */
    public StructNode get(String name) {
        return objectValue.get(name);
    }

    public void set(Object value) {
        if (value instanceof StructNode) {
            StructNode sn = (StructNode) value;
            switch (sn.type) {
                case OBJECT:
                    // A HashMap keeps no key order, so a copied object may list its fields in a
                    // different order from the source.
                    Map<String,StructNode> ov = new HashMap<>();
                    sn.objectValue.forEach((k,v) -> {
                        StructNode node = ov.put(k,v.copy());
                    });
                    setAll(sn.type, null, ov, null);
                    break;
                case ARRAY:
                    List<StructNode> av = new ArrayList<>();
                    sn.arrayValue.forEach(v -> {
                        av.add(v.copy());
                    });
                    setAll(sn.type, null, null, av);
                    break;
                default:
                    setAll(sn.type,sn.simpleValue,null,null);
                    break;
            }
        } else {
            setSimple(value);
        }
    }

    private void setAll(NodeType type,Object simpleValue, Map<String,StructNode> objectValue, List<StructNode> arrayValue) {
        this.type = type;
        this.simpleValue = simpleValue;
        this.objectValue = objectValue;
        this.arrayValue = arrayValue;
    }

    /**
     * Checks Java types in this order. A CommonNumber is kept as it is, and any other Number is
     * converted with CommonNumber.valueOf, so set(5) stores the converted value as NUMBER.
     * Unrecognised types become UNKNOWN, with the value kept.
     */
    private void setSimple(Object value) {
        if (value == null) {
            setAll(NodeType.NULL, value, null, null);
        } else if (value instanceof String) {
            setAll(NodeType.STRING, value, null ,null);
        } else if (value instanceof CommonNumber) {
            setAll(NodeType.NUMBER, value, null ,null);
        } else if (value instanceof Number) {
            setAll(NodeType.NUMBER, CommonNumber.valueOf((Number) value), null ,null);
        } else if (value instanceof Boolean) {
            setAll(NodeType.BOOLEAN, value, null ,null);
        } else if (value instanceof Date) {
            setAll(NodeType.DATETIME, value, null ,null);
        } else {
            setAll(NodeType.UNKNOWN, value, null ,null);
        }
    }



}
