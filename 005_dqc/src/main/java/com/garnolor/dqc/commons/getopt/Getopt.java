package com.garnolor.dqc.commons.getopt;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.reflect.EnumHelper;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Simple utility class for transferring command-line or properties parameters into bean's properties.
 *
 */
public class Getopt {
    /**
     * Parses command-line parameters and sets corresponding bean's properties.
     *
     * @param args command-line arguments
     * @param targetBean target bean where the command-line parameters will be set
     * @return rest of arguments (command-line parameters without any switches)
     * @throws GetoptException if anything bad happened
     */
    public static String[] getopt(String[] args, Object targetBean) throws GetoptException {
        // The list is copied so that consuming arguments from the front never alters the caller's
        // array.
        LinkedList<String> argsList = new LinkedList<String>(Arrays.asList(args));
        LinkedList<String> noOptList = new LinkedList<String>();
        Map<String, AnnoMethodInfo> annoMethodInfo = parseAnnotationsInfo(targetBean);
        // Every switch is parsed and checked before any property is set, so a bad switch anywhere
        // leaves the bean untouched.
        Map<String, Object> argsInfo = parseArgsInfo(argsList, noOptList, annoMethodInfo);
        setProperties(targetBean, annoMethodInfo, argsInfo);
        return noOptList.toArray(new String[noOptList.size()]);
    }

    /**
     * Parses properties and matches them to the arguments of the given bean properties.
     *
     * @param props properties
     * @param opts options bean
     * @param override whether values from props override values previously set in opts
     * @throws GetoptException if anything weird happened
     * @throws ReflectionException if anything weird happened
     */
    public static void getopt(Properties props, Object opts, boolean override) throws ReflectionException, GetoptException {
        Map<String, Getopt.AnnoMethodInfo> infoMap = parseAnnotationsInfo(opts);
        for (String key : props.stringPropertyNames()) {
            String name = key;
            String qual = null;

            // A key such as "opt.sub" addresses entry "sub" of Map option "opt"; the split is at
            // the first dot.
            int dotPos = key.indexOf('.');
            if (dotPos >= 0) {
                name = key.substring(0, dotPos);
                qual = key.substring(dotPos + 1);
            }
            Getopt.AnnoMethodInfo info = infoMap.get(name);
            if (info != null) {
                String val = props.getProperty(key);

                // The current value decides whether a non-override run keeps an existing setting;
                // a plain option counts as set when its getter returns non-null.
                Object oldVal = ReflectionUtil.getProperty(opts, info.propName);
                if (info.returnType == Map.class && qual != null) {
                    // qualifiers are treated differently
                    Map<String,String> valMap = (Map<String,String>)oldVal;
                    // A missing map is created and stored on the bean first, so later qualified
                    // keys for the same option add to the same instance.
                    if (valMap == null) {
                        valMap = new HashMap<String, String>();
                        setupPropertyValue(opts, info, valMap, name);
                    }
                    // Without override only qualifiers absent from the map are added; existing
                    // entries are kept.
                    if (!override && valMap.containsKey(qual)) {
                        continue;
                    }
                    valMap.put(qual, val);
                    continue;
                }
                // A qualified key for a non-Map option, or any key for an option not in the bean,
                // is skipped rather than reported.
                if (qual != null) {
                    // on simple values, qualifiers are ignored
                    continue;
                }
                if (override || oldVal == null) {
                    setupPropertyValue(opts, info, val, name);
                }
            }
        }
    }

    /**
     * Uses reflection to set parsed arguments to the appropriate bean object.
     * 
     * @param parsedArguments bean to store values
     * @param annoMethodInfo annotation info
     * @param argsInfo argument info from command-line
     * @throws GetoptException if something is weird
     */
    private static void setProperties(Object parsedArguments, Map<String, Getopt.AnnoMethodInfo> annoMethodInfo,
            Map<String, Object> argsInfo) throws GetoptException {
        for (String argName : argsInfo.keySet()) {
            Getopt.AnnoMethodInfo ami = annoMethodInfo.get(argName);
            Object objPropValue = argsInfo.get(argName);
            try {
                setupPropertyValue(parsedArguments, ami, objPropValue, argName);
            } catch (ReflectionException e) {
                throw new GetoptException("Invalid value of command line switch -" + argName + ": " + e.getMessage());
            }
        }
    }

