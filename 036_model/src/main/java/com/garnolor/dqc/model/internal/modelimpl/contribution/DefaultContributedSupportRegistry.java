/*
 * Keeps contributed supports in a map keyed by the type each support reports, so each type has at
 * most one entry. Supports come from an optional array at construction or from later calls to
 * addSupport. A lookup by class matches only that exact key, while the collection query asks every
 * stored support to adapt itself to the requested type and gathers the non-null results.
 */
package com.garnolor.dqc.model.internal.modelimpl.contribution;

import com.garnolor.dqc.commons.util.reflect.ObjectUtils;
import com.garnolor.dqc.model.environment.contribution.IContributedSupport;
import com.garnolor.dqc.model.environment.contribution.IContributedSupportRegistry;
import com.garnolor.dqc.model.environment.contribution.IModifiableContributedSupportRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * {@link IContributedSupportRegistry} implementation.
 */
public class DefaultContributedSupportRegistry implements IModifiableContributedSupportRegistry, IContributedSupportRegistry {

    /**
     * Key is the support's own getType value; adding a second support with the same type replaces
     * the first.
     */
    private final Map<Class<? extends IContributedSupport>, IContributedSupport> map = new HashMap<>();

    /**
     * Default constructor.
     */
    public DefaultContributedSupportRegistry() {
        this(new IContributedSupport[0]);
    }

    /**
     * Constructor.
     * @param contributedSupport supports
     */
    public DefaultContributedSupportRegistry(IContributedSupport contributedSupport[]) {
        // A null array is treated as empty, so the default constructor and a null argument both
        // give an empty registry.
        contributedSupport = ObjectUtils.nvl(contributedSupport, new IContributedSupport[0]);
        for (IContributedSupport support : contributedSupport) {
            addSupport(support);
        }
    }

    @Override
    public void addSupport(IContributedSupport support) {
        map.put(support.getType(), support);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends IContributedSupport> T getSupport(Class<T> type) {
        // Exact key match only: a support registered under another type is not found here even if
        // it implements the requested interface.
        return (T) map.get(type);
    }

    @Override
    public IContributedSupport[] getSupports() {
        Collection<IContributedSupport> values = map.values();
        // The array order follows hash-map iteration, not the order of registration.
        return values.toArray(new IContributedSupport[values.size()]);
    }

    @Override
    public <T extends IContributedSupport> Collection<T> getSupports(Class<T> type) {
        List<T> list = new ArrayList<>();
        T t;
        for (IContributedSupport cs : map.values()) {
            // Works through adaptTo instead of the key, so one support can appear under several
            // requested types.
            t = cs.adaptTo(type);
            if (t != null) {
                list.add(t);
            }
        }
        return list;
    }
}
