package com.garnolor.dqc.model.elements.steps;

import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.elements.connections.IDataConnectionConfig;
import com.garnolor.dqc.model.elements.steps.refs.IStepReference;

import java.io.File;
import java.util.Map;

/**
 * Interface for component step in model.
 *
 */
public interface IComponentStepConfig extends IProcessStepConfig, IComponentStepCreator {

    /**
     * @return internal steps - component which is used in this step.
     */
    IStepReference[] obtainSteps();

    /**
     * @return connections used in component.
     */
    IDataConnectionConfig[] obtainConnections();

    /**
     * @return other files used by component.
     */
    String[] obtainFilesInAllComponents();

    /**
     * @return file name in graph structure, where the component is located.
     */
    String getFileName();

    /**
     * @return file name in file system.
     */
    File getConfigFile();

    /**
     * @return inner model
     */
    IModel componentModel();
    
    /**
     * Obtain parameters passed to the component
     * 
     * @return parameters map
     */
    Map<String, String> parametersMap();
    

}
