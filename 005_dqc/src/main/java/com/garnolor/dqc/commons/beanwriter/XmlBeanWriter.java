/*
 * Converts object graphs to and from a W3C DOM tree by walking readable bean properties through
 * reflection. Serialization handles each value by its kind. Array and list items each become one
 * child element. Simple values become text, or attributes below the document root. Other beans
 * recurse into child elements named after the property. A "class" attribute records the runtime
 * type where it differs from the declared one, and null items carry a sentinel class name.
 * Deserialization reverses this: it reads attributes and child elements back into properties and
 * instantiates types from the class attribute or the declared property type. Each public call
 * builds a CompositeWalker that forwards down, up, appendXmlTo and progressXml to one walker per
 * customizer, so customizers follow every step of the traversal.
 */
package com.garnolor.dqc.commons.beanwriter;

import com.garnolor.dqc.commons.annotations.Immutable;
import com.garnolor.dqc.commons.security.EncryptSupport;
import com.garnolor.dqc.commons.security.IEncryptSupport;
import com.garnolor.dqc.commons.type.DataType;
import com.garnolor.dqc.commons.type.util.DataTypeUtil;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.DateUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.PropertyDescriptor;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;
import com.garnolor.dqc.commons.util.reflect.TypeUtils;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * Serializes and deserializes provided object to dom tree. Value properties are
 * added as attributes.
 */
public class XmlBeanWriter {
  
  /** Name of class attribute. */
  private static final String CLASS_ATTR = "class";
  
  /** Special class name to represent null value in xml. */
  private static final String NULL_VALUE = "NULL_VALUE";
  
  /** PropertySelector which properties will be processed. */
  private final IPropertySelector propertySelector;
  
  /** Handles property manipulations. */
  private final IPropertyAccessor propertyAccessor;
  
  /**
   * Decides from bean class, property name and type whether a simple value is encrypted; it is
   * consulted both when writing text or attributes and when reading them back.
   */
  private final IPropertyEncryptor propertyEncryptor;

  /**
   * Never null after construction; each customizer supplies a fresh walker whenever a
   * CompositeWalker is built, which happens once per public serialize or deserialize call.
   */
  private final IXmlBeanWriterCustomizer[] customizers;
  
  /**
   * Performs the actual string encryption and decryption for the values the property encryptor
   * selects.
   */
  private final IEncryptSupport encryptSupport;
  
  /**
   * A null customizer array is replaced by an empty one, so CompositeWalker can loop over it
   * without a null check; the other collaborators are stored as given.
   */
  public XmlBeanWriter(IPropertySelector propertySelector, IPropertyAccessor propertyAccessor, IPropertyEncryptor propertyEncryptor, IEncryptSupport encryptSupport, IXmlBeanWriterCustomizer[] customizers) {
    if (customizers != null) {
      this.customizers = customizers;
    } else {
      this.customizers = new IXmlBeanWriterCustomizer[0];
    }
    this.propertySelector = propertySelector;
    this.propertyAccessor = propertyAccessor;
    this.propertyEncryptor = propertyEncryptor;
    this.encryptSupport = encryptSupport;
  }
  
  /**
   * Uses the reflection-based encryptor, the shared EncryptSupport instance and no customizers.
   */
  public XmlBeanWriter(IPropertySelector propertySelector, IPropertyAccessor propertyAccessor) {
    this(propertySelector, propertyAccessor, new ReflectionPropertyEncryptor(), EncryptSupport.getInstance(), new IXmlBeanWriterCustomizer[0]);
  }
  
  /**
   * Writes the runtime class name on root so fullyDeserialize can instantiate the bean from it; a
   * null obj leaves root untouched, while a null root fails the assertion.
   */
  public void fullySerialize(Element root, Object obj) throws ReflectionException, PropertyException {
    AssertUtil.assertNotNull(root, "null root");
    if (obj == null) return;
    
    XmlDomUtil.setAttribute(root, CLASS_ATTR, propertyAccessor.getClass(obj).getName());
    serializeProperties(root, obj);
  }

