package com.garnolor.dqc.tasks.iway.adapters.support;

import com.garnolor.dqc.commons.util.reflect.BeanUtil;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.model.environment.adapter.IAdapterSupport;
import com.garnolor.dqc.processor.bin.config.IAdapterSupportFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * {@link IAdapterSupportFactory} named in the runtime configuration: fills a {@link DefaultAdapterSupport} with one
 * adapter source per configured {@link AdapterNameBean}. The services description file of a source (an
 * {@link AdapterServicesDescriptionBean} in XML) names the adapter class and its services; the optional adapter
 * description file holds the adapter's stored settings as properties.
 */
public class AdapterSupportFactory implements IAdapterSupportFactory {
    /**
     * Never null: the setter turns null into an empty array, and then createSupport returns a
     * support with no sources.
     */
    private AdapterNameBean[] adapters = new AdapterNameBean[0];

    public AdapterNameBean[] getAdapters() {
        return this.adapters;
    }

    public void setAdapters(AdapterNameBean[] adapters) {
        this.adapters = adapters == null ? new AdapterNameBean[0] : adapters;
    }

    /**
     * Failures while reading the description files or starting an adapter are rethrown unchecked.
     */
    public IAdapterSupport createSupport() {
        DefaultAdapterSupport support = new DefaultAdapterSupport();
        for (int i = 0; i < this.adapters.length; ++i) {
            AdapterNameBean adapter = this.adapters[i];
            try {
                AdapterServicesDescriptionBean description = new AdapterServicesDescriptionBean();
                // The services description file is required; its root element fills the bean,
                // which must name the adapter class.
                BeanUtil.setUpBean(description, XmlDomUtil.createRootElement(new File(adapter.getServicesDescriptionFile())));
                // A description without services still gives a source, just one with no service
                // configs.
                AdapterServiceBean[] services = description.getServices() == null ? new AdapterServiceBean[0] : description.getServices();
                AdapterServiceConfig[] servicesConfigs = new AdapterServiceConfig[services.length];
                for (int j = 0; j < services.length; ++j) {
                    servicesConfigs[j] = new AdapterServiceConfig(services[j].getName(), services[j].getResponseMapping(), services[j].getRequestMapping());
                }
                // Parameters go in list order, so for a repeated name the last value is the one
                // the adapter is activated with.
                Map parameters = new HashMap();
                if (adapter.getParameters() != null) {
                    for (AdapterParameterBean parameter : adapter.getParameters()) {
                        parameters.put(parameter.getName(), parameter.getValue());
                    }
                }
                // The class is loaded before the settings file is read, so a wrong class name
                // fails before any settings file is opened.
                support.createAdapterSource(adapter.getName(), parameters, servicesConfigs, loadClass(description.getAdapterClassName()), readSettings(adapter.getAdapterDescriptionFile()));
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return support;
    }

    private static Class loadClass(String className) throws ClassNotFoundException {
        ClassLoader loader = ReflectionUtil.getDefaultClassLoader();
        // The class is loaded with initialize set to true, so its static initializers run here.
        // Without a default loader, the loader of this class is used.
        return loader != null ? Class.forName(className, true, loader) : Class.forName(className);
    }

    /**
     * Without an adapter description file the adapter has no stored settings.
     */
    private static Map readSettings(String adapterDescriptionFile) throws Exception {
        Properties settings = new Properties();
        if (adapterDescriptionFile != null) {
            // The stream is closed even if load fails; Properties.load reads the stream as
            // ISO-8859-1.
            try (InputStream is = new FileInputStream(adapterDescriptionFile)) {
                settings.load(is);
            }
        }
        return settings;
    }
}
