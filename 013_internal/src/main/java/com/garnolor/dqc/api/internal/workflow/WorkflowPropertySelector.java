package com.garnolor.dqc.api.internal.workflow;

import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.annotations.ReadOnly;
import com.garnolor.dqc.commons.beanwriter.IPropertySelector;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.commons.util.reflect.PropertyDescriptor;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;

/**
 * 	Property selector for workflow components.
 */
public class WorkflowPropertySelector implements IPropertySelector {
	
	// properties of these types are not supported
	private final Class<?>[] badTypes;
	
	public WorkflowPropertySelector(Class<?>[] badTypes) {
		this.badTypes = badTypes;
	}
	
	/**
	 *  @see IPropertySelector#isSupportedProperty(Class, String, Class)
	 */
	@Override
	public boolean isSupportedProperty(Class beanClass, String propertyName, Class propertyType) {
		// Drops the "class" pseudo-property that every bean exposes through getClass.
		if ("class".equals(propertyName)) { //$NON-NLS-1$
			// filter class properties
			return false;
		}
		// The type must exactly equal one of the listed types. Subclasses are not matched by this
		// check.
		if (ArrayUtil.indexOf(propertyType, badTypes) != -1) {
			// bad class for this property
			return false;
		}
		
		PropertyDescriptor pd = null;
		try {
			pd = ReflectionUtil.getPropertyDescriptor(beanClass, propertyName);
		} catch (ReflectionException e) {
			// no descriptor, property is treated as supported
		}
		// A property without a descriptor, including one whose lookup failed, is accepted.
		if (pd == null) {
			return true;
		}
		
		// Either annotation hides the property from editing.
		if ((pd.isAnnotationPresent(ReadOnly.class)) || (pd.isAnnotationPresent(Invisible.class))) {
			// not visible
			return false;
		} else {
			return true;
		}
	}
}
