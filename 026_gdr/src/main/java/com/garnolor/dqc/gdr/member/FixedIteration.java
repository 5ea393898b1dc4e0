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

/**
 * Static iteration of items.
 */
public class FixedIteration extends StructuredMemberBase {

    public FixedIteration() {
    }

    public FixedIteration(Element el, GdrContext ctx) throws IOException, GDRException {
        super(el, ctx);

        // The count is fixed when the definition loads; a value of zero or less reads nothing.
        count = XmlDomUtil.getAttributeValueAsInt(el, "count");

        Element[] els = XmlDomUtil.getChildElements(el);
        // Assigns the array directly instead of calling setMembers, so no parent is set on these
        // members.
        members = new IMember[els.length];
        for (int i = 0; i < els.length; i++) {
            members[i] = MemberType.readMember(els[i], ctx);
        }
    }

    private long count;

    public void readContent(IDataStream stream, IMemberDataContainer owner, boolean allowErrors) throws IOException, GDRException {
        long remaining = count;
        // Each repetition appends its own structure, whose length is the bytes consumed in that
        // pass.
        while (remaining-- > 0) {
            long ofs = stream.getOffset();
            IStructureData s = owner.appendStructure(this, ofs);
            for (IMember m : members) {
                m.readContent(stream, s, encoding, paddingCharacterInternal, allowErrors);
            }
            s.emitStructureData(stream.getOffset() - ofs);
        }
    }

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}
}
