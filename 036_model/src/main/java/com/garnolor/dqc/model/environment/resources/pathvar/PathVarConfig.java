/*
 * Path variable configuration backed by a HashMap that the constructor fills once from
 * PathVariable name/value pairs; getVariable returns null for any name not in the map.
 */
package com.garnolor.dqc.model.environment.resources.pathvar;

import com.garnolor.dqc.model.internal.modelimpl.config.PathVariable;
import com.garnolor.dqc.resources.impl.ResourceConfigBase;

import java.util.HashMap;
import java.util.Map;

public class PathVarConfig extends ResourceConfigBase implements IPathVarConfig {
    /**
     * Elements of path variable. It is a key/value.
     */
    private final Map<String, String> mapPathVariables = new HashMap<String, String>();

    public PathVarConfig(PathVariable[] pathVariables) {
        // A null array leaves the map empty, and a duplicate name keeps the value of the later
        // element because put overwrites it.
        if (pathVariables != null) {
            for (PathVariable pv : pathVariables) {
                mapPathVariables.put(pv.getName(), pv.getValue());
            }
        }
    }

    public PathVarConfig() {
    }

    /**
     * {@inheritDoc}
     */
    public String getVariable(String name) {
        return mapPathVariables.get(name);
    }
}
