package com.garnolor.dqc.io.json;

import com.garnolor.dqc.commons.beanwriter.IPropertyAccessor;
import com.garnolor.dqc.commons.beanwriter.PropertyException;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.DateUtil;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Json bean writer. Default implementation of property sebrializer/deserializer 
 * of complex properties.
 */
public class JsonBeanWriter {
	/**
	 * Keyed by class name; the map is unsynchronized, so a single writer must not be shared
	 * between threads.
	 */
	private Map<String, Boolean> isSimpleCache = new HashMap<String, Boolean>();
	
    private IPropertyAccessor propertyAccessor;
   
    /**
     * Creates the writer using the given bean property accessor.
     */
    public JsonBeanWriter(IPropertyAccessor propertyAccessor) {
    	this.propertyAccessor = propertyAccessor;
    }

    /**
     * Serialize bean object to a plain java data types 
     * @param bean plan java bean 
     * @return plain object/list/map data
     * @throws ReflectionException in case of error during serialization of complex object
     * @throws PropertyException in case of error during reading or writting of object properties
     */
    public Object serializeProperties(Object bean) throws ReflectionException, PropertyException {
    	// null
    	if (bean == null){
    		return null;
    	}
    	Class<?> beanCls = bean.getClass();
		// check for scalar types
    	if (isSimple(beanCls)){
    		return simpleDataValue(bean);
    	}
    	// Array
    	if (beanCls.isArray()){
   			List<Object> data = new ArrayList<Object>();
   			int l = propertyAccessor.getArrayLength(bean);
   			for (int i = 0; i < l; i++){
   				Object value = propertyAccessor.getArrayElement(bean, i);
   				data.add(serializeProperties(value));
   			}
   			return data;
    	}
    	// List
    	if (isList(beanCls)){
    		List<Object> data = new ArrayList<Object>();
    		int l = propertyAccessor.getListLength(bean);
    		for (int i = 0; i < l; i++){
    			Object value = propertyAccessor.getListElement(bean, i);
    			data.add(serializeProperties(value));
    		}
    		return data;
    	}
    	// MAP
    	if (isMap(beanCls)){
    		Map<String, Object> data = new HashMap<String, Object>();
    		@SuppressWarnings("unchecked")
			Map<String, ? extends Object> map = (Map<String, ? extends Object>) bean;
    		for (Map.Entry<String, ? extends Object> entry : map.entrySet()){
    			Object value = entry.getValue();
    			data.put(entry.getKey(), serializeProperties(value));
    		}
    		return data;
    		
    	}else {
    		// structured object
    		Map<String,Object> data = new HashMap<String,Object>();
    		// get list of writable properties
    		String props[] = ReflectionUtil.getReadWriteProperties(beanCls);
    		for (int i = 0; i < props.length; i++){
    			// read property
    			String propName = props[i];
    			Object value = propertyAccessor.getPropertyValue(bean, propName);
   				data.put(propName, serializeProperties(value));
    		}
    		return data;
    	}
    }

