/*
 * Turns a parsed copybook member tree into XML that describes record layout. writeGdrMetaFor opens
 * an indenting UTF-8 writer and hands the root to convertContent. convertContent wraps any item
 * that has an occurs clause in an iteration element, then dispatches on the item's type;
 * structures and unions call convertContent again for each child. Fields turn their PIC and USAGE
 * clauses into type, size and sign attributes through resolveType and resolveNumericType. One
 * counts map is shared by the whole walk so that iteration elements get distinct names.
 */
package com.garnolor.dqc.gdr.copybook.transform;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.xml.IndentingXmlWriter;
import com.garnolor.dqc.commons.util.xml.XmlWriter;
import com.garnolor.dqc.gdr.copybook.model.CbField;
import com.garnolor.dqc.gdr.copybook.model.CbOccurs;
import com.garnolor.dqc.gdr.copybook.model.CbStruct;
import com.garnolor.dqc.gdr.copybook.model.CbUnion;
import com.garnolor.dqc.gdr.copybook.model.ICbMember;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CopybookToGdrTransformer {
    /**
     * A bare run of X letters, such as XXX, whose length is the field size.
     */
    private static final Pattern PAT_X = Pattern.compile("X+");
    /**
     * The X(n) form, where n is the size.
     */
    private static final Pattern PAT_X_PAREN = Pattern.compile("X\\((\\d+)\\)");
    /**
     * Any single character followed by a repeat count, such as 9(3), which resolveType expands in
     * place.
     */
    private static final Pattern PAT_PAREN = Pattern.compile("(.)\\((\\d+)\\)");
    /**
     * Matches a numeric PIC after expansion: group 1 is the sign, group 2 the integer nines, group
     * 4 the nines after an implied V, group 5 a literal point and group 6 the nines after it; for
     * example S999V99 gives S, 999 and 99 in groups 1, 2 and 4.
     */
    private static final Pattern PAT_NUM = Pattern.compile("(S|-)?(9*)(V(9*)|(\\.)(9*))?");

    /**
     * Converts the given copybook member to GDR meta format.
     * @param copybook the copybook to convert
     * @param os the output stream to write to
     */
    public static void writeGdrMetaFor(ICbMember copybook, OutputStream os) throws IOException {
        final XmlWriter w = new IndentingXmlWriter(os, "UTF-8", "\t");
        // Shared by the whole tree, so iteration names are unique across the document and not just
        // within one structure.
        final Map<String, Integer> counts = new HashMap<String, Integer>();
        convertContent(w, copybook, counts);

        w.flush();
        w.close();
    }

    private static void convertContent(XmlWriter w, ICbMember cbItem, Map<String, Integer> counts) throws IOException {
        CbOccurs occ = cbItem.getOccurs();
        String occTag = null;
        if (occ != null) {
            // Equal bounds give a fixed count; otherwise the count is read from the depending-on
            // item at runtime, within minCount and maxCount.
            if (occ.getMin() == occ.getMax()) {
                occTag = "fixedIteration";
                Map<String, String> atts = new LinkedHashMap<String, String>();
                atts.put("name", createName(occTag, counts));
                atts.put("count", Long.toString(occ.getMax()));
                w.startTag(occTag, atts);
            } else {
                occTag = "parameterizedIteration";
                Map<String, String> atts = new LinkedHashMap<String, String>();
                atts.put("name", createName(occTag, counts));
                atts.put("countParameter", occ.getDependingOn());
                atts.put("minCount", Long.toString(occ.getMin()));
                atts.put("maxCount", Long.toString(occ.getMax()));
                w.startTag(occTag, atts);
            }
        }
        // The iteration start tag is written before the content and the end tag after it, so the
        // element encloses the converted item.
        if (cbItem instanceof CbStruct) {
            convertStruct(w, (CbStruct) cbItem, counts);
        } else if (cbItem instanceof CbField) {
            convertField(w, (CbField) cbItem);
        } else if (cbItem instanceof CbUnion) {
            convertUnion(w, (CbUnion) cbItem, counts);
        } else {
            throw new IllegalStateException("Unknown CB item: " + cbItem.getClass());
        }
        if (occTag != null) {
            w.endTag(occTag);
        }
    }

    private static void convertField(XmlWriter w, CbField field) throws IOException {
        final Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("name", field.getName());
        // FILLER is recognised in any letter case.
        resolveType(field.getPic(), field.getUsage(), field.getName().equalsIgnoreCase("FILLER"), params);
        w.emptyTag("field", params);
    }

    /**
     * Fills params with type and size, and for numeric clauses also fractionalDigits and signed;
     * the PIC is upper-cased first so lowercase clauses match the patterns.
     */
    public static void resolveType(String pic, String usage, boolean filler, Map<String, String> params) {
        pic = pic.toUpperCase();
        Matcher m;
        if (PAT_X.matcher(pic).matches()) {
            params.put("type", filler ? "filler" : "string");
            params.put("size", Integer.toString(pic.length()));
        } else if ((m = PAT_X_PAREN.matcher(pic)).matches()) {
            params.put("type", filler ? "filler" : "string");
            params.put("size", Integer.toString(Integer.parseInt(m.group(1))));
        } else {
            // X mixed with other characters, such as X(3)9, is rejected.
            if (pic.indexOf('X') >= 0) {
                throw new IllegalStateException("Unsupported PIC X() clause: '" + pic + "'");
            }
            if (filler) {
                throw new IllegalStateException("Filler is only supported for PIC X(nnn) clauses, not for PIC " + pic);
            }
            // A fresh matcher is built on each pass because the string changes; for example
            // S9(3)V9(2) becomes S999V99.
            while ((m = PAT_PAREN.matcher(pic)).find()) {
                pic = pic.substring(0, m.start())
                        + StringUtil.replicate(m.group(1), Integer.parseInt(m.group(2)))
                        + pic.substring(m.end());
            }
            if (!(m = PAT_NUM.matcher(pic)).matches()) {
                throw new IllegalStateException("unsupported PIC clause: '" + pic + "'");
            }
            int fraDigits = 0;
            boolean realDecimalPoint = false;
            if (m.group(4) != null) {
                fraDigits = m.group(4).length();
            }
            // A literal point occupies a byte in display form, unlike the implied V.
            if (m.group(5) != null) {
                realDecimalPoint = true;
            }
            if (m.group(6) != null) {
                fraDigits = m.group(6).length();
            }
            int decDigits = 0;
            if (m.group(2) != null) {
                decDigits = m.group(2).length();
            }
            // For S999V99 this gives 3 + 2 = 5 digits.
            final int totalDigits = fraDigits + decDigits;
            final boolean signed = "S".equals(m.group(1)) || "-".equals(m.group(1));

            // A placeholder keeps type ahead of size in the LinkedHashMap, since replacing an
            // existing key later keeps its original position.
            params.put("type", "dummyType");
            final String mainType = resolveNumericType(totalDigits, signed, realDecimalPoint, usage, params);
            // The storage kind and the digit kind combine, for example zoned plus Decimal gives
            // zonedDecimal.
            if (fraDigits > 0) {
                params.put("type", mainType + "Decimal");
                params.put("fractionalDigits", Integer.toString(fraDigits));
            } else {
                params.put("type", mainType + "Integer");
            }
            params.put("signed", Boolean.toString(signed));
        }
    }

    private static String resolveNumericType(int totalDigits, boolean signed, boolean realDecimalPoint, String usage, Map<String, String> params) {
        if (usage == null || usage.equals("DISPLAY")) {
            // Zoned uses one byte per digit plus one for a real point, so 999.99 takes 6 bytes.
            params.put("size", Integer.toString(totalDigits + (realDecimalPoint ? 1 : 0)));
            return "zoned";
        } else if (usage.equals("COMPUTATIONAL-3")) {
            // The sign nibble is always there, holding F when unsigned.
            totalDigits += 1;
            // Packed stores two digits per byte, plus the sign nibble. S9(5) and 9(5) give
            // (5+1+1)/2 = 3 bytes, 9(4) gives (4+1+1)/2 = 3.
            params.put("size", Integer.toString((totalDigits + 1) / 2));
            return "packed";
        } else if (usage.equals("COMPUTATIONAL") || usage.equals("BINARY") || usage.equals("COMPUTATIONAL-4")) {
            // Size comes from the bit length of the largest unsigned value: 9(4) gives 9999, which
            // needs 14 bits; signed adds one to make 15, and (15 + 7) / 8 gives 2 bytes.
            final BigInteger val = new BigInteger(StringUtil.replicate("9", totalDigits));
            int numBits = val.bitLength();
            if (signed) {
                numBits += 1;
            }
            params.put("size", Integer.toString((numBits + 7) / 8));
            params.put("endian", "big");
            return "binary";
        } else {
            throw new IllegalStateException("unhandled usage value: " + usage);
        }
    }

    private static void convertStruct(XmlWriter w, CbStruct struct, Map<String, Integer> counts) throws IOException {
        // Structures carry their copybook name; unions are written with no attributes.
        w.startTag("structure", Collections.singletonMap("name", struct.getName()));
        for (final ICbMember kid: struct.getChildren()) {
            convertContent(w, kid, counts);
        }
        w.endTag("structure");
    }

    private static void convertUnion(XmlWriter w, CbUnion struct, Map<String, Integer> counts) throws IOException {
        w.startTag("union", null);
        for (ICbMember kid: struct.getChildren()) {
            convertContent(w, kid, counts);
        }
        w.endTag("union");
    }

    /**
     * Each base name keeps its own counter: the first call returns fixedIteration, later ones
     * fixedIteration_2, fixedIteration_3 and so on.
     */
    private static String createName(String nameBase, Map<String, Integer> counts) {
        String name;
        Integer count = counts.get(nameBase);
        if (count == null) {
            count = 1;
            name = nameBase;
        } else {
            count++;
            name = nameBase + "_" + count;
        }
        counts.put(nameBase, count);
        return name;
    }
}
