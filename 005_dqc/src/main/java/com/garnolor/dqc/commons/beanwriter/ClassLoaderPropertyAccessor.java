/*
 * Resolves class names through the one class loader given at construction and inherits every other
 * reflective operation from the parent accessor. Because the inherited newInstance(String, ...)
 * calls loadClass virtually, instances created by name also come from this loader.
 */
package com.garnolor.dqc.commons.beanwriter;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;

/**
 * Property accesor using object reflection within the given class loader.
 * 
 */
public class ClassLoaderPropertyAccessor extends ReflectionPropertyAccessor {

    private final ClassLoader classLoader;

    /**
     * Constructor. 
     * @param classLoader class loader
     */
    public ClassLoaderPropertyAccessor(ClassLoader classLoader) {
        // A null loader is refused up front, so it cannot fail later inside loadClass.
        AssertUtil.assertNotNull(classLoader, "no class loader");
        this.classLoader = classLoader;
    }

    /**
     * @see com.garnolor.dqc.commons.beanwriter.ReflectionPropertyAccessor#loadClass(java.lang.String)
     */
    @Override
    public Class loadClass(String className) throws PropertyException {
        try {
            return ReflectionUtil.loadClass(className, classLoader);
        }
        catch (ReflectionException e) {
            // Lookup failures are rewrapped so callers see only the PropertyException declared by
            // the interface.
            throw new PropertyException(e);
        }
    }

}
