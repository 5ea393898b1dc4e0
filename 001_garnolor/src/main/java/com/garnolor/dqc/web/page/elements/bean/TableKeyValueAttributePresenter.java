/*
 * Lays out one bean as a Table with one TableRow per attribute. nextAttribute adds the row, attKey
 * adds a header cell holding the name, and attValueContainer adds a data cell whose Container the
 * caller fills. Parents are cast to Table or Table.TableRow, so calls must follow createRoot, then
 * nextAttribute, then the cell methods.
 */
package com.garnolor.dqc.web.page.elements.bean;

import com.garnolor.dqc.web.page.elements.Container;
import com.garnolor.dqc.web.page.elements.FormTextField;
import com.garnolor.dqc.web.page.elements.IRenderable;
import com.garnolor.dqc.web.page.elements.Table;

/**
 * Lays out single bean as table of key, value attributes where value may be represented as 
 * {@link FormTextField edit box}.
 *         
 */
public class TableKeyValueAttributePresenter implements IBeanPresenter {

  /**
   * A null value shows as an empty string; an editable value becomes a FormTextField named after
   * the attribute.
   */
  private void createValueControl(Object value, String name, Container parent, boolean editable) {
    String sValue = "";
    if (value != null) {
      sValue = value.toString();
    }
    if (editable) {
      parent.add(new FormTextField(name, sValue));
    } else {
      parent.addText(sValue);
    }
  }

  /**
   * Adds a value cell like attValueContainer, but fills it directly from the given string.
   */
  public void attValue(IRenderable parent, String attributeName, String value, boolean editable) {
    Table.TableRow tr = (Table.TableRow) parent;
    Container c = tr.addCell().getContainer();
    createValueControl(value, attributeName, c, editable);
  }

  public IRenderable nextAttribute(IRenderable parent) {
    return ((Table) parent).addTableRow();
  }

  /**
   * A null name adds no header cell, so that row holds only the value cell.
   */
  public void attKey(IRenderable parent, String name) {
    if (name != null) {
      ((Table.TableRow) parent).addHeaderCell(name);
    }
  }

  /**
   * Elements are not given rows of their own; they share the given parent.
   */
  public IRenderable nextElement(IRenderable parent, Object o) {
    return parent;
  }

  public Container attValueContainer(IRenderable parent, String attributeName) {
    Table.TableRow tr = (Table.TableRow) parent;
    return tr.addCell().getContainer();
  }

  public IRenderable createRoot(Container parent, Object o) {
    Table t = parent.addTable();
    t.setCssClass("fillTable");
    return t;
  }

}