    /**
     * Deserialize plain java data to bean object
     * @param bean bean object to fill 
     * @param data object data
     * @throws ReflectionException in case of error during deserialization of complex object or no setter for object property
     * @throws PropertyException in case of error during reading or writting of object properties
     */
    public void deserializeProperties(Object bean, Object data) throws ReflectionException, PropertyException {
    	// bean must not be null; data must be a non-null Map, otherwise an assertion fails.
    	Class<?> beanCls = bean.getClass();
    	AssertUtil.assertNotNull(data, "cannot deserialize 'null' data into non null bean");
    	AssertUtil.assertTrue(data instanceof Map, "Cannot deserialize '" + data.getClass() + "' to structured object property");
   		@SuppressWarnings("unchecked")
		Map<String,?> map = (Map<String,?>)data;
   		for (Map.Entry<String, ?> entry : map.entrySet()){
    		String propName = entry.getKey();
    		Object dataValue = entry.getValue();
    		// check if data property has property in bean
    		if (!ReflectionUtil.hasProperty(beanCls, propName)){
    			throw new ReflectionException("There is no property '" + propName + "' on " + beanCls);
    		}
    		// get property class
    		Class<?> propType = ReflectionUtil.getPropertyClass(beanCls, propName);
    		// if data value if null the set property
    		if (dataValue == null){
    			propertyAccessor.setPropertyValue(bean, propName, null);
    			continue;
    		}
    		// property is of scalr type
    		if (isSimple(propType)){
    			propertyAccessor.setPropertyValue(bean, propName, convertToType(propType, dataValue));
    			continue;
    		}
    		// deserialize array
        	if (propType.isArray()){
        		Object propVal = deserializeArray(propType.getComponentType(), dataValue);
        		propertyAccessor.setPropertyValue(bean, propName, propVal);
        		continue;
        	}
        	// deserialize list
           	if (isList(propType)){
           		Method setter = ReflectionUtil.getSetter(beanCls, propName);
           		// Element types come from the setter's generic parameter: index 0 is the List item
           		// type and index 1 is the Map value type.
           		Type types[] = setter.getGenericParameterTypes();
           		Class<?> itemType = ReflectionUtil.getGenericParameterClassForType(types[0], 0);
           		Object propVal = deserializeList(itemType, dataValue);
           		propertyAccessor.setPropertyValue(bean, propName, propVal);
           		continue;
           	}
        	// deserialize MAP
        	if (isMap(propType)){
        		Method setter = ReflectionUtil.getSetter(beanCls, propName);
           		Type types[] = setter.getGenericParameterTypes();
           		Class<?> itemType = ReflectionUtil.getGenericParameterClassForType(types[0], 1);
        		Object propVal = deserializeMap(itemType, dataValue);
        		propertyAccessor.setPropertyValue(bean, propName, propVal);
        		continue;
        	}
        	// complex object property
        	Object childBean = null;
        	// An existing child object is filled in place; a failing getter is treated like a
        	// missing value.
        	try {
        		// get current child object
        		childBean = propertyAccessor.getPropertyValue(bean, propName);
        	}catch (PropertyException e){
        		// ignore
        	}
        	// create child object
        	if (null == childBean){
        		// A new child is set on the bean before it is filled, so it is attached even if
        		// filling it fails midway.
        		childBean = propertyAccessor.newInstance(propType, null);
        		propertyAccessor.setPropertyValue(bean, propName, childBean);
        	}
        	deserializeProperties(childBean, dataValue);
    	}
    }
    
    /**
     * Deserialize data into java array object
     * @param itemType item type
     * @param data source data
     * @return one dimensional array
     * @throws ReflectionException in case of error during array item instantiation
     * @throws PropertyException in case of error during reading or writting of object properties
     */
    public Object deserializeArray(Class<?> itemType, Object data) throws ReflectionException, PropertyException {
    	// Besides lists, this also rejects null data, which would otherwise reach data.getClass().
    	AssertUtil.assertTrue(data instanceof List, "Cannot deserialize '" + data.getClass() + " to array property");
    	List<?> list = (List<?>) data;
    	int size = list.size();
    	Object value = propertyAccessor.newArray(itemType, size);
    	for (int i = 0; i < size; i++){
    		Object item = createItem(itemType, list.get(i));
    		propertyAccessor.setArrayElement(value, i, item);
    	}
    	return value;
    }

    private List<?> deserializeList(Class<?> itemType, Object data) throws ReflectionException, PropertyException {
    	AssertUtil.assertTrue(data instanceof List, "Cannot deserialize '" + data.getClass() + " to List property");
    	List<?> list = (List<?>) data;
    	int size = list.size();
       	// The list starts empty; setListElement is relied on to populate index i in order.
       	List<Object> value = new ArrayList<Object>(size);
       	for (int i = 0; i < size; i++){
    		Object item = createItem(itemType, list.get(i));
    		propertyAccessor.setListElement(value, i, item);
    	}
    	return value;
    }
    
