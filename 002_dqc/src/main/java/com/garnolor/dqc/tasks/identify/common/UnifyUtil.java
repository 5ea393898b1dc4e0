/*
 * Static helpers for the identify tasks. They check that no column is bound to two bean
 * properties, pick a maximum id where 0 means unset, and turn a record format into XML and back.
 * Others compare primary keys with nulls last, create bindings and expressions that yield strings,
 * and supply a string serializer factory. serializeFormat writes one format element holding an
 * empty column element per column, with the column's name and type. deserializeFormat reads the
 * child elements back in document order into a locked StandardRecordFormat. The binding helpers
 * make the result read-only when the column also exists in the repository format, or when no
 * repository format is given.
 */
package com.garnolor.dqc.tasks.identify.common;

import com.garnolor.dqc.commons.serialize.IStringSerializer;
import com.garnolor.dqc.commons.serialize.IStringSerializerFactory;
import com.garnolor.dqc.commons.serialize.StringSerializerFactory;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.commons.util.xml.IMarkupWriter;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.commons.util.xml.XmlWriter;
import com.garnolor.dqc.expressions.model.util.IExpressionInstanceTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IFormatBinding;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordReceiver;
import com.garnolor.dqc.model.elements.data.IUpdateableRowFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class UnifyUtil {

  /**
   * Receiver that drops every submitted record and does nothing on finish.
   */
  public static final IRecordReceiver TRASH_RECEIVER = new IRecordReceiver() {
    public void submitRecord(IRecord record) throws Exception {
    }

    public void finish() throws Exception {
    }
  };

  private static final String ENCODING = "UTF-8";
  /**
   * deserializeFormat reads only the two attribute names, never the tag names.
   */
  private static final String TAG_FORMAT = "format";
  private static final String TAG_COLUMN = "column";
  private static final String ATT_NAME = "name";
  private static final String ATT_TYPE = "type";

  /**
   * A column can not be assigned to more than one column property (no double assignment).
   * Check all columns used in JavaBean.
   */
  public static void validateUsedColumns(Object bean, IValidationContext ctx, PathContext path) {
    // Starts from an empty map, so only duplicates within this one bean are found; callers can
    // pass their own map to the overload to check several beans together.
    validateUsedColumns(bean, new HashMap<String, String>(), ctx, path);
  }

  /**
   * Takes only String properties marked as columns, and trims their values. The first property to
   * claim a column name is kept in the map, and a later one reports dupl_column with the column
   * and the first property. Example: "a"=" ID " then "b"="ID" both trim to "ID", so "b" gets an
   * error naming "ID" and "a". Blank or null values are skipped. A ReflectionException stops the
   * scan and adds one error at the bean's path.
   */
  public static void validateUsedColumns(Object bean, Map<String, String> used, IValidationContext ctx, PathContext path) {
    Class cls = bean.getClass();
    try {
      String[] props = ReflectionUtil.getProperties(cls);
      for (int i = 0; i < props.length; i++) {
        String prop = props[i];
        if (ReflectionUtil.getPropertyClass(cls, prop) == String.class && isColumn(cls, prop)) {
          String pv = StringUtil.trimToNull((String) ReflectionUtil.getProperty(bean, prop));
          if (pv != null) {
            String pn = used.get(pv);
            if (pn != null) {
              ctx.addMessage(Severity.ERROR, "identify.dupl_column", new Object[]{pv, pn}, path.addProperty(prop).getPath());
            } else {
              used.put(pv, prop);
            }
          }
        }
      }
    } catch (ReflectionException e) {
      ctx.addMessage(Severity.ERROR, "identify.validation_exc", new Object[]{e.getMessage()}, path.getPath());
    }
  }

  /**
   * The getter's annotation is checked first and the setter's only when the getter has none, so
   * either one marks the property as a column.
   */
  private static boolean isColumn(Class cls, String propName) throws ReflectionException {
    Method setter = ReflectionUtil.getSetter(cls, propName);
    Method getter = ReflectionUtil.getGetter(cls, propName);
    Annotation colAnn = null;
    if (getter != null) {
      colAnn = getter.getAnnotation(Column.class);
    }
    if (colAnn == null && setter != null) {
      colAnn = setter.getAnnotation(Column.class);
    }
    return colAnn != null;
  }

  public static void validateNonIncremental(String value, String prop, IValidationContext ctx, PathContext path) {
    // Any non-blank value gives a warning at the property path; null or whitespace-only values
    // pass silently.
    if (StringUtil.trimToNull(value) != null) {
      ctx.addMessage(Severity.WARNING, "identify.extra_incr_binding", new Object[]{prop}, path.addProperty(prop).getPath());
    }
  }

  /**
   * @param s1 id1, 0 means unset
   * @param s2 id2, 0 means unset
   * @return the other id if one is 0, otherwise max(s1,s2)
   */
  public static long selMaxId(long s1, long s2) {
    if (s1 == 0) {
      return s2;
    } else if (s2 == 0) {
      return s1;
    } else {
      // Both ids are set; when neither is set the first branch returns 0.
      return s1 > s2 ? s1 : s2;
    }
  }

  public static String serializeFormat(IRecordFormat fmt) {
    try {
      StringWriter sw = new StringWriter(4000);
      XmlWriter writer = new XmlWriter(sw, ENCODING);
      serializeFormat(fmt, writer, null);
      writer.close();
      return sw.toString();
    } catch (IOException e) {
      // The IOException is wrapped so callers need not declare it.
      throw new WrappingRuntimeException(e);
    }
  }

  public static void serializeFormat(IRecordFormat fmt, IMarkupWriter writer, Map attr) throws IOException {
    ColumnInfo[] cols = fmt.getColumns();
    // One map is reused for every column; both keys are overwritten on each pass, so each tag gets
    // the current column's values.
    Map attrs = new HashMap();
    writer.startTag(TAG_FORMAT, attr);
    for (int i = 0; i < cols.length; i++) {
      attrs.put(ATT_NAME, cols[i].getName());
      // The type is written with toString and read back by DataTypeEnum.parse, so the two must
      // agree.
      attrs.put(ATT_TYPE, cols[i].getType().toString());
      writer.emptyTag(TAG_COLUMN, attrs);
    }
    writer.endTag(TAG_FORMAT);
  }

  public static IRecordFormat deserializeFormat(String xml) {
    try {
      Element root = XmlDomUtil.createRootElementFromString(xml);
      return deserializeFormat(root);
    } catch (SAXException e) {
      throw new WrappingRuntimeException(e);
    } catch (IOException e) {
      throw new WrappingRuntimeException(e);
    }
  }

  public static IRecordFormat deserializeFormat(Element root) {
    // Every child element counts as a column whatever its tag, and each one gets RW access
    // whatever the source format had.
    Element[] cols = XmlDomUtil.getChildElements(root);
    IUpdateableRowFormat urf = new StandardRecordFormat();
    for (int i = 0; i < cols.length; i++) {
      Element ce = cols[i];
      ColumnInfo ci = new ColumnInfo(DataTypeEnum.parse(ce.getAttribute(ATT_TYPE)), ce.getAttribute(ATT_NAME), AccessMode.RW);
      // Appending at the current count keeps the XML order of the columns.
      urf.addColumn(urf.getColumnCount(), ci);
    }
    // Locked only after all columns are added.
    urf.lock();
    return urf;
  }

  public static int comparePk(String pk1, String pk2) {
    if (pk1 == null) {
      // Nulls sort after any key: comparePk(null, "A") is 1, comparePk("A", null) is -1, and two
      // nulls are equal.
      return pk2 == null ? 0 : 1;
    } else {
      return pk2 == null ? -1 : pk1.compareTo(pk2);
    }
  }

  /**
   * Create binding to colName in fmt.
   * If the column is in repFmt (or repFmt is null), the returned binding is read-only;
   * otherwise the plain binding is returned.
   *
   * @param fmt     source format
   * @param colName column name
   * @param repFmt  repository format
   * @return binding to colName in fmt
   */
  public static Binding createBinding(IRecordFormat fmt, String colName, IRecordFormat repFmt) {
    colName = StringUtil.trimToNull(colName);
    if (colName == null) {
      // A blank or null column name gives NO_BINDING instead of failing.
      return Binding.NO_BINDING;
    }
    final Binding bind = fmt.createBinding(colName, AccessMode.RW);
    // Example: with repFmt lacking "X", the plain writable binding is returned. If repFmt has "X"
    // or is null, the wrapper drops writes and still reads through.
    if (repFmt != null && repFmt.getColumnByName(colName) == null) {
      return bind;
    } else {
      return new Binding() {
        public void set(IRecord record, Object value) {
        }

        public Object get(IRecord record) {
          return bind.get(record);
        }
      };
    }
  }

  /**
   * Always returns a StringBinding, built in four cases: string or non-string column, and in the
   * repository or not. Non-string values are converted through the serializer for the column's
   * type class. Writes are ignored whenever the key column is in the repository format or no
   * repository format is given.
   */
  public static StringBinding createPkBinding(IRecordFormat fmt, String colName, IRecordFormat repFmt) {
    colName = StringUtil.trimToNull(colName);
    if (colName == null) {
      return StringBinding.NO_BINDING;
    }
    final Binding bind = fmt.createBinding(colName, AccessMode.RW);
  	IFormatBinding fb;
    boolean isPkInRepo = repFmt == null || repFmt.getColumnByName(colName) != null;

    if (bind instanceof StringBinding) {
      // A string column not in the repository needs no wrapping, so the original binding is
      // returned.
      if (!isPkInRepo)
        return (StringBinding)bind;
      fb = new IFormatBinding() {
        public void set(IRecord record, Object value) {
        }

        public Object get(IRecord record) {
          return bind.get(record);
        }
      };
    } else {
      ColumnInfo ci = fmt.getColumnByName(colName);
      final IStringSerializer ss = StringSerializerFactory.getSerializer(ci.getType().getTypeClass());
      if (isPkInRepo) {
        fb = new IFormatBinding() {
          public void set(IRecord record, Object value) {
          }

          public Object get(IRecord record) {
            return ss.serialize(bind.get(record));
          }
        };
      } else {
        fb = new IFormatBinding() {
          public void set(IRecord record, Object value) {
            // The written text is turned back into the column's type before it is stored.
            bind.set(record, ss.deserialize((String)value));
          }

          public Object get(IRecord record) {
            return ss.serialize(bind.get(record));
          }
        };
      }
    }
    return new StringBinding(fb, AccessMode.RW);
  }

  /**
   * Create expression instance returning String. NULL or String expressions are returned as they are,
   * other values are serialized by {@link IStringSerializer#serialize(Object)}.
   *
   * @param exp expression
   * @param pc  process ctx
   * @return expression with String value.
   */
  public static IExpression.IExpressionInstance createStringExpression(IExpression exp, IProcessContext pc) {
    RuntimeDataType type = exp.getType();
    AssertUtil.assertFalse(type.isNull(), "expression without type?");
    final IExpression.IExpressionInstance inst = exp.createInstance(pc);
    // String-typed expressions are returned as they are; other types are wrapped so that evaluate
    // returns the serialized text.
    if (type.isNull() || type.isString()) {
      return inst;
    } else {
      final IStringSerializer ss = StringSerializerFactory.getSerializer(type.getTypeClass());
      return new IExpression.IExpressionInstance() {
        public IGeneralExpression.IGeneralExpressionInstance getGeneralInstance() {
          return inst.getGeneralInstance();
        }

        public Object evaluate(IRecord[] rec) {
          return ss.serialize(inst.evaluate(rec));
        }

        // Visitors passed to the wrapper are not forwarded to the wrapped instance.
        public void acceptVisitor(IExpressionInstanceTreeVisitor visitor) {

        }
      };
    }
  }

  /**
   * Date values use the TIMESTAMP serializer; every other type uses the default factory lookup.
   */
  private static final IStringSerializerFactory UNIFYSSF = new IStringSerializerFactory() {
    public IStringSerializer createSerializer(Class type) {
      if (type == Date.class) {
        return StringSerializerFactory.TIMESTAMP;
      } else {
        return StringSerializerFactory.getSerializer(type);
      }
    }
  };

  public static IStringSerializerFactory getStringSerializerFactory() {
    return UNIFYSSF;
  }

}
