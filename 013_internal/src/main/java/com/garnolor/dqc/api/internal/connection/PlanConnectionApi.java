package com.garnolor.dqc.api.internal.connection;

import com.garnolor.dqc.api.connection.IPlanConnectionApi;

/**
 * Implementation of {@link IPlanConnectionApi}
 * 
 */
public class PlanConnectionApi implements IPlanConnectionApi {

    /** name of the data source, server, hadoop cluster or resource */
    private final String name;

    /** one of the CONNECTION_TYPE constants */
    private final int type;

    public PlanConnectionApi(final String name, final int type) {
        this.name = name;
        this.type = type;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getType() {
        return type;
    }

    /**
     * Name and type together identify a connection, so a data source used by several steps is
     * listed once.
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof IPlanConnectionApi)) {
            return false;
        }
        IPlanConnectionApi other = (IPlanConnectionApi) obj;
        // name must not be null. Any IPlanConnectionApi with the same type and name is equal, not
        // only this class.
        return type == other.getType() && name.equals(other.getName());
    }

    @Override
    public int hashCode() {
        // Consistent with equals. For example, name "crm" and type t give 31 * "crm".hashCode() +
        // t.
        return 31 * name.hashCode() + type;
    }

    @Override
    public String toString() {
        return name + " (" + type + ")";
    }
}