  /**
   * Serializes properties of the bean into the given element.
   * 
   */
  public void serializeProperties(Element el, Object bean) throws ReflectionException, PropertyException {
    Class<?> clazz = null;
    if (bean != null) clazz = propertyAccessor.getClass(bean);
    // The runtime Class is passed as the declared type, and a plain Class is never a
    // ParameterizedType, so a top-level list gets no item type and each of its items carries a
    // class attribute.
    serializeProperties(el, bean, clazz, new CompositeWalker());
  }

  /**
   * No parent bean or property name is passed, so the encryption check for a top-level simple
   * value receives nulls for both.
   */
  public void serializeProperties(Element el, Object bean, Type declaredType, ICustomizerWalker walker) throws ReflectionException, PropertyException {
    serializeProperties(el, bean, declaredType, walker, null, null);
  }
  
  /**
   * Serialize bean to {@code el} element.
   * <p>
   * The given {@code bean} object can be instance of several types.
   * <ol>
   * <li>If it is a {@code null} it is not serialized (nothing to do).
   * <li>If it is a {@link List} the method {@code writeDownList()} is called.
   * <li>If it is a simple type, i.e. a {@link String}, a number, a {@link Date} etc it
   * is serialized to the given {@code el} element.
   * <li>If it is a bean, i. e. it has properties, then method
   * {@code serializeProperties(..)} is called recursively for every property.
   * </ol>
   * 
   */
  @SuppressWarnings("unchecked")
  private void serializeProperties(Element el, Object bean, Type declaredType, ICustomizerWalker walker, Class<?> parentBeanClass, String propertyName) throws ReflectionException, PropertyException {
    
    // Returning here also skips walker.appendXmlTo, so nothing at all is written for a value the
    // accessor treats as null.
    if (propertyAccessor.isNull(bean)) return;
    
    Class<?> beanClass = propertyAccessor.getClass(bean);
    
    // Array and list items are written directly under el; the declared type matters only for
    // lists, where a generic List<Foo> yields Foo, so Foo items need no class attribute.
    if (beanClass.isArray()) {
      Class<?> compType = beanClass.getComponentType();
      writeDownArray(el, compType, bean, walker);
    } else if (isList(beanClass)) {
      writeDownList(el, bean, determineListItemType(declaredType), walker);
    } else if (isSimple(beanClass)) {
      // A simple value reaching this branch becomes element text; parentBeanClass and propertyName
      // name the owning property for the encryption check and are null for list or array items.
      String sVal = valueToString(bean);
      if (propertyEncryptor.isEncryptedProperty(parentBeanClass, propertyName, beanClass)) sVal = encryptSupport.encrypt(sVal);
      XmlDomUtil.appendText(el, sVal);
    } else {
      // Serializing standard object properties.
      String[] props = ReflectionUtil.getReadableProperties(beanClass);

      // Each readable property is visited in the order returned by getReadableProperties.
      for (int i = 0; i < props.length; i++) {
        String propName = props[i];
        Class<?> propType = ReflectionUtil.getPropertyClass(beanClass, propName);
        Type genPropType = ReflectionUtil.getGenericPropertyType(beanClass, propName);

        // Properties the selector rejects are skipped before their value is read.
        if (!propertySelector.isSupportedProperty(beanClass, propName, propType)) continue;
        // Also skips DoNotSerialize properties and read-only simple ones, which could not be set
        // back when reading.
        if (!isReadableStructPropSerializable(beanClass, propName, propType)) continue;
        
        Object propValue = propertyAccessor.getPropertyValue(bean, propName);
        // The runtime type chooses between attribute and element, while propType stays the
        // declared type used for the class-attribute and encryption decisions.
        Class<?> propValueType = propValue != null ? propertyAccessor.getClass(propValue) : propType;

        // Null property values produce neither attribute nor element, so on reading the bean keeps
        // its own default for them.
        if (propValue == null) continue;

        // convert data type classes to enums to get them serailized
        if (propValue instanceof DataType && ((DataType) propValue).toEnum().isBaseType()) {
          // A DataType whose enum form is a base type is swapped for that enum and both types are
          // reset to the enum class, so it is written by name with no class attribute.
          propValue = ((DataType) propValue).toEnum();
          propType = propValueType = propValue.getClass();
        }
        
        // Under a detached element or the document element, every property becomes a child element
        // even when simple. Elsewhere a simple value named name with value "a" becomes name="a",
        // while directly under the root it becomes <name>a</name>.
        if (!isRootElement(el) && isSimple(propValueType)) {
          String sVal = valueToString(propValue);
          if (propertyEncryptor.isEncryptedProperty(beanClass, propName, propType)) sVal = encryptSupport.encrypt(sVal);
          
          if (sVal != null && sVal.indexOf('\n') >= 0) {
            // multiline attributes are serialized as a text - because
            // attribute must not contain new lines.
            Element propElem = XmlDomUtil.appendNewElement(el, propName);
            XmlDomUtil.appendText(propElem, sVal);
            
          } else {
            // writeDownAttribute ignores null strings, so a simple value whose string form is null
            // leaves no trace.
            writeDownAttribute(el, propName, sVal);
          }
          
        } else {
          Element propEl = XmlDomUtil.appendNewElement(el, propName);
          // A property declared as an interface but holding an implementation gets that
          // implementation's full class name, so reading can instantiate the right class.
          if (!propType.equals(propValueType) && !propType.isPrimitive() && !List.class.isAssignableFrom(propType)) {
            //
            // Set %class attribute only for objects, not for primitives
            // and lists.
            //
            XmlDomUtil.setAttribute(propEl, CLASS_ATTR, propValueType.getName());
          }
          // The walker moves down into the value before recursing and back up to the owning bean
          // afterwards; the generic property type is passed so a nested list can resolve its item
          // type.
          walker.down(propValue, propName);
          serializeProperties(propEl, propValue, genPropType, walker, beanClass, propName);
          walker.up(bean);
        }
      }
    }
      
    // Runs after el's content is complete, whatever the kind of value, giving each customizer
    // walker the chance to append its own XML.
    walker.appendXmlTo(el);
  }

