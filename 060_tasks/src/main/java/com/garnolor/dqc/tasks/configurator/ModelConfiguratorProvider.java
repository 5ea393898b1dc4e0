/*
 * Supplies a component step with the nested model stored in a separate plan file and tracks
 * whether that file needs reloading. The current file name, the name last read and the source's
 * last-modified time form shared state. setFileName and createModel update that state, and
 * configFileChanged compares it with the current plan source. Plan sources come from the given
 * provider, by default one over the model context's file system, and models are built by
 * PurityConfigurator at the nesting level passed in.
 */
package com.garnolor.dqc.tasks.configurator;

import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.model.environment.IModelContext;
import com.garnolor.dqc.tasks.common.usersteps.FilePlansSourcesProvider;
import com.garnolor.dqc.tasks.common.usersteps.IModelConfiguratorProvider;
import com.garnolor.dqc.tasks.common.usersteps.IPlanSource;
import com.garnolor.dqc.tasks.common.usersteps.IPlansSourcesProvider;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Implementation of {@link IModelConfiguratorProvider } that is used to create
 * models for component steps.
 * 
 * 
 */
public class ModelConfiguratorProvider implements IModelConfiguratorProvider {
    private String configFileName;
    /**
     * Name in effect when the file was last read or renamed; compared with configFileName to
     * detect a switch to another file.
     */
    private String lastConfigFileName;
    private final Element properties;
    /**
     * Timestamp of the source when it was last read or assigned; zero until a source has been
     * found.
     */
    private long lastModified = 0;
    private final int nestedLevel;
    private final IPlansSourcesProvider plansSourcesProvider;
    private final IModelContext modelContext;

    public ModelConfiguratorProvider(IModelContext modelContext, Element properties, int nestedLevel) {
        this(new FilePlansSourcesProvider(modelContext.getFileSystem()), modelContext, properties, nestedLevel);
    }
    
    public ModelConfiguratorProvider(IPlansSourcesProvider plansSourcesProvider, IModelContext modelContext, Element properties, int nestedLevel) {
        this.plansSourcesProvider = plansSourcesProvider;
        this.modelContext = modelContext;
        this.properties = properties;
        this.nestedLevel = nestedLevel;
    }

    /**
     * Records the current name and timestamp as read, so configFileChanged reports false until the
     * file is renamed, made unavailable or modified.
     */
    private void setRead() {
        lastConfigFileName = configFileName;
        IPlanSource configFile = checkFile();
        if (configFile != null) {
            lastModified = configFile.lastModified();
        }
    }

    /**
     * Throws IllegalStateException when the source is unavailable and clears the last-read name,
     * so a later configFileChanged reports a change. The read state is stored before the
     * configurator runs, so it stays stored even if building the model throws.
     */
    private CreateModelMessenger createModel(boolean applyProperties) {
        IPlanSource configFile = checkFile();
        if (configFile == null) {
            lastConfigFileName = null;
            throw new IllegalStateException("File " + configFileName + " not found when creating model for component.");
        }
        setRead();
        PurityConfigurator configurator = new PurityConfigurator();
        if (applyProperties)
            return configurator.createModel(configFileName, properties, nestedLevel, modelContext, plansSourcesProvider);
        else
            return configurator.createModel(configFileName, nestedLevel, modelContext, plansSourcesProvider);
    }
    
    @Override
    public CreateModelMessenger createModelAndApplyProperties() {
        return createModel(true);
    }

    /**
     * Example: after setFileName("a.xml") with no earlier file, the last name is null, so the name
     * comparison gives true. Once createModel has run, the result stays false until the source's
     * timestamp is newer than the stored one. Setting the name back to null after a file was set
     * also reports a change.
     */
    @Override
    public boolean configFileChanged() {
        if (configFileName == null && lastConfigFileName == null)
            return false;
        if (configFileName == null)
            return true;
        IPlanSource configFile = checkFile();
        if (configFile == null)
            return true;
        if (!configFileName.equals(lastConfigFileName))
            return true;
        long currentLastModified = configFile.lastModified();
        return currentLastModified > lastModified || lastConfigFileName == null;
    }

    /**
     * Returns null instead of the source when the provider reports it as not available.
     */
    public IPlanSource checkFile() {
        IPlanSource ps = plansSourcesProvider.getSource(configFileName);
        if (!ps.isAvailable())
            return null;
        return ps;
    }

    @Override
    public String getFileName() {
        return configFileName;
    }

    @Override
    public void setFileName(String fileName) {
        lastConfigFileName = configFileName;
        configFileName = fileName;
        IPlanSource configFile = checkFile();
        if (configFile != null) {
            lastModified = configFile.lastModified();
        }
    }

    @Override
    public int getNestedLevel() {
        return nestedLevel;
    }

    /**
     * Only a file-based plan source provider can yield a File; any other provider, a null name or
     * an exception gives null.
     */
    @Override
    public File getConfigFile() {
        if (configFileName == null)
            return null;
        try {
            if (!(plansSourcesProvider instanceof FilePlansSourcesProvider)) {
                return null;
            }
            return ((FilePlansSourcesProvider)plansSourcesProvider).getFile(configFileName);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean isConfigFileAvailable() {
        IPlanSource source = plansSourcesProvider.getSource(configFileName);
        return source != null && source.isAvailable();
    }

    /**
     * Each child of <parameters> becomes an entry keyed by its local name, holding its text
     * content; a repeated name keeps the last value, and null properties give an empty map.
     */
    @Override
    public Map<String, String> getParametersMap() {
        Map<String, String> params = new HashMap<String, String>();
        if (properties != null) {
            Element parameters = XmlDomUtil.getSingleChild(properties, "parameters", false);
            Element[] childElements = XmlDomUtil.getChildElements(parameters);
            
            for (Element e: childElements) {
                String textValue = XmlDomUtil.getTextFromChilds(e);
                params.put(e.getLocalName(), textValue);
            }
        }
        return params;
    }

}
