/*
 * Holds Hadoop environments by configuration name. It serves them through IHadoopSupport lookups
 * and also as named resources, wrapping a Hadoop in a new HdfsResourceProvider.HdfsResourceConfig
 * on each resource request.
 */
package com.garnolor.dqc.tasks.hadoop.support;

import com.garnolor.dqc.model.environment.contribution.IContributedSupport;
import com.garnolor.dqc.model.environment.contribution.INamedResourceSupport;
import com.garnolor.dqc.resources.namedResources.INamedResourceConfig;
import com.garnolor.dqc.tasks.hadoop.resource.HdfsResourceProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Implementation of {@link com.garnolor.dqc.tasks.hadoop.support.IHadoopSupport}.
 *
 */
public class HadoopSupport implements IHadoopSupport, INamedResourceSupport {

    private final Map<String, Hadoop> hadoops = new HashMap<String, Hadoop>();

    public void register(Hadoop hadoop) {
        // Registering a second Hadoop with the same name replaces the first.
        hadoops.put(hadoop.getConfiguration().getName(), hadoop);
    }

    @Override
    public Hadoop getHadoopByName(String name) {
        return hadoops.get(name);
    }

    @Override
    public Class<? extends IContributedSupport> getType() {
        return IHadoopSupport.class;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T adaptTo(Class<T> type) {
        // Returns this support for any type it can be assigned to, such as IHadoopSupport or
        // INamedResourceSupport, and null otherwise.
        if (type.isAssignableFrom(getClass())) {
            return (T)this;
        } else {
            return null;
        }
    }

    @Override
    public INamedResourceConfig[] getResourceConfigs() {
        // Array order follows HashMap iteration and is not defined.
        INamedResourceConfig[] ary = new INamedResourceConfig[hadoops.size()];
        int i = 0;
        for (Hadoop res : hadoops.values()) {
            ary[i++] = new HdfsResourceProvider.HdfsResourceConfig(res);
        }
        return ary;
    }

    @Override
    public INamedResourceConfig getResourceConfigByName(String name) {
        Hadoop cfg = hadoops.get(name);
        // An unknown name gives null rather than an exception.
        if (cfg == null) {
            return null;
        } else {
            return new HdfsResourceProvider.HdfsResourceConfig(cfg);
        }
    }

}
