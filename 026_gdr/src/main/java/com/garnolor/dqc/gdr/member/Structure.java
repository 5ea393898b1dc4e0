/*
 * Reads a fixed sequence of child members into one nested structure. The children come from the
 * element itself. When a file attribute is present, they come instead from the root of an XML
 * document loaded through the context, and that root's encoding, paddingCharacter and name
 * attributes override the referencing element's values only where they are set.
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

public class Structure extends StructuredMemberBase {

	public Structure() {
	}

	public Structure(Element el, GdrContext ctx) throws IOException, GDRException {
	    super(el, ctx);

		String file = XmlDomUtil.getAttributeValue(el, "file");
		if (file != null) {
			el = ctx.readXml(file);

		    String encoding = XmlDomUtil.getAttributeValue(el, "encoding");
		    setEncoding(encoding == null ? getEncoding() : encoding);
		    String paddingCharacter = XmlDomUtil.getAttributeValue(el, "paddingCharacter");
		    setPaddingCharacter(paddingCharacter == null ? getPaddingCharacter() : paddingCharacter);
		    String name = XmlDomUtil.getAttributeValue(el, "name");
		    setName(name == null ? getName() : name);
		}

        Element[] els = XmlDomUtil.getChildElements(el);
        IMember[] members = new IMember[els.length];
        for (int i = 0; i < els.length; i++) {
            members[i] = MemberType.readMember(els[i], ctx);
            // Each child's name is passed through ctx.getEffectiveName before the members are
            // installed, so the output records them under the resulting names.
            members[i].setName(ctx.getEffectiveName(members[i].getName()));
        }
        setMembers(members);
	}

	@Override
	public void readContent(IDataStream stream, IMemberDataContainer owner, boolean allowErrors) throws IOException, GDRException {
        long ofs = stream.getOffset();
        // The structure's length is the total number of bytes consumed by all the children, read
        // in order.
        IStructureData s = owner.appendStructure(this, ofs);

        for (IMember m : getMembers()) {
            m.readContent(stream, s, encoding, paddingCharacterInternal, allowErrors);
        }

        s.emitStructureData(stream.getOffset() - ofs);
	}
}
