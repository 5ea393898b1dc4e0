package com.garnolor.dqc.web.page.elements.bean;

import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.web.page.elements.Container;
import com.garnolor.dqc.web.page.elements.IRenderable;
import com.garnolor.dqc.web.page.elements.Table;

/**
 * Lays out array of beans where each bean (object) is horizontal line in resulting table with columns for every attribute (property) 
 *
 */
public class TableLineAttributePresenter implements IBeanPresenter {
     
   /**
    * The row number shown in the first cell of each non-simple element. It is never reset, so
    * reusing this presenter for a second array continues the count, for example 4, 5 after 1..3.
    */
   private int counter = 0;
   
   /**
    * Column headers come from createRoot, so no per-row key is written.
    */
   public void attKey(IRenderable parent, String name) {
   }

   public IRenderable nextElement(IRenderable parent, Object o) {
     Table t = (Table)parent;
     Table.TableRow tr =  t.addTableRow();
     // Simple elements get no number cell, because createRoot adds no header column for them
     // either; a null element gets an empty row.
     if (o != null && !(ReflectionUtil.isSimple(o.getClass())))
         tr.addHeaderCell(Integer.toString(++counter));
     return tr;
   }

   public IRenderable nextAttribute(IRenderable parent) {
     // In line layout the element's row is also the attribute holder.
     return parent; 
   }

   public Container attValueContainer(IRenderable parent, String attributeName) {
     return ((Table.TableRow)parent).addCell().getContainer();
   }

   /**
    * Creates root and column headers
    */
   public IRenderable createRoot(Container parent, Object o) {
     // The argument must be an array, since the component type drives the header columns.
     if (!o.getClass().isArray())
         throw new IllegalStateException("Must not be an array");
     Table t = parent.addTable();
     t.setCssClass("fillTable");
     try {
         Class clazz = o.getClass().getComponentType();
         if (clazz != null && !(ReflectionUtil.isSimple(clazz))) {
            Table.TableHeader th = t.addTableHeader();
            // Empty corner cell above the row-number column.
            th.addCell();
            String[] names = ReflectionUtil.getProperties(clazz);
            // Header columns follow the order of getProperties minus ignored names;
            // BeanViewer.renderObject iterates the same way, so both must stay in step.
            for (int i=0;i<names.length;i++)
              if (!BeanViewer.ignoreProperties.contains(names[i])) {
                 th.addCell(names[i]);
              }
         }
     }catch (ReflectionException e) {
       throw new WrappingRuntimeException("Error reading object properties",e);
     }
     return t;
   }

}
