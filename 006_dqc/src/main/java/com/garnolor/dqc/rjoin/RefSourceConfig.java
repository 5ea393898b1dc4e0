/*
 * Base for the reference-source settings of a join step, with four listed implementations. It
 * caches the storage info built by createRSI and rebuilds it on refresh only while a dirty flag is
 * set. Subclasses raise that flag through checkSet or setDirty.
 */
package com.garnolor.dqc.rjoin;

import com.garnolor.dqc.commons.annotations.AvailableImplementations;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.elements.steps.StepConfigBase;
import com.garnolor.dqc.model.elements.steps.bean.PropertyPath;
import com.garnolor.dqc.model.elements.steps.bean.SetPropertyPathUtil;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.rjoin.runtime.IRefStorage;

@AvailableImplementations({ FlowRefSource.class, LookupRefSource.class, FileRefSource.class, DbRefSource.class })
public abstract class RefSourceConfig {

    // Property path "refSource" under the step, used to initialise property paths inside the built
    // info.
    private static final PropertyPath REFSRCPP = new PropertyPath();

    static {
        REFSRCPP.addProperty("refSource"); // $NON-NLS-1$
    }

    // Starts dirty, so the first refresh always builds the info.
    private boolean dirty = true;
    private RefStorageInfo info = null;

    // Returns true whenever a rebuild was attempted. If createRSI gives null, the flag stays set
    // and the next call tries again.
    public boolean refresh(StepConfigBase step) {
        if (dirty) {
            info = createRSI(step);
            if (info != null) {
                SetPropertyPathUtil.initPropertyPaths(info, step, REFSRCPP);
                dirty = false;
            }
            return true;
        }
        return false;
    }

    // Trims to null and marks dirty only on a real change. For example, old "a" with " a " returns
    // old unchanged, while old "a" with "  " returns null and marks dirty.
    protected String checkSet(String old, String val) {
        val = StringUtil.trimToNull(val);
        if (old == null) {
            if (val != null) {
                dirty = true;
            }
            return val;
        } else if (!old.equals(val)) {
            dirty = true;
            return val;
        } else {
            return old;
        }
    }

    protected void setDirty() {
        dirty = true;
    }

    protected abstract RefStorageInfo createRSI(StepConfigBase step);

    public RefStorageInfo _getInfo() {
        return info;
    }

    public abstract IRefStorage createStorage(RefStorageInfo info, IPerformanceSettings ps, IProcessContext pc)
            throws Exception;
}
