package com.garnolor.dqc.model.validation;

import com.garnolor.dqc.commons.annotations.DataSource;
import com.garnolor.dqc.commons.annotations.DoNotValidate;
import com.garnolor.dqc.commons.annotations.DoubleRange;
import com.garnolor.dqc.commons.annotations.Port;
import com.garnolor.dqc.commons.annotations.Range;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.Server;
import com.garnolor.dqc.commons.annotations.StringWithEscapes;
import com.garnolor.dqc.commons.annotations.SupportedDataTypes;
import com.garnolor.dqc.commons.annotations.ValueList;
import com.garnolor.dqc.commons.config.PrimitiveConfigElement;
import com.garnolor.dqc.commons.type.util.DataTypeUtil;
import com.garnolor.dqc.commons.util.collections.IdentityComparingElement;
import com.garnolor.dqc.commons.util.reflect.PropertyDescriptor;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.model.annotations.AdapterName;
import com.garnolor.dqc.model.annotations.AdapterService;
import com.garnolor.dqc.model.annotations.AdapterServiceMappingColumn;
import com.garnolor.dqc.model.annotations.ColumnDefinition;
import com.garnolor.dqc.model.annotations.FillColumn;
import com.garnolor.dqc.model.validation.validators.AdapterNameValidator;
import com.garnolor.dqc.model.validation.validators.AdapterServiceMappingColumnValidator;
import com.garnolor.dqc.model.validation.validators.AdapterServiceValidator;
import com.garnolor.dqc.model.validation.validators.ColumnDefinitionValidator;
import com.garnolor.dqc.model.validation.validators.DataSourceValidator;
import com.garnolor.dqc.model.validation.validators.DataTypeValidator;
import com.garnolor.dqc.model.validation.validators.DoubleRangeValidator;
import com.garnolor.dqc.model.validation.validators.PortValidator;
import com.garnolor.dqc.model.validation.validators.RangeValidator;
import com.garnolor.dqc.model.validation.validators.RequiredValidator;
import com.garnolor.dqc.model.validation.validators.ServerResourceValidator;
import com.garnolor.dqc.model.validation.validators.SmtpResourceValidator;
import com.garnolor.dqc.model.validation.validators.StringWithEscapesValidator;
import com.garnolor.dqc.model.validation.validators.UrlResourceValidator;
import com.garnolor.dqc.model.validation.validators.ValueListValidator;

import java.beans.Introspector;
import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Utilities related to validation.
 */
public class ValidationUtils {

	/** Known valiadtors. */
	private static Map<Class<? extends Annotation>, IValidator> validators;

    /** Validator of the java datatypes */
    private static IValidator dataTypeValidator = new DataTypeValidator(); 
    
	static {

		// A concurrent map lets registerValidator run while validateValue iterates the key set
		// without throwing ConcurrentModificationException.
		validators = new ConcurrentHashMap<Class<? extends Annotation>, IValidator>();

		validators.put(Required.class, new RequiredValidator());
		validators.put(AdapterName.class, new AdapterNameValidator());
        validators.put(AdapterService.class, new AdapterServiceValidator());
        validators.put(AdapterServiceMappingColumn.class, new AdapterServiceMappingColumnValidator());
		validators.put(ValueList.class, new ValueListValidator());
		validators.put(DataSource.class, new DataSourceValidator());
		validators.put(ColumnDefinition.class, new ColumnDefinitionValidator());
		// FillColumn properties are checked with the same validator as ColumnDefinition.
		validators.put(FillColumn.class, new ColumnDefinitionValidator());
		validators.put(StringWithEscapes.class, new StringWithEscapesValidator());
		validators.put(Range.class, new RangeValidator());
		validators.put(DoubleRange.class, new DoubleRangeValidator());
		validators.put(Port.class, new PortValidator());

		// Server properties are dispatched to a sub-validator registered under "generic" or
		// "smtp".
		ServerResourceValidator validator = new ServerResourceValidator();
		validator.registerValidator("generic", new UrlResourceValidator());
		validator.registerValidator("smtp", new SmtpResourceValidator());
		validators.put(Server.class, validator);
	}

