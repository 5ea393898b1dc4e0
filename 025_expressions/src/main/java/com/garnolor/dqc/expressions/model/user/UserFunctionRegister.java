package com.garnolor.dqc.expressions.model.user;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.logging.loggers.StdOutLogger;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.MultiHashMap;
import com.garnolor.dqc.expressions.compile.FunctionRegistry;
import com.garnolor.dqc.expressions.internal.elements.functions.FunctionBase;
import com.garnolor.dqc.expressions.internal.elements.functions.FunctionVariantBase;
import com.garnolor.dqc.expressions.model.util.IGeneralFunction;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Class that parses provided class for user functions.
 */
public class UserFunctionRegister {

	private final ILogger logger;

	/** Registers user functions of the given class. */
	public static void registerUserFunctionClass(Class classWithFunctions) {
		new UserFunctionRegister(new StdOutLogger()).registerUserFunctions(classWithFunctions);
	}

	private UserFunctionRegister(ILogger logger) {
		this.logger = logger;
	}

	/** Registers all public static methods of this class as user functions. */
	private void registerUserFunctions(Class classWithFunctions) {

		AssertUtil.assertNotNull(classWithFunctions, "Class must not be null.");

		// parse all methods of class
		Method[] allMethods = classWithFunctions.getDeclaredMethods();
		// Overloads share one name, so methods are grouped by name and each group becomes one
		// function whose variants are the overloads.
		MultiHashMap<String, Method> name2Methods = new MultiHashMap<String, Method>();

		for (int i = 0; i < allMethods.length; i++) {
			name2Methods.put(allMethods[i].getName(), allMethods[i]);
		}

		for (String methodName : name2Methods.keySet()) {
			// The empty array is a default for the lookup; every key taken from keySet has at
			// least one method, so methods[0] in the error path is present.
			registerFunction(methodName, name2Methods.get(methodName, new Method[0]));
		}
	}

	private void registerFunction(String methodName, Method[] methods) {

		// A failure registering one name is logged and swallowed, so the remaining names of the
		// class are still registered.
		try {
			// create all variants of this user function
			Collection<FunctionVariantBase> functionVariants = new ArrayList<FunctionVariantBase>();
			for (int i = 0; i < methods.length; i++) {
				createFunctionVariant(functionVariants, methods[i]);
			}

			// A name whose overloads were all rejected still registers, with an empty variant
			// array.
			IGeneralFunction function = new FunctionBase(methodName,
					functionVariants.toArray(new FunctionVariantBase[functionVariants.size()]));
			FunctionRegistry.registerDefault(methodName, function);

		} catch (Exception e) {
			logger.fatal("Error when registering user function '" + methodName + "' from class '" + methods[0].getDeclaringClass() + "'.", e);
		}
	}

	/** Creates single user function variant for given method. */
	private void createFunctionVariant(Collection<FunctionVariantBase> functionVariants, Method method) {
		// Throwable is caught so one unusable method only drops its own variant and the others of
		// the same name are kept.
		try {
			int modifiers = method.getModifiers();
			// Non-public methods are expected (helpers), so they are logged at debug level;
			// non-static public methods log a warning.
			if ((modifiers & Modifier.PUBLIC) == 0) {
				logger.debug("Method " + methodToString(method) + " is not public and therefore cannot be used as variant for user function.");
				return;
			}
			if ((modifiers & Modifier.STATIC) == 0) {
				logger.warn("Method " + methodToString(method) + " is not static and therefore cannot be used as variant for user function.");
				return;
			}
			UserFunctionVariant variant = createFunctionVariant(method);
			if (variant != null) {
				functionVariants.add(variant);
			}
		} catch (Throwable t) {
			logger.fatal("Error when creating function variant for '" + methodToString(method) + "'.", t);
		}
	}

	/** Creates information about single user function variant for given method. */
	private UserFunctionVariant createFunctionVariant(Method method) {
		Class[] types = method.getParameterTypes();
		Class retType = method.getReturnType();
		DataTypeEnum[] functionTypes = new DataTypeEnum[types.length];
		DataTypeEnum functionRetType = classToDataType(retType);
		// Any parameter or return type with no matching data type drops the whole method, never
		// just the parameter.
		if (functionRetType == null) {
			logger.warn("Method " + methodToString(method) + " doesn't have convertable return type.");
			return null;
		}
		for (int i = 0; i < functionTypes.length; i++) {
			functionTypes[i] = classToDataType(types[i]);
			if (functionTypes[i] == null) {
				logger.warn(i + ". argument of method " + methodToString(method) + " doesn't have convertable type.");
				return null;
			}
		}
		return new UserFunctionVariant(functionTypes, functionRetType, method);
	}

	/**
	 * Converts java class to {@link DataTypeEnum} if possible.
	 * 
	 * @param cls
	 *            java class
	 * @return converted 1st {@link DataTypeEnum} or null
	 */
	private static DataTypeEnum classToDataType(Class<?> cls) {
		// The first matching constant in declaration order wins, so the order of DataTypeEnum
		// decides the mapping when a class fits several types.
		for (DataTypeEnum dte : DataTypeEnum.values()) {
			// ANY is skipped because its type class would accept every Java class and mask the
			// specific types.
			if ((dte != DataTypeEnum.ANY) && dte.getTypeClass().isAssignableFrom(cls)) {
				return dte;
			}
		}
		return null;
	}

	/**
	 * Concrete implementation of {@link FunctionVariantBase} for user functions. Simply evaluates given method.
	 */
	private static class UserFunctionVariant extends FunctionVariantBase {
		private final Method method;

		public UserFunctionVariant(DataTypeEnum[] types, DataTypeEnum returnType, Method method) {
			super(types, returnType);
			this.method = method;
		}

		@Override
		public Object evaluate(Object[] args) {
			try {
				// A null receiver is used because only static methods become variants.
				return method.invoke(null, args);
			} catch (InvocationTargetException e) {
				throw new UserFunctionException(e, method.getName());
			} catch (IllegalAccessException e) {
				// should not happen because methods should be public
				throw new RuntimeException(e);
			} catch (IllegalArgumentException e) {
				// should not happen because types were preliminary checked
				throw new RuntimeException(e);
			}
		}
	}

	/** Indicates that some exception was thrown from inside user defined function. */
	private static class UserFunctionException extends RuntimeException {

		private static final long serialVersionUID = -7668439773685860143L;

		UserFunctionException(InvocationTargetException e, String name) {
			// The cause of the InvocationTargetException is kept so the user function's own
			// exception shows in the trace.
			super("User function '" + name + "' threw an exception.", e.getCause());
		}
	}

	/** Converts method to nice String. */
	private static String methodToString(Method method) {
		StringBuffer sb = new StringBuffer();
		sb.append(method.getReturnType().getName()).append(" ");
		sb.append(method.getDeclaringClass()).append(".").append(method.getName());
		sb.append("(");
		Class[] args = method.getParameterTypes();
		for (int i = 0; i < args.length; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(args[i]);
		}
		sb.append(")");
		return sb.toString();
	}
}