  /**
   * Read-only structured properties are still written, because reading can fill the existing
   * object returned by the getter; read-only simple values are dropped.
   */
  private boolean isReadableStructPropSerializable(Class<?> beanClass, String propName, Class<?> propClass) throws ReflectionException {
    if (mustNotBeSerialized(beanClass, propName)) return false;
    if (ReflectionUtil.isWritable(beanClass, propName)) return true;
    if (!isSimple(propClass)) return true;
    return false;
  }

  
  /**
   * Returns {@code true}, if property is annotated with {@link DoNotSerialize} annotation.
   * 
   */
  private boolean mustNotBeSerialized(Class<?> beanClass, String propName) throws ReflectionException {
    PropertyDescriptor pd = ReflectionUtil.getPropertyDescriptor(beanClass, propName);
    // A property without a descriptor counts as not annotated.
    return pd != null && pd.isAnnotationPresent(DoNotSerialize.class);
  }
  
  /**
   * True only when the property's Immutable annotation sets isFinal; such array properties are
   * filled in place on reading instead of being replaced.
   */
  private boolean isImmutableFinal(Class<?> beanClass, String propName) throws ReflectionException {
    PropertyDescriptor pd = ReflectionUtil.getPropertyDescriptor(beanClass, propName);
    Immutable immutable = pd.getAnnotation(Immutable.class);
    return immutable != null && immutable.isFinal();
  }

