/*
 * Bundles the annotation runtime, enum support and core service into one object. Each is created
 * once when the instance is built, and no shown code reassigns them, so every getter returns the
 * same object for the lifetime of this instance.
 */
package com.garnolor.dqc.api.internal;

import com.garnolor.dqc.api.ICore;
import com.garnolor.dqc.api.internal.services.CoreImpl;
import com.garnolor.dqc.system.api.IAnnotationRuntime;
import com.garnolor.dqc.system.api.ICoreSupport;
import com.garnolor.dqc.system.api.IRuntimeEnumSupport;

public class CoreSupport implements ICoreSupport {

    private IAnnotationRuntime annotationRuntime = new CoreAnnotationRuntime();
    
    private IRuntimeEnumSupport enumSupport = new RuntimeApiEnumSupport();
    
    private ICore core = new CoreImpl();
    
    public IAnnotationRuntime getAnnotationRuntime() {
        return annotationRuntime;
    }

    public ICore getCore() {
        return core;
    }

    public IRuntimeEnumSupport getEnumSupport() {
        return enumSupport;
    }

}
