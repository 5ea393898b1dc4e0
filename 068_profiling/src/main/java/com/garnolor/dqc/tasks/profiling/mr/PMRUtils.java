package com.garnolor.dqc.tasks.profiling.mr;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.LocaleUtil;
import com.garnolor.dqc.commons.util.reflect.BeanUtil;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.reflect.TypeUtils;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.commons.util.xml.XmlPrinter;
import com.garnolor.dqc.tasks.common.components.KeyComponent;
import com.garnolor.profiling.results.model.IValueConvertor;
import com.ibm.icu.text.Collator;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Various utilities used in the PMR profiling.
 *
 */
public class PMRUtils {
    /**
     * Creates a {@link IValueConvertor convertor} for the type.
     *
     * @param type
     *            the type - if not String then no conversion is done
     * @param localeName
     *            the name of the locale used by the strings (only when the type is String)
     * @param defaultLocale
     *            the default locale used with null {@code localeName} (only when the type is String)
     * @return the proper convertor for the type.
     */
    public static IValueConvertor getConvertor(RuntimeDataType type, final String localeName, Locale defaultLocale) {
        // Non-string types and strings in the C or US locale return NOCONVERT, keeping values
        // unchanged.
        if (!type.isString()) {
            return IValueConvertor.NOCONVERT;
        }
        final Locale loc;
        if (localeName == null) {
            loc = defaultLocale;
        } else {
            // The locale lookup may give null; a null locale also leads to NOCONVERT.
            loc = LocaleUtil.getLocaleSafe(localeName);
        }
        if (loc == null || LocaleUtil.C_LOCALE.equals(loc) || Locale.US.equals(loc)) {
            return IValueConvertor.NOCONVERT;
        }
        return new IValueConvertor() {
            final private Collator col = Collator.getInstance(loc);

            @Override
            public Object toInternal(Object value) {
                // The internal form is a pair of the collation key bytes and the original string,
                // so values compare by locale collation and fromInternal can return the original.
                return new Object[]{col.getCollationKey((String)value).toByteArray(), value};
            }

            @Override
            public Object fromInternal(Object value) {
                // This expects the pair made by toInternal and returns its second element.
                return ((Object[])value)[1];
            }
        };
    }

    /**
     * Creates the name from the given data - either the name or the prefix combined with the ordinal number.
     *
     * @param name
     *            the name or null
     * @param pfx
     *            the prefix
     * @param ord
     *            the ordinal number
     * @return the name of the analysis
     */
    public static String makeName(String name, String pfx, int ord) {
        // An explicit name always wins; otherwise, for example, prefix "pk" and ord 2 give "pk_2".
        return name == null ? (pfx + '_' + ord) : name;
    }

    /**
     * The summation reducer.
     *
     * @param grp
     *            the group of longs to be summed.
     * @return the sum.
     */
    public static long sumLongs(final Iterable<Object[]> grp) {
        long sum = 0;
        for (Object[] item : grp) {
            // Each item holds its count as a Long in element 0; any other type throws
            // ClassCastException.
            sum += (Long)item[0];
        }
        return sum;
    }

    /**
     * The pairwise summation reducer.
     *
     * @param grp
     *            the group of {@code Object[2]} pairs of longs to be summed.
     * @return the sums in a pair.
     */
    public static long[] sumLongPairs(final Iterable<Object[]> grp) {
        long[] sum = new long[2];
        for (Object[] item : grp) {
            // With items (1,2) and (3,4) the result is {4,6}.
            sum[0] += (Long)item[0];
            sum[1] += (Long)item[1];
        }
        return sum;
    }

    /**
     * Creates the string from the given primary key components, separated by ';'.
     *
     * @param comps key components
     * @return the expression string generated from the given components
     */
    public static String createExpressionString(final KeyComponent[] comps) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < comps.length; i++) {
            // The separator goes only between components, so a single component yields its
            // expression alone and an empty array yields an empty string.
            if (i > 0) {
                sb.append(';');
            }
            sb.append(comps[i].getExpression().toString());
        }
        return sb.toString();
    }

    /**
     * Writes the bean as XML into the stream. The root element is named by the simple class name of the bean.
     * 
     * @param bean
     *            the bean to be {@link XmlPrinter#write(Element, String, OutputStream, boolean) stored}
     * @param os
     *            the stream where to write.
     * @throws ReflectionException
     *             on errors raising from the {@link BeanUtil#serialize(Element, Object) bean serialization}
     * @throws IOException
     *             on errors raising from the {@link XmlPrinter#write(Element, String, OutputStream, boolean) xml writing}
     */
    public static void writeBean(Object bean, OutputStream os) throws ReflectionException, IOException {
        final Document doc = XmlDomUtil.createNewDocument();
        // The root element takes the simple class name of the bean.
        final Element root = doc.createElement(TypeUtils.getSimpleClassName(bean.getClass()));
        BeanUtil.serialize(root, bean);
        XmlPrinter.write(root, "UTF-8", os, false);
    }
}
