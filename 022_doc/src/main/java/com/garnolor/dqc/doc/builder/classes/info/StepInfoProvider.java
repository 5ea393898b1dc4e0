package com.garnolor.dqc.doc.builder.classes.info;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.HumanReadableUtils;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;

/**
 * Wraps ICoreClassesInfoProvider, turning its lookup failures into fallback values (null, false,
 * "" or a derived name) instead of exceptions.
 */
public class StepInfoProvider {

    private final ICoreClassesInfoProvider coreClassesInfoProvider;

    public StepInfoProvider(ICoreClassesInfoProvider coreClassesInfoProvider) {
        this.coreClassesInfoProvider = coreClassesInfoProvider;
    }

    public boolean isFilter(String className) {
        return coreClassesInfoProvider.isFilter(className);
    }

    public String getCategory(String className) {
        try
        {
            return coreClassesInfoProvider.getAlgCategory(className);
        } catch (ClassNotFoundException e)
        {
            return null;
        }
    }

    public boolean hasEndpoint(String name, String className) {
        return coreClassesInfoProvider.hasEndpoint(name, className);
    }

    /**
     * Any Throwable, including a failed class load, gives false.
     */
    public boolean classHasScorer(String className) {
        try {
            Class<? extends Object> classObject = coreClassesInfoProvider.loadCoreClass(className);
            return ReflectionUtil.hasProperty(classObject, "scorer");
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * A name with no dot is taken as available without loading it; only dotted names are checked
     * by loading the class.
     */
    public boolean isClassAvailable(String className) {
        if (className.indexOf('.') < 0) {
            return true;
        }
            try {
                coreClassesInfoProvider.loadCoreClass(className);
                return true;
            } catch (Throwable e) {
                return false;
            }
    }

    /**
     * A displayName from the algorithm definition wins; otherwise the name comes from the class
     * name, using the loaded class when it can be loaded.
     */
    public String getDisplayName(String className) {
        try {
        	String displayNameValue = coreClassesInfoProvider.getDisplayNameValue(className);
        	if (displayNameValue != null) {
        		return displayNameValue;
        	}
            Class<?> type = coreClassesInfoProvider.loadCoreClass(className);
            return HumanReadableUtils.fullNameToReadableName(className, type);
        } catch (Throwable e) {
            return HumanReadableUtils.fullNameToReadableName(className, null);
        }
    }

    /**
     * Order matters: the deprecated category overrides any declared icon, a declared icon
     * overrides the class-name default, e.g. "Foo.large.png"; any failure gives "".
     */
    public String getIconName(String className) {
        try {
            String algCategory = coreClassesInfoProvider.getAlgCategory(className);
            if (algCategory != null) {
                if ("category.deprecated".equals(algCategory)) {
                    return "icons/deprecatedStep.png";
                }
            }

            String iconName = coreClassesInfoProvider.getAlgLargeIcon(className);
            if (iconName != null) {
                return iconName;
            }

            Class<?> clazz = coreClassesInfoProvider.loadCoreClass(className);
            return clazz.getSimpleName() + ".large.png";
        } catch (Throwable e) {
            return "";
        }
    }

    public boolean isOperationDisabled(String opName) {
        // Function names are upper-cased before the lookup, so the check ignores the caller's
        // case.
        return coreClassesInfoProvider.isFunctionDisabled(opName.toUpperCase());
    }

    /**
     * Never returns null; a null from the provider becomes an empty array.
     */
    public Class<?>[] getAllAlgorithmsClasses() {
        Class<?>[] allAlgorithmsClasses = coreClassesInfoProvider.getAllAlgorithmsClasses();
        if (allAlgorithmsClasses != null) {
            return allAlgorithmsClasses;
        }
        return new Class[0];
    }

    public String getDisplayNameForProperty(String className, String propName){
        return coreClassesInfoProvider.getDisplayNameForProperty(className, propName);
    }

    /**
     * Parses full property name into two-dimensional array where the first item is fully qualified property
     * name and the second is error message (if <code>null</code> then property was successfully processed).
     *
     * @param readPropertyName full or short property name, if short then parentClassName must be specified!
     * @param parentClassName parent class name - if full property name is used then this parameter is ignored
     * @return array of length 2 where first item is fully qualified property name and second is error message
     *         (<code>null</code> if property name was correctly processed)
     */
    public String[] parseFullProperty(String readPropertyName, String parentClassName) {
        AssertUtil.assertNotNull(readPropertyName, "Property name can't be null.");

        // The last dot splits class from property, e.g. "a.b.Step.prop" gives class "a.b.Step" and
        // property "prop".
        int dotBetweenClassAndPropertyIndex = readPropertyName.lastIndexOf('.');
        String className;
        String propName;

        if (dotBetweenClassAndPropertyIndex < 0) {
            //in this case read property name is supposed to be a short name for a parent property
            //therefore expand it adding parent class name
            AssertUtil.assertNotNull(parentClassName, "Parent class name must not be null.");
            className = parentClassName;
            propName = readPropertyName;
        } else {
            propName = readPropertyName.substring(dotBetweenClassAndPropertyIndex + 1);
            className = readPropertyName.substring(0, dotBetweenClassAndPropertyIndex);
        }

        String msg = null;

        Class<?> stepClass = null;
        try {
            stepClass = coreClassesInfoProvider.loadCoreClass(className);
        } catch (ClassNotFoundException e) {
            msg = "Extracted class name '" + className + "' from full property name '" + readPropertyName + "' does not exist.";
        }
        // The property is checked only when the class loaded, so at most one message is set, and
        // the name is returned even on error.
        if (stepClass != null) {
            try {
                ReflectionUtil.getPropertyClass(stepClass, propName);
            } catch (ReflectionException e) {
                msg = "Extracted property name '" + propName + "' from full property name '" + readPropertyName + "' does not exist in '" + className + "'.";
            }
        }
        return new String[]{className + '.' + propName, msg};
    }
}
