/*
 * One branch of a choice: it holds the determinant value it accepts and the members read when it
 * is chosen. A when element supplies the value, which also becomes the entry's name. An otherwise
 * element leaves the value null, so matches accepts any determinant.
 */
package com.garnolor.dqc.gdr.member;

import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.gdr.MemberType;
import com.garnolor.dqc.gdr.exception.GDRException;
import com.garnolor.dqc.gdr.input.IDataStream;
import com.garnolor.dqc.gdr.output.IMemberDataContainer;
import com.garnolor.dqc.gdr.output.IStructureData;
import com.garnolor.dqc.gdr.util.GdrContext;

import java.io.IOException;

import org.w3c.dom.Element;

public class ChoiceEntry extends StructuredMemberBase implements IChoiceEntry {

    public ChoiceEntry() {
    }

    public ChoiceEntry(Element el, GdrContext ctx) throws IOException, GDRException {
        super(el, ctx);

        if (el.getTagName().equals("otherwise"))
            setName("otherwise");
        else {
            setValue(XmlDomUtil.getAttributeValueNotNull(el, "value"));
            setName(getValue());
        }
        
        // Child elements become members in document order, and readContent reads them in that same
        // order.
        Element[] els = XmlDomUtil.getChildElements(el);
        IMember[] members = new IMember[els.length];
        for (int i = 0; i < els.length; i++) {
            members[i] = MemberType.readMember(els[i], ctx);
        }
        setMembers(members);
    }

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean matches(String detVal) {
        return value == null || value.equals(detVal);
    }

    /**
     * Wraps the children in one structure that starts at the current offset. Its length is the
     * bytes they consumed: an offset of 100 before and 112 after gives 12.
     */
    public void readContent(IDataStream stream, IMemberDataContainer owner, boolean allowErrors) throws IOException, GDRException {
        long ofs = stream.getOffset();
        IStructureData s = owner.appendStructure(this, ofs);
        for (IMember m : getMembers()) {
            m.readContent(stream, s, encoding, paddingCharacterInternal, allowErrors);
        }
        s.emitStructureData(stream.getOffset() - ofs);
    }
}