  /**
   * Write down collection to dom element.
   * 
   */
  private void writeDownList(Element root, Object o, Class<?> declaredItemClass, ICustomizerWalker walker) throws ReflectionException, PropertyException {
    // Each item gets its own element, named after the item's class unless it is null, an array or
    // a list.
    int length = propertyAccessor.getListLength(o);
    
    for (int i = 0; i < length; i++) {
      Object value = propertyAccessor.getListElement(o, i);
      Class<?> valueClass = null;
      if (value != null) valueClass = propertyAccessor.getClass(value);
      
      

      // determine suitable element name
      String elName;
      if (value == null) {
        elName = "null";
        
      } else if (valueClass.isArray()) {
        elName = "array";
        
      } else if (isList(valueClass)) {
        elName = "coll";
        
      } else {
        // The name comes from TypeUtils.getSimpleClassName with its first letter lowercased, so an
        // item of class OrderLine becomes <orderLine>.
        elName = TypeUtils.getSimpleClassName(valueClass);
        elName = Character.toLowerCase(elName.charAt(0)) + elName.substring(1);
      }
            
      Element el = XmlDomUtil.appendNewElement(root, elName);
      if (value != null) {
        // With no generic item type, declaredItemClass is null, so every non-null item carries a
        // class attribute.
        if (!valueClass.equals(declaredItemClass)) {
          //
          // Add %class attribute only if item class is different than
          // declared type.
          //
          XmlDomUtil.setAttribute(el, CLASS_ATTR, valueClass.getName());
        }
      }else{
        // Null items keep a placeholder element marked with NULL_VALUE; readers skip it but still
        // count its position.
        XmlDomUtil.setAttribute(el, CLASS_ATTR, NULL_VALUE);
      }
      walker.down(value, i);
      // The item's own Class is passed as the declared type, so a list nested in a list cannot
      // resolve its generic item type.
      serializeProperties(el, value, valueClass, walker);
      walker.up(o);
    }
  }
  
  /**
   * Write down array items to dom element.
   */
  private void writeDownArray(Element root, Class<?> compType, Object arr, ICustomizerWalker walker) throws ReflectionException, PropertyException {
    // The element name is fixed once for all items from the component type. Nested arrays use
    // "array"; other types use the simple name after the first '$' with a lowercase first letter,
    // e.g. "Outer$Item" becomes "item".
    String elName;
    if (compType.isArray()) {
      elName = "array";
    } else {
      elName = TypeUtils.getSimpleClassName(compType);
      elName = elName.substring(elName.indexOf('$') + 1);
      elName = Character.toLowerCase(elName.charAt(0)) + elName.substring(1);
    }
    // A BeanArrayItem annotation on the component type overrides the derived element name.
    if (compType.isAnnotationPresent(BeanArrayItem.class)) {
      elName = compType.getAnnotation(BeanArrayItem.class).name();
    }
    // Every slot, null ones included, gets an element, so on reading createArray sizes the array
    // back to the same length.
    int length = propertyAccessor.getArrayLength(arr);
    for (int i = 0; i < length; i++) {
      Element el = XmlDomUtil.appendNewElement(root, elName);
      Object value = propertyAccessor.getArrayElement(arr, i);
      Class<?> valueClass = null;
      if (value != null) valueClass = propertyAccessor.getClass(value);
        
      if (value != null){
          // Primitive components never get a class attribute, since the boxed value's class would
          // always differ from the primitive component class.
          if (!compType.isPrimitive() && !compType.equals(valueClass)) {
            XmlDomUtil.setAttribute(el, CLASS_ATTR, valueClass.getName());
          }
      }
      else {
        XmlDomUtil.setAttribute(el, CLASS_ATTR, NULL_VALUE);
      }
      walker.down(value, i);
      serializeProperties(el, value, valueClass, walker);
      walker.up(arr);
    }
  }
  
  
  /**
   * Converts simple object to String s.t. it can be bean property
   */
  private String valueToString(Object value) throws PropertyException {
    // A null result is later dropped by writeDownAttribute.
    if (value == null) return null;
    
    // special formatting needed for dates
    if (value instanceof Date) {
      // Dates use DateUtil.formatUsDate instead of the accessor's string conversion.
      return DateUtil.formatUsDate((Date)value);
    }
    if (value instanceof Enum<?>) {
      // This is better than value.toString() because it does not depends on
      // toString() implementation.
      return ((Enum<?>)value).name();
    }
    // All other simple values are converted by the property accessor.
    return propertyAccessor.toString(value);
  }
  
  private void writeDownAttribute(Element el, String attrName, String value) throws ReflectionException, PropertyException {
    if (value == null) return;
    
    el.setAttribute(attrName, value);
  }

