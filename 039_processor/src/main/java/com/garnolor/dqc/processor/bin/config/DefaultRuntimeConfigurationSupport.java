/*
 * Copies the contributed configurations and resources held by one RuntimeConfiguration into
 * another. Contributors are cloned by creating a fresh instance of the same class and replaying
 * its bean properties through a temporary XML element. Resources are rebuilt field by field. Each
 * setup method does nothing when the target or its source array is null, which leaves the target's
 * existing values untouched.
 */
package com.garnolor.dqc.processor.bin.config;

import com.garnolor.dqc.commons.util.reflect.BeanUtil;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Default {@link IRuntimeConfigurationSupport} implementation.
 */
public class DefaultRuntimeConfigurationSupport implements IRuntimeConfigurationSupport {
	
    /**
     * Both arrays are stored as given, and the setup methods read them at call time.
     */
    private final ResourceConfiguration[] resources;
    private final IRuntimeConfigContributor[] configContributors;
    
    /**
     * Creates support from the given <tt>original</tt> runtime configuration.
     */
    public DefaultRuntimeConfigurationSupport(RuntimeConfiguration original) {
        this(original.getContributedConfigs(), original.getResources());
    }

    /**
     * Creates support from the given configuration contributors and resources.
     */
    public DefaultRuntimeConfigurationSupport(
            IRuntimeConfigContributor[] configs, ResourceConfiguration[] resConfigs) {
        this.resources = resConfigs;
        this.configContributors = configs;
    }
    

    @Override
    public void setupContributedSupports(RuntimeConfiguration newConfig) {
        if (newConfig == null || this.configContributors == null) {
            return;
        }
        
        try {
            List<IRuntimeConfigContributor> out = new ArrayList<>();
            for (IRuntimeConfigContributor c : this.configContributors) {
                // Each contributor's class must be instantiable by ReflectionUtil. A
                // ReflectionException here, or during the bean copy, is rethrown as a
                // WrappingRuntimeException.
                IRuntimeConfigContributor copy = ReflectionUtil.createClassInstance(c.getClass(),
                        IRuntimeConfigContributor.class);
                // copy the configuration
                Element root = XmlDomUtil.createSingleElementDocument("root");
                // Writing c's properties into the throwaway element and reading them back into
                // copy gives the target its own contributor objects instead of the originals.
                BeanUtil.writeDown(root, c);
                BeanUtil.setUpBean(copy, root);
                out.add(copy);
            }
            newConfig.setContributedConfigs(
                out.toArray(new IRuntimeConfigContributor[out.size()]));
        }
        catch (ReflectionException e) {
            throw new WrappingRuntimeException(e);
        }
    }

    
    @Override
    public void setupResources(RuntimeConfiguration newConfig) {
        if (newConfig == null || this.resources == null) {
            return;
        }
        
        List<ResourceConfiguration> out = new ArrayList<>();
        for (ResourceConfiguration rc : this.resources) {
            // Only id, name and units are carried over, and units is assigned exactly as getUnits
            // returns it.
            ResourceConfiguration nc = new ResourceConfiguration();
            nc.setId(rc.getId());
            nc.setName(rc.getName());
            nc.setUnits(rc.getUnits());
            out.add(nc);
        }
        newConfig.setResources(out.toArray(new ResourceConfiguration[out.size()]));
    }
    
}
