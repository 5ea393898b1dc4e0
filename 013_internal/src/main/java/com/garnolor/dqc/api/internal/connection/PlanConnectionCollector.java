/*
 * Collects the connections that a plan's steps use, acting as the per-property callback of a
 * property walk. Only processProperty does any work. For a String property it reads the
 * annotations on the property's descriptor. The first match among server, data source, Hadoop
 * cluster, and resource-prefixed file or folder adds a typed entry to the caller's set. Returning
 * true tells the walker the value is handled, while false lets it descend into the value. The
 * component and step callbacks do nothing, so component nesting does not affect the result.
 */
package com.garnolor.dqc.api.internal.connection;

import com.garnolor.dqc.api.connection.IPlanConnectionApi;
import com.garnolor.dqc.commons.annotations.DataSource;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.FolderName;
import com.garnolor.dqc.commons.annotations.HadoopCluster;
import com.garnolor.dqc.commons.annotations.Server;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.util.reflect.PropertyDescriptor;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;
import com.garnolor.dqc.model.elements.steps.IComponentStepConfig;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.bean.PropertyPath;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.tasks.common.property.IPropertyCollector;

import java.util.Set;

/**
 * Implementation of connection collector, collects used data sources, hadoop clusters, servers and project resources on steps
 */
public class PlanConnectionCollector implements IPropertyCollector {

    private final Set<IPlanConnectionApi> connections;

    /**
     * Keeps the caller's own set rather than a copy, so entries appear in it as the walk runs and
     * the caller reads them afterwards.
     */
    public PlanConnectionCollector(Set<IPlanConnectionApi> connections) {
        this.connections = connections;
    }

    @Override
    public void startComponent(IComponentStepConfig step, PropertyPath propertyPath, IFileSystem fs, String path) throws Exception {
    }

    @Override
    public void endComponent(IComponentStepConfig step) throws Exception {
    }

    @Override
    public void processStep(IProcessStepConfig step, IFileSystem fs) throws Exception {
    }

    @Override
    public boolean processProperty(IProcessStepConfig step, PropertyPath propertyPath, IFileSystem fs,
            Set<Object> pendingSet, final Class<? extends Object> elmClass, final String propName, final Object propertyValue)
            throws Exception {
        // Values that are not Strings, such as nested beans or arrays, fall through to false so
        // that the walker recurses into them.
        if (propertyValue instanceof String) {
            final String stringValue = (String) propertyValue;

            final PropertyDescriptor pd = ReflectionUtil.getPropertyDescriptor(elmClass, propName);

            // The checks run in a fixed order, so a property carrying several of these annotations
            // is recorded only under the first one matched.
            final Server serverAnn = pd.getAnnotation(Server.class);
            if (serverAnn != null) {
                addConnection(step, propertyPath, stringValue, 2); // server
                return true;
            }

            final DataSource dsAnn = pd.getAnnotation(DataSource.class);
            if (dsAnn != null) {
                addConnection(step, propertyPath, stringValue, 1); // data source
                return true;
            }

            final HadoopCluster hdAnn = pd.getAnnotation(HadoopCluster.class);
            if (hdAnn != null) {
                addConnection(step, propertyPath, stringValue, 3); // hadoop cluster
                return true;
            }

            final FileName fnAnn = pd.getAnnotation(FileName.class);
            final FolderName dnAnn = pd.getAnnotation(FolderName.class);

            if ((fnAnn != null || dnAnn != null) && stringValue.startsWith("resource://")) {
                addConnection(step, propertyPath, new Path(stringValue).getName(), 4); // project resource
                return true;
            }
        }
        return false;
    }

    private void addConnection(IProcessStepConfig step, PropertyPath propertyPath, String stringValue, int type) {
        connections.add(new PlanConnectionApi(stringValue, type));
    }

}