  private boolean isSimple(Class<?> cls) {
    return ReflectionUtil.isSimple(cls);
  }

  /**
   * Takes all child text of e, decrypts it when the property is flagged, then converts it to type;
   * beanClass and propertyName are null for collection items.
   */
  private Object readSimpleValue(Element e, Class<?> type, Class<?> beanClass, String propertyName) throws ReflectionException, PropertyException {
    String text = XmlDomUtil.getTextFromChilds(e);
    if (propertyEncryptor.isEncryptedProperty(beanClass, propertyName, type)) text = encryptSupport.decrypt(text);
    return ReflectionUtil.convertToType(text, type);
  }
  
  /**
   * Counts as root when el has no parent or is its document's element; in either case simple
   * properties are written as child elements.
   */
  private static boolean isRootElement(Element el) {
    return el.getParentNode() == null || el.getOwnerDocument().getDocumentElement() == el;
  }
  
  /**
   * Fully deserializes managed entity.
   * <pre>
   * Method fully deserialized object from dom element:
   * <li>%class attribute determines full class name of root element.
   * <li>bean properties are loaded either from attributes or sub elements.
   * 
   * </pre>
   * 
   */
  public Object fullyDeserialize(Element data) throws ReflectionException, PropertyException {
    AssertUtil.assertNotNull(data, "null data to deserialize from");
    // Needs the class attribute written by fullySerialize to choose the class to instantiate; the
    // new instance is then filled like any other bean.
    String clsName = XmlDomUtil.getAttributeValueNotNull(data, CLASS_ATTR);
    Object ret = propertyAccessor.newInstance(clsName, null);
    deserializeProperties(ret, data);
    return ret;
  }
  
  /**
   * Deserializes properties from the given element into the bean.
   */
  public void deserializeProperties(Object bean, Element data) throws ReflectionException, PropertyException {
    deserializeProperties(bean, data, new CompositeWalker());
  }
  
