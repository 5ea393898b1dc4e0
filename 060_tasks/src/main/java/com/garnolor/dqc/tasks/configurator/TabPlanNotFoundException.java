/*
 * IOException naming a plan that could not be found, so callers can handle it as an I/O failure
 * and read the name back.
 */
package com.garnolor.dqc.tasks.configurator;

import java.io.IOException;

public class TabPlanNotFoundException extends IOException {

    private static final long serialVersionUID = -1018965724584025278L;

    private final String name;

    public TabPlanNotFoundException(String name) {
        super("Plan file '" + name + "' was not found.");
        this.name = name;
    }

    public String getName() {
        return name;
    }

}