    private Map<String, ?> deserializeMap(Class<?> itemType, Object data) throws ReflectionException, PropertyException {
    	AssertUtil.assertTrue(data instanceof Map, "Cannot deserialize '" + data.getClass() + " to Map property");
    	@SuppressWarnings("unchecked")
    	Map<String,?> map = (Map<String,?>)data;
    	Map<String, Object> value = new HashMap<String, Object>();
    	for (Map.Entry<String,?> entry : map.entrySet()){
    		Object item = createItem(itemType, entry.getValue());
    		value.put(entry.getKey(), item);
    	}
    	return value;
    }
    
    private Object createItem(Class<?> itemType, Object data) throws ReflectionException, PropertyException {
		// item deserialization
		Object item;
		if (data == null){
			item = null;
		}else if (isSimple(itemType)){
			item = convertToType(itemType, data);
		}else if (itemType.isArray()){
			item = deserializeArray(itemType.getComponentType(), data);
		}else if (isList(itemType)){
			// The element type of a nested List or Map is not known here, so Object is used
			// as the item type.
			item = deserializeList(Object.class, data);
		}else if (isMap(itemType)){
			item = deserializeMap(Object.class, data);
		}else if (itemType.equals(Object.class)){
			// generic java object deserialize
			if (data instanceof Map<?,?>){
				if (data instanceof ParameterizedType){
			   		ParameterizedType pt = (ParameterizedType)data; 
		    		Type types[] = pt.getActualTypeArguments();
		    		itemType = ReflectionUtil.getGenericParameterClassForType(types[0], 1);
				}else {
					itemType = Object.class;
				}
	    		item = deserializeMap(itemType, data);
			}else if (data instanceof BigDecimal){
				item = ((BigDecimal)data).doubleValue();
			}else if (data instanceof BigInteger){
				// bitLength below 32 fits in an int; for example, 2^31 has bitLength 32 and
				// becomes a long. Values wider than 64 bits are truncated by longValue.
				if (((BigInteger)data).bitLength() < 32){
					item = ((BigInteger)data).intValue();
				}else {
					item = ((BigInteger)data).longValue();
				}
			}else if (isSimple(data.getClass())){
				item = data;
			}else {
				item = data;
			}
		}else {
			item = propertyAccessor.newInstance(itemType, null);
			deserializeProperties(item, data);
    	}
		return item;
    }
    
	private static Object convertToType(Class<?> targetType, Object value) throws ReflectionException {
		if (targetType.equals(Date.class)){
			// Numbers are taken as epoch milliseconds, matching what simpleDataValue writes.
			if (value instanceof Number){
				long l = ((Number)value).longValue();
				value = new Date(l);
			}else if (value instanceof String){
				try {
					// US date format is tried first, then the SOAP format; an error is thrown only
					// when both fail.
					value = DateUtil.parseUsDateWithException((String)value);
		    	} catch (ParseException e) {
		    		String str = (String)value;
		    		value = DateUtil.parseSoapDate(str);
		    		if (value == null){
		    			throw new ReflectionException(MessageFormat.format("Unable to convert String ''{0}'' to a Date. ({1})", str, e.getMessage()));
		    		}
		    	}
			}
		}else {
			// Non-date scalars are converted through their string form.
			value = ReflectionUtil.convertToType(value.toString(), targetType);
		}
    	return value;
	}

    private static Object simpleDataValue(Object value){
       	if (value instanceof Date){
    		return ((Date)value).getTime();
    	}else if (value instanceof Enum){
    		return ((Enum<?>)value).name();
    	}else {
    		return value;
    	}
    }


    private static boolean isList(Class<?> cls){
    	return cls != null && List.class.isAssignableFrom(cls);
    }
    
    private static boolean isMap(Class<?> cls){
    	return cls != null && Map.class.isAssignableFrom(cls);
    }

	private boolean isSimpleInternal(Class<?> cls) {
		return ReflectionUtil.isSimple(cls);
	}

	private boolean isSimple(Class<?> cls) {
		// containsKey is checked first so that a cached false is not mistaken for a missing entry.
		String key = cls.getName();
		if (!isSimpleCache.containsKey(key)){
			boolean simple = isSimpleInternal(cls);
			isSimpleCache.put(key, simple);
			return simple;
		}
		return isSimpleCache.get(key);
	}

}
