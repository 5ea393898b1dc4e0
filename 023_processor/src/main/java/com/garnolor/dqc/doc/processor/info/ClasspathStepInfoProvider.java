/*
 * Answers documentation questions about step classes found on the classpath by loading them
 * reflectively. Some methods instantiate a step configuration by class name to inspect its type or
 * endpoints; others read the Algorithm, DisplayName and Invisible annotations. Display names come
 * from the plugin's message resources, keyed either by a DisplayName value or by a key built from
 * the class. For properties the fallback is a readable form of the property name; for classes it
 * is null. getAllAlgorithmsClasses scans the classpath entries once and caches the classes found.
 */
package com.garnolor.dqc.doc.processor.info;

import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.commons.util.HumanReadableUtils;
import com.garnolor.dqc.commons.util.reflect.PropertyDescriptor;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;
import com.garnolor.dqc.commons.util.reflect.TypeUtils;
import com.garnolor.dqc.doc.builder.classes.info.ICoreClassesInfoProvider;
import com.garnolor.dqc.doc.processor.classpath.ClassPathEntryBase;
import com.garnolor.dqc.doc.processor.classpath.ClassVisitor;
import com.garnolor.dqc.doc.processor.classpath.IClassPathEntry;
import com.garnolor.dqc.expressions.compile.DisabledFunctions;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.IFilterStepConfig;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;

import java.io.IOException;

public class ClasspathStepInfoProvider implements ICoreClassesInfoProvider {

    /**
     * Cache for the classpath scan; null until the first call to getAllAlgorithmsClasses.
     */
    private Class<?>[] stepClasses = null;

    /**
     * Message source used for property display names and the getMessage methods.
     */
    private final IMessageResources messageResources;

    public ClasspathStepInfoProvider() {
        messageResources = PluginConfiguration.getInstance().getMessageResources();
    }

    public boolean isFilter(String className) {
        try {
            // Creates a fresh instance only to test its type; any Throwable, such as a class that
            // cannot be found or instantiated, ends in false.
            IProcessStepConfig processStepConfig = ReflectionUtil.createClassInstance(className, IProcessStepConfig.class);

            if (!(processStepConfig instanceof IFilterStepConfig)) {
                return false;
            }

            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    public boolean hasEndpoint(String name, String className) {
        try {
            IProcessStepConfig processStepConfig = ReflectionUtil.createClassInstance(className, IProcessStepConfig.class);

            // Endpoint names are compared exactly with equals; any failure while creating the
            // instance or reading endpoints counts as no such endpoint.
            for (EndPoint endPoint : processStepConfig.getEndpoints()) {
                if (endPoint.getName().equals(name)) {
                    return true;
                }
            }

            return false;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean isFunctionDisabled(String name) {
        return DisabledFunctions.isDisabled(name);
    }

    public String getAlgCategory(String className) throws ClassNotFoundException {
        Class<?> clazz = loadCoreClass(className);

        Algorithm algAnn = clazz.getAnnotation(Algorithm.class);

        // Returns the category's value, or null when the class has no Algorithm annotation.
        if (algAnn != null && algAnn.category() != null) {
            return algAnn.category().value();
        }

        return null;
    }

    public String getAlgLargeIcon(String className) throws ClassNotFoundException {
        Class<?> clazz = loadCoreClass(className);

        Algorithm algAnn = clazz.getAnnotation(Algorithm.class);

        // Returns the annotation's largeIcon string, or null when the class lacks the Algorithm
        // annotation.
        if (algAnn != null) {
            String iconName = algAnn.largeIcon();

            if (iconName != null) {
                return iconName;
            }
        }

        return null;
    }

    public String getDisplayNameValue(String className) {
        Class<?> clazz;

        try {
            // An unknown class gives null instead of an exception.
            clazz = loadCoreClass(className);
        } catch (ClassNotFoundException e) {
            return null;
        }

        DisplayName dn = clazz.getAnnotation(DisplayName.class);

        String msgKey;

        // The message key is the DisplayName value when present, otherwise the class's string form
        // from TypeUtils.classToJavaString; a key missing from the resources gives null.
        if (dn != null) {
            msgKey = dn.value();
        } else {
            msgKey = TypeUtils.classToJavaString(clazz);
        }

        IMessageResources messageResources = PluginConfiguration.getInstance().getMessageResources();
        if (messageResources.containsKey(msgKey)) {
            return messageResources.getMessage(msgKey);
        }

        return null;
    }

    public boolean isInvisible(String className) {
        try {
            Class<?> clazz = loadCoreClass(className);

            return clazz.isAnnotationPresent(Invisible.class);
        } catch (ClassNotFoundException e) {
            // A class that cannot be loaded is reported as visible.
            return false;
        }
    }

    public Class<? extends Object> loadCoreClass(String className) throws ClassNotFoundException {
        // Class.forName with one argument uses the loader of this class and initializes the loaded
        // class.
        return Class.forName(className);
    }

    @Override
    public Class<?>[] getAllAlgorithmsClasses() {
        if (stepClasses == null) {
            ClassVisitor visitor;

            // The visitor is built around IProcessStepConfig and is passed to every classpath
            // entry, then asked for the classes it collected.
            visitor = new ClassVisitor(IProcessStepConfig.class);

            try {
                for (IClassPathEntry entry : ClassPathEntryBase.readClasspathEntries()) {
                    entry.accept(visitor);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            stepClasses = visitor.getClasses();
        }

        return stepClasses;
    }

    public String getDisplayNameForProperty(String className, String propName) {
        PropertyDescriptor pd;
        try {
            Class<?> clazz = ReflectionUtil.loadClass(className);
            pd = ReflectionUtil.getPropertyDescriptor(clazz, propName);
        } catch (ReflectionException e) {
            // If the class or property cannot be resolved, the property name itself is turned into
            // a readable name.
            return HumanReadableUtils.fullNameToReadableName(propName, null);
        }
        DisplayName ann = pd.getAnnotation(DisplayName.class);

        String msgKey;

        if (ann != null) {
            msgKey = ann.value();
        } else {
            // The default key is the declaring class's string form plus a dot and the property,
            // e.g. X.threshold, so an inherited property is looked up under the class that
            // declares it, not the class asked about.
            msgKey = TypeUtils.classToJavaString(pd.getDeclaringClass()) + "." + propName;
        }

        if (messageResources.containsKey(msgKey)) {
            return messageResources.getMessage(msgKey);
        }

        return HumanReadableUtils.fullNameToReadableName(propName, null);
    }

    public String getMessage(String key) {
        return messageResources.getMessage(key);
    }

    public String getMessage(String key, Object... parameters) {
        return messageResources.getMessage(key, parameters);
    }
}
