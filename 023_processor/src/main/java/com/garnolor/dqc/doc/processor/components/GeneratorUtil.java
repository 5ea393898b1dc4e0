package com.garnolor.dqc.doc.processor.components;

import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;
import com.garnolor.dqc.commons.util.reflect.TypeUtils;
import com.garnolor.dqc.commons.util.xml.IndentingXmlWriter;
import com.garnolor.dqc.commons.util.xml.XmlPrinter;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IDotSourceProvider;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.IStepAction;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * Helper methods for documentation generation.
 */
public class GeneratorUtil {

	/**
	 * List of bad types.
	 */
	private static Set<Class<?>> badTypes = new HashSet<Class<?>>();

	static {
		// Types in this set are never treated as documented properties; findProperties skips them.
		badTypes.add(StandardRecordFormat.class);
		badTypes.add(IRecordFormat.class);
		// do not process reflexively
		badTypes.add(EndPoint.class);
		badTypes.add(EndPoint[].class);
		badTypes.add(IModel.class);
		badTypes.add(IDotSource.class);
		badTypes.add(IDotSourceProvider.class);
		badTypes.add(IStepAction.class);
		badTypes.add(IStepAction[].class);
		badTypes.add(ColumnInfo.class);
        // Class and File are excluded like the model types above.
        badTypes.add(Class.class);
        badTypes.add(File.class);
	}

	private GeneratorUtil() {
	}

	/**
	 * Checks if property is required.
	 * 
	 * @param clazz
	 *            class to check.
	 * @param propertyName
	 *            property name.
	 * @return true, if property is required.
	 * @throws ReflectionException
	 *             in the case of reflection problem.
	 */
	static boolean isRequired(Class<?> clazz, String propertyName)
		throws ReflectionException {
		// The type is fetched before the annotation check, so a reflection failure is thrown even
		// for annotated properties.
		Class<?> type = ReflectionUtil.getPropertyClass(clazz, propertyName);
		// property is set to be required, we don't care otherwise
		if (hasAnnotation(clazz, propertyName, Required.class))
			return true;
		// property is primite so it isn't optional
		if (type.isPrimitive())
			return true;
		// A non-basic property without a setter counts as required; a basic one without a setter
		// stays optional.
		if (ReflectionUtil.getSetter(clazz, propertyName) == null &&
			// we can ignore properties without setter, when have
			// simple implementation
			!isBasic(type))
			return true;
		// so we agreed that this property is always optional
		return false;
	}

	/**
	 * Checks if method with given annotation exists.
	 * 
	 * @param clazz
	 *            class to check.
	 * @param propertyName
	 *            property name.
	 * @param annotationClass
	 *            annotation class.
	 * @return true, if method with given annotation exists.
	 * @throws ReflectionException
	 *             in the case of reflection problem.
	 */
	static boolean hasAnnotation(Class<?> clazz, String propertyName,
		Class<? extends Annotation> annotationClass) throws ReflectionException {
		// The annotation may sit on either the getter or the setter; both are checked.
		Method getter = ReflectionUtil.getGetter(clazz, propertyName);
		Method setter = ReflectionUtil.getSetter(clazz, propertyName);
		if (getter != null && getter.getAnnotation(annotationClass) != null)
			return true;
		if (setter != null && setter.getAnnotation(annotationClass) != null)
			return true;
		return false;
	}

	/**
	 * Checks if type is basic (primitive, its wrapper, string, date or enum).
	 * 
	 * @param type
	 *            type to check.
	 * @return true if type is basic.
	 */
	static boolean isBasic(Class<?> type) {
		return type.isPrimitive() || type == java.util.Date.class ||
			type == String.class || TypeUtils.isPrimitiveObjectType(type) ||
			Enum.class.isAssignableFrom(type);
	}

	/**
	 * Retrieves internal set of the bad types.
	 * 
	 * @return internal set of the bad types.
	 */
	static Set<Class<?>> getBadTypes() {
		return badTypes;
	}

	public static void write(Element element, OutputStream os) throws IOException {
		IndentingXmlWriter w = new IndentingXmlWriter(os, "UTF-8", "  ") {
		    // Empty elements are written as a start and end tag pair instead of a self-closing
		    // tag.
		    public void emptyTag(String name, Map attributes) throws IOException {
		      startTag(name, attributes);
		      endTag(name);
		    }		
		  };
		XmlPrinter.printXml(element, w);
        // Flushes the writer, but the stream is left open for the caller to close.
        w.flush();
	}
	
	public static void write(Element element, String file) throws FileNotFoundException, IOException {
		// The file is overwritten; closing in finally releases it even when writing fails.
		OutputStream os = new FileOutputStream(file);
		try {
			write(element, os);
		} finally {
			os.close();
		}
	}

}