    /**
     * Sets value of an arguments to the bean's property according to type of bean's property. 
     * If the type of bean's property is enumeration, then the value is converted to the enum. If the type is an array, then
     * the value is split and each item is converted to the array's component type. Otherwise the value is set as string.
     * @param targetBean bean object where to set property
     * @param ami annotation info
     * @param propertyValue value of property
     * @param argName name of property
     * @throws ReflectionException if anything bad happened with reflection
     * @throws GetoptException if anything weird happened
     */
    private static void setupPropertyValue(Object targetBean, Getopt.AnnoMethodInfo ami, Object propertyValue, String argName)
                    throws ReflectionException, GetoptException {
        // Maps come only from qualified options and are set as they are, without conversion.
        if (propertyValue instanceof Map<?,?>) {
            ReflectionUtil.setProperty(targetBean, ami.propName, propertyValue);
            return;
        }
        AssertUtil.assertTrue(propertyValue instanceof String, "Internal problem: found " + propertyValue.getClass().getName()
                + " where String was expected");
        String stringPropValue = (String) propertyValue;
        // Array components are converted one by one, so the component type must be one
        // ReflectionUtil.convertToType supports; primitive arrays cannot be cast to Object[] here.
        if (ami.returnType.isArray()) {
            String[] arrayValues = parseArray(stringPropValue, ami.arraySeparator);
            Object[] array = (Object[]) Array.newInstance(ami.returnType.getComponentType(), arrayValues.length);
            for (int i = 0; i < arrayValues.length; i++) {
                array[i] = ReflectionUtil.convertToType(arrayValues[i], ami.returnType.getComponentType());
            }
            ReflectionUtil.setProperty(targetBean, ami.propName, array);
        } else if (ami.returnType.isEnum()) {
            // the property's type is an enumeration
            try {
                Enum<?> enumValue = EnumHelper.getEnumValue((Class) ami.returnType, stringPropValue);
                ReflectionUtil.setProperty(targetBean, ami.propName, enumValue);
            } catch (Throwable e) {
                throw new GetoptException("Invalid value of argument -" + argName + ": '" + stringPropValue + "'");
            }
        } else {
            // any other property type gets the value as string
            ReflectionUtil.setProperty(targetBean, ami.propName, stringPropValue);
        }
    }
    
    /**
     * Splits given value into array items.
     * @param propValue value that should be split 
     * @param arraySeparator separator used as split criteria between items of given value
     * @return array of items of the given value
     */
    private static String[] parseArray(String propValue, String arraySeparator) {
        if (propValue == null) {
            return new String[0];
        }
        int sepLen = arraySeparator.length();

        Collection<String> arItems = new ArrayList<String>();

        int i = 0;
        StringBuilder currentItem = new StringBuilder();

        while (true) {
            int si = propValue.indexOf(arraySeparator, i);

            if (si < 0) {
                // No separator remains, so the rest of the value, including any escaped text
                // already collected, becomes the last item.
                currentItem.append(propValue.substring(i));
                arItems.add(currentItem.toString());
            } else {
                currentItem.append(propValue.substring(i, si));

                // A doubled separator is an escape for a literal separator: with separator "," the
                // value "a,,b,c" yields ["a,b", "c"]. The si >= 0 test always holds in this
                // branch.
                if (si >= 0 && propValue.indexOf(arraySeparator, si + sepLen) == si + sepLen) {
                    currentItem.append(arraySeparator);
                    i = si + sepLen + sepLen;
                } else {
                    arItems.add(currentItem.toString());
                    currentItem.setLength(0);
                    i = si + sepLen;
                }

                // A trailing single separator ends the loop without adding an empty item, so
                // "a,b," yields ["a", "b"]; an empty value yields [""].
                if (i < propValue.length()) {
                    continue;
                }
            }

            return arItems.toArray(new String[arItems.size()]);
        }
    }
    
