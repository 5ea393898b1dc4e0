package com.garnolor.dqc.tasks.match.internal.data;

import com.garnolor.dqc.commons.util.reflect.EnumHelper;

/**
 * Role of a record inside a cluster.
 */
public enum Role {
    /**
     * Each role has a short code from getValue; parseRole turns a string back into a role.
     */
    CLUSTER("C"),  // cluster reference
    IDENTITY("I"), // identity holder (core record of the cluster)
    TIGHT("T"),    // record in inner circle of the cluster
    LOOSE("L"),    // record in outer circle of the cluster
    /**
     * Its code is an empty string.
     */
    EMPTY("");     // record without a role (standalone cluster / decision required record)

    public static Role parseRole(String value) {
        return EnumHelper.getEnumValue(Role.class, value);
    }

    private String value;

    Role(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