  public void deserializeProperties(Object bean, Element data, ICustomizerWalker walker) throws ReflectionException, PropertyException {
    
    // Tracks property names already set, so a name seen twice fails the assertion, including an
    // attribute and a child element with the same name.
    Set<String> propertySet = new HashSet<String>();
    Class<?> beanClass = propertyAccessor.getClass(bean);
    
    // Process attributes - every attibute is treated as a property 
    String[][] attrs = XmlDomUtil.getAttributesNs(data, null);
    for (int i = 0; i < attrs.length; i++) {
      String propName = attrs[i][0];
      // The class attribute is type metadata, not a property.
      if (propName.equals(CLASS_ATTR)) continue;
      // Unknown or DoNotSerialize attribute names raise a ReflectionException, while properties
      // the selector rejects are skipped silently.
      if (!ReflectionUtil.hasProperty(beanClass, propName)) {
        throw new ReflectionException("There is no property '" + propName + "' on "+beanClass);
      }
      if (mustNotBeSerialized(beanClass, propName)) {
        throw new ReflectionException("Property '" + propName + "' must not be serialized.");
      }
      
      AssertUtil.assertFalse(propertySet.contains(propName), "property '" + propName + "' already set");
      
      Class<?> propType = ReflectionUtil.getPropertyClass(beanClass, propName);
      if (propertySelector.isSupportedProperty(beanClass, propName, propType)) {
        propertySet.add(propName);
        String propVal = attrs[i][1];
        // DataType properties are rebuilt from their string form by DataTypeUtil, without
        // decryption or convertToType.
        if(DataTypeUtil.isDataType(propType)){
          DataType dataType = DataTypeUtil.toDataType(propVal);
          propertyAccessor.setPropertyValue(bean, propName, dataType);
        }else{
          // Only simple values flagged by the encryptor are decrypted before conversion to the
          // declared property type.
          if (isSimple(propType) && propertyEncryptor.isEncryptedProperty(beanClass, propName, propType)) propVal = encryptSupport.decrypt(propVal);
          propertyAccessor.setPropertyValue(bean, propName, ReflectionUtil.convertToType(propVal, propType));
        }
      }
    }
    
    Element[] elms = XmlDomUtil.getChildElementsByNS(data, null);
    for (int i = 0; i < elms.length; i++) {
      Element el = elms[i];
      // Each child element's name is taken as a property name of the bean.
      String propName = el.getNodeName();
      Class<?> propType = ReflectionUtil.getPropertyClass(beanClass, propName);

      // The name is recorded before the selector check, so even an unsupported property blocks a
      // later duplicate.
      AssertUtil.assertFalse(propertySet.contains(propName), "property '" + propName + "' already set");
      propertySet.add(propName);
      
      if (!propertySelector.isSupportedProperty(beanClass, propName, propType)) continue;
      
      if (mustNotBeSerialized(beanClass, propName)) {
        throw new ReflectionException("Property '" + propName + "' must not be serialized.");
      }

      if (propType.isArray()) {
        // An immutable-final array is filled in place from the getter's array, which must be
        // non-null. Any other array is built with one slot per child element and set on the bean
        // after it is filled.
        boolean immutableFinal = isImmutableFinal(beanClass, propName);
        Class<?> compType = propType.getComponentType();
        
        Object arr;
        if (immutableFinal) {
          arr = propertyAccessor.getPropertyValue(bean, propName);
          if (arr == null) throw new ReflectionException("Array property '" + propName + "' is immutable final. Getter must return non null array.");
        } else {
          arr = createArray(compType, el);
        }
        walker.down(arr, propName);
        deserializeArray(compType, el, arr, walker, immutableFinal);
        walker.up(bean);
        if (!immutableFinal) propertyAccessor.setPropertyValue(bean, propName, arr);
        
      } else if (isList(propType)) {
        // The item type comes from the property's generic type; a new list is always built,
        // filled, then set, replacing any existing value.
        Class<?> itemType = determineListItemType(ReflectionUtil.getGenericPropertyType(beanClass, propName));
        List<?> list = createList(itemType);
        walker.down(list, propName);
        deserializeList(el, itemType, list, walker);
        walker.up(bean);
        propertyAccessor.setPropertyValue(bean, propName, list);
        
      } else if (isSimple(propType)) {
        // Reads simple values that were written as element text, either directly under the root or
        // because they contained a newline.
        Object value = readSimpleValue(el, propType, beanClass, propName);
        propertyAccessor.setPropertyValue(bean, propName, value);
        
      } else {
        // A DataType property with non-blank text is rebuilt directly; blank text falls through
        // and is read as a nested bean.
        if(DataTypeUtil.isDataType(propType)){
          String value = StringUtil.trimToNull(XmlDomUtil.getTextFromChilds(el, false));
          if(value != null){
            DataType dataType = DataTypeUtil.toDataType(value);
            propertyAccessor.setPropertyValue(bean, propName, dataType);
            continue;
          }
        }
        
        //
        // No matching property found - it is struct. Create Instance and
        // deserialize recursively.
        //
        Object childBean = null;
        try {
          // A PropertyException from the getter is treated as no current value, so a new instance
          // is created below.
          childBean = propertyAccessor.getPropertyValue(bean, propName);
        } catch (PropertyException e) {
          // no usable getter
        }
        
        if (childBean == null) {
          // If the var has no value, create instance and set it to
          // the var. It is possible that property of run var is null,
          // in this case class will be constructed from determined propType
          String clsName = el.getAttribute(CLASS_ATTR);
          // A non-blank class attribute takes precedence over the declared type; propType is
          // passed along with the class name to newInstance.
          if (StringUtil.trimToNull(clsName) != null) {
            childBean = propertyAccessor.newInstance(clsName, propType);
          } else {
            childBean = propertyAccessor.newInstance(propType, null);
          }
          
          propertyAccessor.setPropertyValue(bean, propName, childBean);

        } else {
          // An existing child object is reused and filled in place unless the class attribute
          // names another class. For example, if the getter returns an A and the element says B, a
          // new B is created and set.
          String clsName = StringUtil.trimToNull(el.getAttribute(CLASS_ATTR));
          if (clsName != null && !childBean.getClass().getName().equals(clsName)) {
            // Existing value is Of different class.- create new instance
            childBean = propertyAccessor.newInstance(clsName, propType);
            propertyAccessor.setPropertyValue(bean, propName, childBean);
          }
        }
        
        walker.down(childBean, propName);
        deserializeProperties(childBean, el, walker);
        walker.up(bean);
      }
    }
    
    // After all properties are set, each walker receives data so it can read its own XML, the
    // counterpart of appendXmlTo.
    walker.progressXml(data);
  }

