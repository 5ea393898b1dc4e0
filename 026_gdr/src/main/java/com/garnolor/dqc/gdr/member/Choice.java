/*
 * Reads one of several alternative layouts, choosing it by the text of a field already held by the
 * owning container. The constructor builds an ordered list of ChoiceEntry children from when and
 * otherwise elements. readContent converts the determinant field's value to a string and asks each
 * entry, in list order, whether it matches. The first entry that matches reads the stream, and its
 * output is nested inside a structure appended for the Choice itself.
 */
package com.garnolor.dqc.gdr.member;

import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.gdr.exception.GDRException;
import com.garnolor.dqc.gdr.input.IDataStream;
import com.garnolor.dqc.gdr.output.IMemberDataContainer;
import com.garnolor.dqc.gdr.output.IStructureData;
import com.garnolor.dqc.gdr.util.GdrContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class Choice extends StructuredMemberBase {

    public Choice() {
    }

    public Choice(Element el, GdrContext ctx) throws IOException, GDRException {
        super(el, ctx);

        determinant = XmlDomUtil.getAttributeValueNotNull(el, "determinant");

        Element[] kids = XmlDomUtil.getChildElements(el);
        // At most one otherwise entry is allowed. Its value is null, so it matches anything; it is
        // held aside here and added after the loop so that every when entry is tried first,
        // whatever the XML order.
        ChoiceEntry otherwise = null;
        List<IMember> members = new ArrayList<IMember>();
        for (Element kid : kids) {
            if ("otherwise".equals(kid.getTagName())) {
                if (otherwise != null)
                    throw new IllegalStateException("<choice> element cannot contain more than one otherwise elements");
                otherwise = new ChoiceEntry(kid, ctx);
                // otherwise entry is appended at the end of list
            } else if ("when".equals(kid.getTagName())) {
                ChoiceEntry entry = new ChoiceEntry(kid, ctx);
                members.add(entry);
            } else
                throw new IllegalStateException("<choice> element cannot contain element " + kid.getTagName());
        }

        if (otherwise != null)
            members.add(otherwise);
        setMembers(members.toArray(new IMember[members.size()]));
    }

    private String determinant;

    public String getDeterminant() {
        return determinant;
    }

    public void setDeterminant(String determinant) {
        this.determinant = determinant;
    }

    @Override
    public void readContent(IDataStream stream, IMemberDataContainer owner, boolean allowErrors) throws IOException, GDRException {
        // The determinant is looked up by name in owner, so that field must yield a value by the
        // time this member is read. A missing value aborts with GDRException.
        Object value = owner.getFieldValue(determinant);
        if (value == null)
            throw new GDRException("Cannot get value for determinant column " + determinant);

        String detVal = value.toString();

        // The first matching entry wins, so if two when entries share a value only the earlier one
        // is ever used. Example: a determinant value of 7 becomes "7" and is compared as text with
        // each when value.
        for (IMember m : getMembers()) {
            if (!(m instanceof IChoiceEntry))
                throw new GDRException("Choice cannot contain other member types than ChoiceEntry.");

            IChoiceEntry ent = (IChoiceEntry) m;
            if (ent.matches(detVal)) {
                long ofs = stream.getOffset();
                // The Choice gets its own structure at the current offset, and the chosen entry
                // appends another structure inside it. The outer length is the number of bytes the
                // entry consumed.
                IStructureData s = owner.appendStructure(this, ofs);
                m.readContent(stream, s, encoding, paddingCharacterInternal, allowErrors);
                s.emitStructureData(stream.getOffset() - ofs);
                return;
            }
        }

        throw new GDRException("Determinant value '" + detVal + "' does not map to any defined choice");
    }
}