	/**
	 * Registers additional validator.
	 * 
	 * @param type  annotation type producing the validator
	 * @param validator  validator to register
	 */
	public static void registerValidator(Class<? extends Annotation> type, IValidator validator) {

		// Registering an annotation type that already has a validator replaces the existing one.
		validators.put(type, validator);
	}

	/**
	 * Returns validator for annotation.
	 * 
	 * @param type  annotation type
	 */
	public static IValidator getValidator(Class<? extends Annotation> type) {

		return validators.get(type);
	}

	/**
	 * Validates root element recursively.
	 * 
	 * @param element element to be validated
	 * @param path path context will validate only sub-element of path
	 * @param ctx validation context
	 */
	public static void validateRecursive(Object element, PathContext path, IValidationContext ctx) {

		// A null path starts validation at the root context.
		if (path == null) {
			path = new PathContext();
		}
		// The identity set is shared across the whole traversal, so each object instance is
		// visited at most once.
		validateRecursiveInternal(element, path, ctx, new HashSet<IdentityComparingElement<?>>());
	}

	/**
	 * Validates an object recursively against its properties annotations.
	 * This method will iterate all the objects values in the graph.
	 * 
	 * @param element
	 *            element to be validated
	 * @param path
	 *            path context of parent element
	 * @param ctx
	 *            validation context
	 * @param pendingSet
	 *            set to check for cyclical graph
	 * @throws WrappingRuntimeException
	 * @throws RuntimeException
	 * @throws ArrayIndexOutOfBoundsException
	 * @throws IllegalArgumentException
	 * 
	 */
	@SuppressWarnings("unchecked")
	private static void validateRecursiveInternal(Object element, PathContext path, IValidationContext ctx, Set<IdentityComparingElement<?>> pendingSet) throws IllegalArgumentException,
			ArrayIndexOutOfBoundsException, RuntimeException, WrappingRuntimeException {

		if (element == null) {
			return;
		}
        // Objects whose classes come from the bootstrap loader, such as String or Integer, are not
        // walked into; only the property annotations on their holder validate them.
        if (element.getClass().getClassLoader() ==null) {
            return;
        }
		if (!ctx.getElementFilter().accepts(element)) {
			return;
		}

		// Identity, not equals(), detects revisits, so cyclic graphs terminate and distinct but
		// equal objects are all validated.
		if (pendingSet.contains(new IdentityComparingElement(element))) {
			return;
		}
		pendingSet.add(new IdentityComparingElement(element));

		// Arrays are only walked element by element; their own properties and
		// IValidatedConfigElement are never checked.
		if (element.getClass().isArray()) {
			int l = Array.getLength(element);
			for (int i = 0; i < l; i++) {
				validateRecursiveInternal(Array.get(element, i), path.addIndex(i), ctx, pendingSet);
			}
			return;
		} else if (element instanceof IValidatedConfigElement) {
			((IValidatedConfigElement)element).validate(ctx, path);
		}

		if (element instanceof PrimitiveConfigElement) {
			PrimitiveConfigElement configElement = (PrimitiveConfigElement) element;
			// A primitive config element is validated through its string form against annotations
			// on its own class.
			String value = element.toString();
			validateValue(value, path, ctx, new PropDesc(configElement));
		}

		String[] props = null;
		try {
			props = ReflectionUtil.getReadableProperties(element.getClass());
		} catch (ReflectionException e) {
			// A class whose properties cannot be read aborts the whole validation.
			throw new RuntimeException("Reflection based validation failed : ", e);
		}
		for (String propName : props) {
			try {
				validateProperty(element, propName, path, ctx, pendingSet);
			} catch (ReflectionException e) {
				throw new WrappingRuntimeException("Reflection based validation of property " + propName + " of "
						+ element.getClass().getName() + " failed : " + e, e);
			}
		}
	}