    /**
     * Parses command-line arguments and returns map of options of the option type as key and appropriate value as value.
     * @param argsList command-line arguments
     * @param noOptList non option arguments (arguments which are not associated to any switch)
     * @param annoMethodInfo annotation info as map of option types and annotation info instance
     * @return map of the options and their values as key-value pairs.
     * @throws GetoptException
     */
    private static Map<String, Object> parseArgsInfo(List<String> argsList, List<String> noOptList, Map<String, Getopt.AnnoMethodInfo> annoMethodInfo)
                    throws GetoptException {
        Map<String, Object> argsInfo = new HashMap<String, Object>();

        // iterating through elements in order to find particular switches
        while (!argsList.isEmpty()) {
            AssertUtil.assertTrue(argsList.get(0) instanceof String, argsList.get(0).getClass().getName() + "is not instance of String");

            String argument = argsList.get(0);
            argsList.remove(0);

            // The first argument not starting with '-' ends option parsing; it and everything
            // after it are returned as plain arguments, even if they look like switches.
            if (argument.indexOf('-') != 0) {
                // if the element does not start with -, we have no option arguments
                noOptList.add(argument);
                noOptList.addAll(argsList);
                argsList.clear();
                break;
            }
            argument = argument.substring(1);

            // Both "-name" and "--name" are accepted; only one extra dash is stripped.
            if (argument.indexOf('-') == 0) {
                argument = argument.substring(1);
            }

            // The split is at the first '=', so the value itself may contain '=' characters, e.g.
            // "-a=x=y" gives value "x=y".
            int eqPos = argument.indexOf('=');

            if (eqPos >= 0) {
                // the syntax -arg=value
                String value = argument.substring(eqPos + 1);
                argument = argument.substring(0, eqPos);

                String argQualifier = null;

                // Only the name part before '=' is split at its first dot, so "-m.k.j=v" gives
                // option "m" and qualifier "k.j".
                int dotPos = argument.indexOf('.');

                if (dotPos >= 0) {
                    argQualifier = argument.substring(dotPos + 1);
                    argument = argument.substring(0, dotPos);
                }

                AnnoMethodInfo ami = annoMethodInfo.get(argument);

                if (ami == null) {
                    throw new GetoptException("No such argument '" + argument + "'");
                }

                putArgValueIntoArguments(argument, argQualifier, value, argsInfo, ami);
            } else {
                // the syntax -arg value
                AnnoMethodInfo ami = annoMethodInfo.get(argument);

                if (ami == null) {
                    throw new GetoptException("No such argument '" + argument + "'");
                }
                // The "-name value" form takes no qualifier, so a Map-typed option used this way
                // is rejected by putArgValueIntoArguments.
                processArgOrArgValueParameterSyntax(argsList, argsInfo, argument, ami);
            }
        }

        return argsInfo;
    }

    /**
     * Processes particular switch and its value to the argument map.
     *
     * @param args command-line arguments
     * @param argsInfo map containing command-line arguments as keys and their values as values
     * @param argument command-line argument (switch) that should be processed
     * @param ami annotation info instance
     * @throws GetoptException
     */
    private static void processArgOrArgValueParameterSyntax(List<String> args, Map<String, Object> argsInfo, String argument,
                    Getopt.AnnoMethodInfo ami) throws GetoptException {
        if (ami.returnType.equals(boolean.class)) {
            // for boolean values we accept -o true, -o false and -o
            if (args.isEmpty()) {
                putArgValueIntoArguments(argument, null, "true", argsInfo, ami);
                return;
            }

            // looking whether the other item is true or false
            if (args.get(0).equals("true") || args.get(0).equals("false")) {
                AssertUtil.assertTrue(args.get(0) instanceof String, args.get(0).getClass().getName() + "is not instance of String");
                putArgValueIntoArguments(argument, null, args.get(0), argsInfo, ami);
                args.remove(0);
            } else {
                putArgValueIntoArguments(argument, null, "true", argsInfo, ami);
            }
        } else {
            if (!args.isEmpty()) {
                AssertUtil.assertTrue(args.get(0) instanceof String, args.get(0).getClass().getName() + "is not instance of String");
            }

            // A non-boolean switch at the end of the arguments has no value and is an error.
            if (args.isEmpty()) {
                throw new GetoptException("Incorrect 'arg value' syntax.");
            }
            AssertUtil.assertTrue(args.get(0) instanceof String, args.get(0).getClass().getName() + "is not instance of String");

            String value = args.get(0);
            args.remove(0);
            putArgValueIntoArguments(argument, null, value, argsInfo, ami);
        }
    }
    
    /**
     * Puts particular argument and its value into the argument values map which is returned by this method in the end.
     * @param argument argument's switch
     * @param argQualifier qualifier of argument (possibly null when no qualifier)
     * @param value value of the argument
     * @param argsInfo map of arguments, which is to be constructed by this method
     * @param ami annotation info instance
     * @throws GetoptException
     */
    private static void putArgValueIntoArguments(String argument, String argQualifier, String value,
                    Map<String, Object> argsInfo, Getopt.AnnoMethodInfo ami) throws GetoptException {
        // Plain options may appear only once; Map options need a qualifier and each qualifier may
        // appear only once, but different qualifiers collect into one map.
        if (argQualifier == null) {
            if (ami.returnType == Map.class) {
                throw new GetoptException("Argument " + argument + " can't be used without subargument specification");
            }
            if (argsInfo.containsKey(argument)) {
                throw new GetoptException("Argument " + argument + " used more than once");
            }
            argsInfo.put(argument, value);
        } else {
            if (ami.returnType != Map.class) {
                throw new GetoptException("No such argument '" + argument + "." + argQualifier + "'");
            }
            @SuppressWarnings("unchecked")
            Map<String, String> map = (Map<String, String>) argsInfo.get(argument);

            if (map == null) {
                map = new HashMap<String, String>();
                argsInfo.put(argument, map);
            }
            if (map.containsKey(argQualifier)) {
                throw new GetoptException("Argument " + argument + "." + argQualifier + " used more than once");
            }
            map.put(argQualifier, value);
        }
    }

