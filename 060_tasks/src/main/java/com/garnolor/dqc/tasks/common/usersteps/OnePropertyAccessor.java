/*
 * Reads and writes one bean property by reflection through a PropertyDescriptor. It handles either
 * the whole value or, in item mode, the element at indexInArray of the array or List that the read
 * method returns. applyXml fills the target from a DOM element: simple values are parsed from the
 * element text, and complex ones are rebuilt or populated by BeanUtil. The read method is used on
 * every access; the write method is used only where a whole value is replaced.
 */
package com.garnolor.dqc.tasks.common.usersteps;

import com.garnolor.dqc.commons.annotations.ReadOnly;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.reflect.BeanUtil;
import com.garnolor.dqc.commons.util.reflect.ObjectUtils;
import com.garnolor.dqc.commons.util.reflect.PropertyDescriptor;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.List;

import org.w3c.dom.Element;

public class OnePropertyAccessor {

	private final Object bean;
	private final PropertyDescriptor propertyDescriptor;
	private final boolean simple;
	private final boolean arrayItem;
	private final int indexInArray;
	private final boolean list;

	/**
	 * The read method must exist, because it is used here to tell List-typed properties from
	 * arrays.
	 */
	public OnePropertyAccessor(Object bean, PropertyDescriptor pd, boolean simple, boolean array, int indexInArray) {
		this.bean = bean;
		this.simple = simple;
		this.propertyDescriptor = pd;
		this.arrayItem = array;
		this.indexInArray = indexInArray;
		this.list = List.class.isAssignableFrom(pd.getReadMethod()
				.getReturnType());
	}

	public Object getValue() throws Exception {
		
		// Item mode fetches the container on each call, so the index must be in range for the
		// container's current size.
		if (arrayItem) {
			Object arr = propertyDescriptor.getReadMethod().invoke(bean);
			if (list) {
				return ((List)arr).get(indexInArray);
			} else {
				return Array.get(arr, indexInArray);			
			}
		}
		
		return this.propertyDescriptor.getReadMethod().invoke(bean);	
	}

	public void setValue(Object value) throws Exception {
		// Items are replaced inside the container that the getter returns, so no setter is needed
		// for them.
		if (arrayItem) {
			Object arr = this.propertyDescriptor.getReadMethod().invoke(bean);
			if (list) {
				((List)arr).set(indexInArray, value);
			} else {
				Array.set(arr, indexInArray, value);			
			}
		} else {
			Method setter = propertyDescriptor.getWriteMethod();
			if (setter != null) {
				setter.invoke(bean, value);
			} else {
				// Without a setter, the new value is copied onto the current object through
				// ObjectUtils.cloneProperty.
				Object origValue = this.propertyDescriptor.getReadMethod().invoke(bean);
				ObjectUtils.cloneProperty(value, origValue);
			}
		}	
	}

	public void applyXml(Element el) throws Exception {
		
		Element propertyEl = el;
		Object property = null;	
		// Simple targets convert the element text to the declared type: the List's generic
		// parameter, the array's component type, or the read method's return type.
		if (simple) {
			String textValue = XmlDomUtil.getTextFromChilds(propertyEl);
			
			Class<?> valueType;
			if (arrayItem) {
				if (list) {
					valueType = ReflectionUtil.getGenericParameterClassForReturnType(propertyDescriptor.getReadMethod().getGenericReturnType());
				} else {
					valueType = (propertyDescriptor.getReadMethod().getReturnType()).getComponentType();
				}
			} else {
				valueType = propertyDescriptor.getReadMethod().getReturnType();
			}
			Object value = ReflectionUtil.convertToType(textValue, valueType);
			setValue(value);
			return;
		}
		//get current value
		property = propertyDescriptor.getReadMethod().invoke(bean);
		// Complex targets are updated from the current value, so that value must already exist.
		AssertUtil.assertNotNull(property, "Property must not be null.");
		
		if (arrayItem) {
			// Picks the item from the list or from the object array.
			property = list ? ((List) property).get(indexInArray) : ((Object[]) property)[indexInArray];
		}
		
		AssertUtil.assertNotNull(property, "Property must not be null.");
		
		
		// Arrays and lists are rebuilt from the XML and passed to the write method; any other
		// object is populated in place.
		if (property.getClass().isArray()) {
			Object arr = BeanUtil.setUpArray(property.getClass().getComponentType(), propertyEl);						

			propertyDescriptor.getWriteMethod().invoke(bean, arr);

		} else if (List.class.isAssignableFrom(property.getClass())) {
			Object arr = BeanUtil.setUpList(propertyEl);						
			propertyDescriptor.getWriteMethod().invoke(bean, arr);					
		} else {
			BeanUtil.setUpBean(property, propertyEl);
		}
	}

	/**
	 * Simple declared types are returned as they are. Otherwise this returns the runtime class of
	 * the current value, which must be non-null. Reflection failures come back wrapped in a
	 * RuntimeException.
	 */
	public Class<?> getReturnType() {
		try {
			Object v = getValue();
			if (arrayItem) {
				propertyDescriptor.getReadMethod().getReturnType().getComponentType();
			}
			
			Class<?> returnType = propertyDescriptor.getReadMethod().getReturnType();						
			if (ReflectionUtil.isSimple(returnType)) {
				return returnType;
			}
			AssertUtil.assertNotNull(v, "Mapped parameter must not be null");
			return v.getClass();			
		} catch (Exception e) {	
			throw new RuntimeException(e);
		}
	}

	/**
	 * A write method alone is not enough; the ReadOnly annotation also blocks setting.
	 */
	public boolean isSetable() {
		return (propertyDescriptor.getWriteMethod() != null)
				&& !propertyDescriptor.isAnnotationPresent(ReadOnly.class);
	}

	public PropertyDescriptor getPropertyDescriptor() {
		return propertyDescriptor;
	}

	/**
	 * Gives the generic type only for List properties and null for all others.
	 */
	public Type getGenericReturnType() {
		if (list) {
			return propertyDescriptor.getReadMethod().getGenericReturnType();
		}
		return null;
	}
}