	/**
	 * Values is validated using annotation of the property
	 * of a given bean object.
	 * 
	 * @param element
	 *            containing bean
	 * @param propName
	 *            property name
	 * @param path
	 *            path context
	 * @param ctx
	 *            validation context
	 * @param pendingSet
	 *            cyclical detection set
	 * @throws ReflectionException
	 */
	private static void validateProperty(Object element, String propName, PathContext path, IValidationContext ctx, Set<IdentityComparingElement<?>> pendingSet) throws ReflectionException {

		// The "class" property from getClass() is skipped so validation never recurses into Class
		// objects.
		if ("class".equals(propName)) {
			return;
		}

		// if no validation is set for property, do not get or validate the property
		DoNotValidate dnv = getPropertyDescriptor(element, propName).getAnnotation(DoNotValidate.class);
		if (dnv != null) {
			return;
		}

		// validate the property value itself
		PathContext newPath = path.addProperty(propName);
		// Nested objects are validated before the property's own annotations, so their messages
		// come first.
		Object value = ReflectionUtil.getProperty(element, propName);
		if (value != null) {
			validateRecursiveInternal(value, newPath, ctx, pendingSet);
		}

		PropertyDescriptor pd = ReflectionUtil.getPropertyDescriptor(element.getClass(), propName);
		// Annotations run even for a null value, which is what lets validators such as
		// RequiredValidator report missing values.
		validateValue(value, newPath, ctx, pd);
	}

	/**
	 * Validates value against annotation using property descriptor.
	 * 
	 * @param value  value to be validated
	 * @param path  path context
	 * @param ctx  validation context
	 * @param pd  property descriptor
	 */
	public static void validateValue(Object value, PathContext path, IValidationContext ctx, PropertyDescriptor pd) {

		for (Iterator<Class<? extends Annotation>> vi = validators.keySet().iterator(); vi.hasNext();) {
			Class<? extends Annotation> anClazz = vi.next();
			Annotation anInst = pd.getAnnotation(anClazz);
			// Every registered annotation type is tried against the descriptor, and the validator
			// filter can suppress individual ones.
			if (anInst != null && ctx.getValidatorFilter().accepts(anInst)) {
				IValidator validator = validators.get(anClazz);
				validator.validate(anInst, value, pd, ctx, path);
			}
		}
        
        // validate java data type of the property
        if (DataTypeUtil.isDataType(pd.getPropertyType())) {
            // The annotation may be null when the property lacks SupportedDataTypes; the data type
            // validator is still called.
            SupportedDataTypes annotation = pd.getAnnotation(SupportedDataTypes.class);
            dataTypeValidator.validate(annotation, value, pd, ctx, path);
        }
	}

	/**
	 * Returns property descriptor.
	 * @param bean
	 *            containing bean
	 * @param propName
	 *            property name
	 * @return descriptor
	 */
	public static PropertyDescriptor getPropertyDescriptor(Object bean, String propName) {
		try {
			return ReflectionUtil.getPropertyDescriptor(bean.getClass(), propName);
		} catch (ReflectionException e) {
			throw new WrappingRuntimeException("Reflection based validation of property " + propName + " of "
					+ bean.getClass().getName() + " failed : " + e, e);
		}
	}

    /**
     * Property descriptor of a primitive config element, taking annotations from the element's class.
     */
    private static class PropDesc extends PropertyDescriptor {

        private final PrimitiveConfigElement element;

        public PropDesc(PrimitiveConfigElement element) {
            // The name is the decapitalized simple class name, e.g. a class SomeElement yields
            // "someElement".
            super(getPropertyName(element), null, null);
            this.element = element;
        } // PropDesc()

        @Override
        public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
            return element.getClass().getAnnotation(annotationClass);
        } // getAnnotation()

        @Override
        public Class<?> getPropertyType() {
            // The type is fixed to String because the element is validated through its toString()
            // value.
            return String.class;
        } // getPropertyType()

        private static String getPropertyName(PrimitiveConfigElement element) {
            String className = element.getClass().getSimpleName();
            return Introspector.decapitalize(className);
        } // getPropertyName()
    } // PropDesc

}