  /**
   * Determines out of {@code type} parameter the type of its list item or
   * returns {@code null} if is is not list.
   * 
   */
  private Class<?> determineListItemType(Type type) {
    // List<String> yields String; a raw List, a plain Class, a non-List type, or null all yield
    // null.
    if (type == null || !List.class.isAssignableFrom(ReflectionUtil.getRawType(type))) return null;
    if (!(type instanceof ParameterizedType)) return null;

    ParameterizedType pt = (ParameterizedType) type;
    Type[] types = pt.getActualTypeArguments();

    if (types.length == 1) return ReflectionUtil.getRawType(types[0]);
    return null;
  }

  private List<?> createList(Class<?> type) {
    return new ArrayList<Object>();
  }

  /**
   * Each item element is stored at the same index i as its position among the child elements; the
   * class attribute selects the type, falling back to the declared item type.
   */
  private void deserializeList(Element data, Class<?> itemType, List<?> list, ICustomizerWalker walker) throws ReflectionException, PropertyException {
    Element[] els = XmlDomUtil.getChildElementsByNS(data, null);
    for (int i = 0; i < els.length; i++) {
      Element childEl = els[i];
      String explTypeName = XmlDomUtil.getAttributeValue(childEl, CLASS_ATTR);
      
      // Null placeholders are skipped, but their index is still consumed.
      if (NULL_VALUE.equals(explTypeName)) continue; // null item
      
      Class<?> actualType;
      
      if (explTypeName != null) {
        //
        // Explicit class is set - recalculate documented type to this type.
        //
        actualType = propertyAccessor.loadClass(explTypeName);
      } else {
        // Element with same name, but create from specified type.
        actualType = itemType;
      }
      
      // With no generic item type and no class attribute, there is no type to instantiate, so the
      // assertion fails.
      AssertUtil.assertNotNull(actualType, "The collection item must have type.");
      
      propertyAccessor.setListElement(list, i, createItem(actualType, childEl, list, walker, i));
    }
    
    walker.progressXml(data);
  }

  /**
   * Creates collection/matrix/array element item.
   */
  private Object createItem(Class<?> explType, Element el, Object parent, ICustomizerWalker walker, int i) throws ReflectionException, PropertyException {
    Object item;
    // Simple items are read from text with null bean class and property name in the encryption
    // check.
    if (isSimple(explType)) {
      item = readSimpleValue(el, explType, null, null);
      
    } else if (isList(explType)) {
      // Items whose type is a list are rejected with an exception, so lists of lists cannot be
      // read back.
      throw new IllegalStateException("cannot deserialize arrays of generic arguments");
      
    } else if (explType.isArray()) {
      // A nested array gets one slot per child element and is filled recursively, with the walker
      // moved down by index.
      Class<?> compType = explType.getComponentType();
      item = createArray(compType, el);
      walker.down(item, i);
      deserializeArray(compType, el, item, walker, false);
      walker.up(parent);

    } else {
      if(DataTypeUtil.isDataType(explType)){
        String value = StringUtil.trimToNull(XmlDomUtil.getTextFromChilds(el, false));
        if(value != null){
          // A DataType item with non-blank text is returned at once, with no walker notifications.
          return DataTypeUtil.toDataType(value);
        }
      }
      
      // item object was not yet created.
      item = propertyAccessor.newInstance(explType, null);
      walker.down(item, i);
      deserializeProperties(item, el, walker);
      walker.up(parent);
    }
  
    return item;
  }

