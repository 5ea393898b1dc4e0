/*
 * Immutable holder of a root tag name and the schema location used as noNamespaceSchemaLocation,
 * for example "task-info" with "task.xsd".
 */
package com.garnolor.dqc.doc.processor.info;

public class RootElementInfo implements IRootElementInfo {

    private final String name;
    private final String noNamespaceSchemaLocation;

    public RootElementInfo(final String name, final String noNamespaceSchemaLocation) {
        this.name = name;
        this.noNamespaceSchemaLocation = noNamespaceSchemaLocation;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getNoNamespaceSchemaLocation() {
        return noNamespaceSchemaLocation;
    }
}
