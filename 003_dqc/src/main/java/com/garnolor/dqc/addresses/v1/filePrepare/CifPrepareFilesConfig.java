/*
 * Reads the file preparation configuration from its root element in the constructor and keeps the
 * processor and data-source elements, so that createTask can later build the objects from them.
 * createTask creates the processor by its class name and initialises it with its element and the
 * output configuration. It then creates and initialises one interceptor per data-source element in
 * document order and hands everything to a new CifPrepareFilesTask. Each createTask call builds
 * fresh instances from the stored elements.
 */
package com.garnolor.dqc.addresses.v1.filePrepare;

import com.garnolor.dqc.addresses.v1.core.model.load.IDataSourceInterceptor;
import com.garnolor.dqc.addresses.v1.filePrepare.model.DataSource;
import com.garnolor.dqc.addresses.v1.filePrepare.model.IFileProcessor;
import com.garnolor.dqc.addresses.v1.filePrepare.model.OutputConfig;
import com.garnolor.dqc.addresses.v1.internal.util.ConfigUtil;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;
import com.garnolor.dqc.tasks.common.abp.parser.CifConfigException;

import java.io.File;

import org.w3c.dom.Element;

/**
 * Configuration of file preparation:
 * <pre>
 * &lt;cif-prepare-files name="..."&gt;
 *   &lt;output directory="..."/&gt;                  (optional)
 *   &lt;processor className="..."&gt;...&lt;/processor&gt;
 *   &lt;data-source name="..."&gt;
 *     &lt;interceptor className="..."&gt;&lt;property name="..." value="..."/&gt;...&lt;/interceptor&gt;
 *   &lt;/data-source&gt;
 *   ...
 * &lt;/cif-prepare-files&gt;
 * </pre>
 * The processor element is passed to the processor's init, each interceptor element to its
 * interceptor's init.
 */
public class CifPrepareFilesConfig {

    public static final String ATTR_NAME = "name";
    public static final String ELEMENT_OUTPUT = "output";
    public static final String ATTR_DIRECTORY = "directory";
    public static final String ELEMENT_PROCESSOR = "processor";
    public static final String ELEMENT_DATA_SOURCE = "data-source";
    public static final String ELEMENT_INTERCEPTOR = "interceptor";
    public static final String ATTR_CLASS_NAME = "className";

    private final String name;
    private final Element processorElement;
    private final OutputConfig outputConfig;
    private final Element[] dataSourceElements;

    public CifPrepareFilesConfig(Element root) throws CifConfigException {
        // A missing name attribute gives the default "prepare files".
        this.name = ConfigUtil.getAttributeValue(root, ATTR_NAME, "prepare files");
        Element outElem = ConfigUtil.getSingleChild(root, ELEMENT_OUTPUT, false);
        // Without an output element or directory attribute the directory stays null, and the task
        // then processes every data source without a change check.
        String dir = (outElem == null) ? null : ConfigUtil.getAttributeValue(outElem, ATTR_DIRECTORY);
        // The path is made absolute here, so a relative directory is resolved against the working
        // directory at load time.
        this.outputConfig = new OutputConfig(dir == null ? null : new File(dir).getAbsoluteFile());
        this.processorElement = ConfigUtil.getSingleChild(root, ELEMENT_PROCESSOR, true);
        this.dataSourceElements = ConfigUtil.getChildElementsByTagName(root, ELEMENT_DATA_SOURCE);
    }

    /**
     * Creates the processor and the interceptors of the data sources and initialises them.
     */
    public CifPrepareFilesTask createTask() throws CifConfigException {
        IFileProcessor processor = (IFileProcessor) createInstance(processorElement, IFileProcessor.class);
        // The processor is initialised before any interceptor is created, so a processor
        // configuration error stops the task before any data source is touched.
        processor.init(processorElement, outputConfig);

        DataSource[] dataSources = new DataSource[dataSourceElements.length];
        for (int i = 0; i < dataSourceElements.length; i++) {
            Element dsElem = dataSourceElements[i];
            Element icElem = ConfigUtil.getSingleChild(dsElem, ELEMENT_INTERCEPTOR, true);
            IDataSourceInterceptor interceptor = (IDataSourceInterceptor) createInstance(icElem, IDataSourceInterceptor.class);
            interceptor.init(icElem);
            // A data source without a name attribute is named by its index, so the third one
            // becomes "2".
            dataSources[i] = new DataSource(ConfigUtil.getAttributeValue(dsElem, ATTR_NAME, String.valueOf(i)), interceptor);
        }
        return new CifPrepareFilesTask(name, processor, dataSources, outputConfig);
    }

    private static Object createInstance(Element elem, Class mustImplement) throws CifConfigException {
        // The className attribute is required, and the created object must implement
        // mustImplement; a reflection failure is rethrown as a configuration error naming the
        // class.
        String className = ConfigUtil.getAttributeValueNotNull(elem, ATTR_CLASS_NAME);
        try {
            return ReflectionUtil.createClassInstance(className, mustImplement);
        } catch (ReflectionException ex) {
            throw new CifConfigException("Cannot create " + className, ex);
        }
    }
}