    /**
     * Creates mapping between given arguments and their annotation info.
     * 
     * @param parsedArguments arguments for which the annotation info shall be loaded
     * @return mapping between arguments and their annotation info
     * @throws GetoptException if something is wrong with annotation of arguments
     */
    private static Map<String, AnnoMethodInfo> parseAnnotationsInfo(Object parsedArguments) throws GetoptException {
        Map<String, AnnoMethodInfo> annoMethods = new HashMap<String, AnnoMethodInfo>();

        Class<?> beanClass = parsedArguments.getClass();
        String[] properties;
        try {
            properties = ReflectionUtil.getWritableProperties(beanClass);
        } catch (ReflectionException e) {
            throw new WrappingRuntimeException(e);
        }
        for (String key : properties) {
            Method getter;
            try {
                getter = ReflectionUtil.getGetter(beanClass, key);
            } catch (ReflectionException e) {
                throw new WrappingRuntimeException(e);
            }
            Method setter;
            try {
                setter = ReflectionUtil.getSetter(beanClass, key);
            } catch (ReflectionException e) {
                throw new WrappingRuntimeException(e);
            }

            String optionName[] = null;
            Class<?> returnType = null;
            // A getter annotation wins over a setter annotation; only writable properties are
            // considered, and unannotated ones are never options.
            if (getter != null && getter.isAnnotationPresent(OptionName.class)) {
                OptionName on = getter.getAnnotation(OptionName.class);
                // One annotation may list several comma-separated aliases, e.g. "o,output"; all
                // map to the same property info. Spaces around aliases are kept.
                optionName = on.value().split(",");
                returnType = getter.getReturnType();
                String arraySeparator = on.arraySeparator();
                putPropNameIntoAnnoMethods(optionName, new AnnoMethodInfo(returnType, key, arraySeparator), annoMethods,
                                parsedArguments);
            } else if (setter != null && setter.isAnnotationPresent(OptionName.class)) {
                OptionName on = setter.getAnnotation(OptionName.class);
                optionName = on.value().split(",");
                if (setter.getParameterTypes().length != 1) {
                    throw new GetoptException("Incorrect setter format.");
                }
                returnType = setter.getParameterTypes()[0];
                String arraySeparator = on.arraySeparator();
                putPropNameIntoAnnoMethods(optionName, new AnnoMethodInfo(returnType, key, arraySeparator), annoMethods,
                                parsedArguments);
            }
        }
        return annoMethods;
    }

    /**
     * Puts option name and its annotation info instance into annotation methods.
     * @param optionName option's name
     * @param info annotation info instance
     * @param annoMethods map of annotation methods, which is to be updated by this method
     * @param parsedArguments arguments that are currently loaded
     * @throws GetoptException
     */
    private static void putPropNameIntoAnnoMethods(String[] optionName, AnnoMethodInfo info,
                    Map<String, AnnoMethodInfo> annoMethods, Object parsedArguments) throws GetoptException {
        for (int i = 0; i < optionName.length; i++) {
            // Alias names must be unique across the whole bean, otherwise configuration fails
            // before any argument is read.
            if (annoMethods.containsKey(optionName[i])) {
                throw new GetoptException("Duplicite optionName annotation names in class '" + parsedArguments.getClass().getName()
                        + "' .");
            }
            annoMethods.put(optionName[i], info);
        }
    }
    
    /**
     * An extension of annotation info class.
     *
     */
    public static class AnnoMethodInfo {
        /**
         * Return type of the property (setter's parameter type or getter's return type)
         */
        public final Class<?> returnType;
        /**
         * Name of the property.
         */
        public final String propName;
        
        /**
         * String sequence used for splitting values of particular command-line parameter (argument).
         */
        public final String arraySeparator;

        /**
         * Creates instance of the annotation info.
         * 
         * @param returnType return type of the property (setter's parameter type or getter's return type)
         * @param optionValue name of the property
         * @param arraySeparator  String sequence used for splitting values of particular command-line parameter (argument).
         */
        public AnnoMethodInfo(Class<?> returnType, String optionValue, String arraySeparator) {
            this.returnType = returnType;
            this.propName = optionValue;
            // An empty separator is rejected because parseArray could never advance past it.
            AssertUtil.assertTrue(arraySeparator != null && !arraySeparator.equals(""), "Array separator for '" + optionValue
                    + "' must not be null and empty string.");
            this.arraySeparator = arraySeparator;
        }
    }
}
