/*
 * Renders any object as nested read-only tables by reflection. render starts renderValue with the
 * object's runtime class, and renderValue then picks a path by declared type: simple types become
 * text, arrays go to renderArrayValue and other objects to renderBeanValue, which recurses through
 * renderValue for each property. Beans are laid out by objPresenter, one key/value row per
 * property, while arrays use arrPresenter, one row per element. ignoreProperties is static state
 * that both this class and TableLineAttributePresenter read. Everything is built into a fresh
 * Container and only written out at the end.
 */
package com.garnolor.dqc.web.page.elements.bean;

import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.commons.util.xml.IMarkupWriter;
import com.garnolor.dqc.web.page.elements.AbstractPageElement;
import com.garnolor.dqc.web.page.elements.Container;
import com.garnolor.dqc.web.page.elements.IRenderable;
import com.garnolor.dqc.web.page.elements.IRenderingContext;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * Renders given object as read-only property editor.
 *         
 */
public class BeanViewer extends AbstractPageElement {	
  /**
   * Mutable list shared by every viewer and by TableLineAttributePresenter.createRoot, so array
   * headers and array row cells skip the same names and stay aligned.
   */
  public static final List ignoreProperties = new ArrayList();
  static {
    ignoreProperties.add("class");
  }
  private final Object o;
  /**
   * One instance per viewer; its row counter is shared by every array this viewer renders.
   */
  private IBeanPresenter objPresenter = new TableKeyValueAttributePresenter();
  private IBeanPresenter arrPresenter = new TableLineAttributePresenter();
  
  public BeanViewer(Object o) {
    this.o = o;
  }
  
  /**
   * A null value writes nothing. Otherwise each property name not in ignoreProperties gets a row
   * with a header cell for the name and a value cell, filled by renderValue using the property's
   * declared class.
   */
  public void renderBeanValue(Object value, Container parent)throws java.io.IOException {
    if (value==null) return;
    IRenderable p =  objPresenter.createRoot(parent, value);
    
    try {
        String[] names = ReflectionUtil.getProperties(value.getClass());
        for (int i=0;i<names.length;i++){
          if (!ignoreProperties.contains(names[i])) {
            IRenderable r = objPresenter.nextAttribute(p);
            objPresenter.attKey(r, names[i]);
            Container c = objPresenter.attValueContainer(r, names[i]);
            renderValue(ReflectionUtil.getProperty(value, names[i]), names[i], ReflectionUtil.getPropertyClass(value.getClass(),names[i]),c);
          }
        }
    }catch (ReflectionException e) {
        // Reflection failures are rethrown unchecked, so a single unreadable property aborts the
        // whole render.
        throw new WrappingRuntimeException("Error processing request",e);
    }
  }
  
  private void renderSimpleObject(Object o, String name, Class type, Container c) {
    if (o!=null)
        c.addText(o.toString());
  }
  
  /**
   * Renders one array element. With inArray set, cells go into the element's row in property
   * order, matching the headers built by TableLineAttributePresenter.createRoot. A null element
   * leaves its row empty.
   */
  private void renderObject(Object o, IRenderable parent, boolean inArray) throws java.io.IOException{
    if (o==null) return;
    String[] s = null;
    // A simple element fills one unnamed cell, matching createRoot, which adds no header columns
    // for a simple component type.
    boolean isSimple = ReflectionUtil.isSimple(o.getClass());
    if (isSimple) {
      Container c;
      if (inArray) {
        c = arrPresenter.attValueContainer(parent, null);
      }else { 
         // With a null name, attKey adds no header cell, so the row holds only the value.
         objPresenter.attKey(parent, null);
         c = objPresenter.attValueContainer(parent, null);
      }
      renderSimpleObject(o, null, o.getClass(), c);
      return;
    }
    try {
      s = ReflectionUtil.getProperties(o.getClass());
    } catch (ReflectionException e) {
      throw new WrappingRuntimeException("Error reading properties",e);
    }
        for (int i=0;i<s.length;i++){
          if (!ignoreProperties.contains(s[i])) {
            Object value = null;
            Class type = null;
              try {
                value = ReflectionUtil.getProperty(o, s[i]);
                type = ReflectionUtil.getPropertyClass(o.getClass(), s[i]);
              }catch(ReflectionException e) {
                 throw new WrappingRuntimeException("Unable to read object properties",e);
              }
              // In an array row, each property appends one cell after the number cell, in the
              // order getProperties returns.
              Container c = null;
              if (inArray) {
                c = arrPresenter.attValueContainer(parent, s[i]);
              } else { 
                objPresenter.attKey(parent, s[i]);
                c = objPresenter.attValueContainer(parent, s[i]);
              }
              // A non-simple property recurses, so a nested bean or array becomes a table inside
              // this cell.
              renderValue(value, s[i], type, c);
            
          }
        }
  }
  
  
  
  private void renderArrayValue(Object o, Container parent) throws java.io.IOException {
    if (o==null) return;
    // Reference arrays are used as they are; an array of primitives is copied into boxed values.
    Object[] arr;
    if (o instanceof Object[]) {
      arr = (Object[])o;
    } else {
      arr = new Object[Array.getLength(o)];
      for (int i=0;i<arr.length;i++) arr[i] = Array.get(o, i);
    }
    
    IRenderable tbl = arrPresenter.createRoot(parent, arr);
    
    for (int i=0;i<arr.length;i++) {
       // nextElement adds the row, and non-simple elements get their running number as a header
       // cell.
       IRenderable r = arrPresenter.nextElement(tbl, arr[i]);
       renderObject(arr[i], r, true);
    }
  }

  /**
   * Dispatch uses the declared type, not the value's class, so type must not be null.
   */
  public void renderValue(Object o, String name, Class type, Container parent) throws java.io.IOException{
    if (ReflectionUtil.isSimple(type)) {
      renderSimpleObject(o, name, type,parent);
    }else  if (type.isArray()){
        renderArrayValue(o, parent);
    } else {
        renderBeanValue(o, parent);
    }
  }

  public void render(IMarkupWriter writer, IRenderingContext context) throws java.io.IOException{
    if (o==null) return;
    Container root = new Container();
    // The top level has no declared type, so the runtime class is used here.
    renderValue(o, null, o.getClass(), root);
    root.render(writer, context);
  }
}