  /**
   * Returns {@code true} if specified type is a {@link List}, {@code false} otherwise.
   * 
   */
  private static boolean isList(Class<?> explType) {
    // Returns false for null, so callers can pass an unknown item type.
    return explType != null && List.class.isAssignableFrom(explType);
  }
    
  /**
   * Deserializes an array from the child elements of {@code data}.
   */
  public Object deserializeArray(Class<?> compType, Element data) throws ReflectionException, PropertyException {
    // Builds a non-final array with one slot per child element and fills it using a fresh walker.
    Object array = createArray(compType, data);
    deserializeArray(compType, data, array, new CompositeWalker(), false);
    return array;
  }

  /**
   * Deserializes a list from the child elements of {@code data}.
   */
  public Object deserializeList(Element data) throws ReflectionException, PropertyException {
    // Without a generic item type, every item element must carry a class attribute, or the
    // assertion in the private overload fails.
    Class<?> itemType = null;
    List<?> list = createList(itemType);
    deserializeList(data, itemType, list, new CompositeWalker());
    return list;
  }

  private Object createArray(Class<?> compType, Element data) throws PropertyException {
    // Null placeholder elements count too, so the length matches the one written by
    // writeDownArray.
    Element[] els = XmlDomUtil.getChildElementsByNS(data, null);
    return propertyAccessor.newArray(compType, els.length);
  }

  private void deserializeArray(Class<?> compType, Element data, Object array, ICustomizerWalker walker, boolean immutableFinal) throws ReflectionException, PropertyException {
    Element[] els = XmlDomUtil.getChildElementsByNS(data, null);
    
    for (int i = 0; i < els.length; i++) {
      Element childEl = els[i];
      String explTypeName = XmlDomUtil.getAttributeValue(childEl, CLASS_ATTR);
      
      // Skipping a null placeholder leaves slot i holding whatever the array already contains
      // there.
      if (NULL_VALUE.equals(explTypeName)) continue; // null item
      
      Class<?> explType;
      
      if (explTypeName == null) {
        explType = compType;
      } else {
        explType = propertyAccessor.loadClass(explTypeName);
        // A class attribute must name a subtype of the component type; a String in a Number[]
        // fails the assertion.
        AssertUtil.assertTrue(compType.isAssignableFrom(explType), "Explicit type " + explType.getName() + " is not compatible with array component type " + compType.getName());
      }
      
      // New items are created and stored unless the array is immutable final and the item is a
      // bean; then the existing element at i is filled in place.
      if (!immutableFinal || isSimple(explType) || isList(explType) || explType.isArray()) {
        propertyAccessor.setArrayElement(array, i, createItem(explType, childEl, array, walker, i));
      } else {
        Object item = propertyAccessor.getArrayElement(array, i);
        walker.down(item, i);
        deserializeProperties(item, childEl, walker);
        walker.up(array);
      }
    }
    
    walker.progressXml(data);
  }

  /**
   * Holds one walker per customizer, created when this walker is built, and forwards every call to
   * them in customizer order.
   */
  private class CompositeWalker implements ICustomizerWalker {
    
    private ICustomizerWalker[] walkers;
    
    public CompositeWalker() {
      // Reads the enclosing writer's customizers, so it must be created through a writer instance.
      walkers = new ICustomizerWalker[customizers.length];
      for (int i = 0; i < walkers.length; i++) {
        walkers[i] = customizers[i].walker();
      }
    }

    public void appendXmlTo(Element el) {
      for (int i = 0; i < walkers.length; i++) {
        walkers[i].appendXmlTo(el);
      }
    }

    public void down(Object element, int order) {
      for (int i = 0; i < walkers.length; i++) {
        walkers[i].down(element, order);
      }
    }

    public void down(Object element, String name) {
      for (int i = 0; i < walkers.length; i++) {
        walkers[i].down(element, name);
      }
    }

    public void progressXml(Element el) {
      for (int i = 0; i < walkers.length; i++) {
        walkers[i].progressXml(el);
      }
    }

    public void up(Object element) {
      for (int i = 0; i < walkers.length; i++) {
        walkers[i].up(element);
      }
    }
    
  }
  
}
