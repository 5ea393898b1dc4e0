/*
 * Collects column mappings between a component step's end points and other steps, with one
 * MappingEndPoint per end point. mapColumn resolves the end point through the
 * ComponentStepInterface and creates its MappingEndPoint on first use. createMappings returns
 * everything collected so far.
 */
package com.garnolor.dqc.tasks.common.usersteps.interfaces;

import com.garnolor.dqc.model.elements.data.ColumnsMapping;
import com.garnolor.dqc.tasks.common.usersteps.MappingEndPoint;

import java.util.HashMap;
import java.util.Map;

/**
 * The mappings of a component step to other steps in a workflow
 */
public class ComponentStepMappings {
    private final ComponentStepInterface componentStepInterface;
    /**
     * The reference class does not override equals or hashCode, so entries are keyed by the
     * reference object itself.
     */
    private final Map<ComponentStepEndPointReference, MappingEndPoint> endPointMappings = new HashMap<ComponentStepEndPointReference, MappingEndPoint>();

    public ComponentStepMappings(ComponentStepInterface componentStepInterface){
        this.componentStepInterface = componentStepInterface;

    }

    public void mapColumn(String endPointName, String toColumn, String fromColumn) {
        ComponentStepEndPointReference epRef = componentStepInterface.findEndPointRef(endPointName);
        MappingEndPoint mep = endPointMappings.get(epRef);
        if (mep == null){
            mep = new MappingEndPoint();
            mep.setName(endPointName);
            mep.setType(epRef.isInput() ? "in" : "out");
            endPointMappings.put(epRef, mep);
        }

        ColumnsMapping[] columnMappings = mep.getColumnMappings();
        // Each target column may be mapped only once per end point; a second mapping to the same
        // column throws.
        for (ColumnsMapping colMap : columnMappings)
            if (colMap.getTo() != null && colMap.getTo().equals(toColumn))
                throw new IllegalStateException("Already mapped.");

        // The array grows by one: with two existing mappings the new one goes at index 2 and the
        // old ones are copied in front.
        ColumnsMapping[] newColumnMappings = new ColumnsMapping[columnMappings.length + 1];
        newColumnMappings[newColumnMappings.length - 1] = epRef.mapColumn(fromColumn, toColumn);
        System.arraycopy(columnMappings, 0, newColumnMappings, 0, columnMappings.length);

        mep.setColumnMappings(newColumnMappings);
    }

    public MappingEndPoint[] createMappings() {
        // Values come from a HashMap, so their order does not follow the order of the mapColumn
        // calls.
        return endPointMappings.values().toArray(new MappingEndPoint[endPointMappings.size()]);
    }
}
