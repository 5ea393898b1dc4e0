/*
 * Reads a group of members as many times as a count field says. The constructor records the name
 * of the count field, optional inclusive minCount and maxCount bounds, and the child members.
 * readContent works out the count once. Then, for each repetition, it appends a new structure and
 * reads every child into it in order.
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

/**
 * Parameterized iteration of items - iteration count is provided by a field
 */
public class ParameterizedIteration extends StructuredMemberBase {

    public ParameterizedIteration() {
    }

    public ParameterizedIteration(Element el, GdrContext ctx) throws IOException, GDRException {
        super(el, ctx);

        countParameter = XmlDomUtil.getAttributeValueNotNull(el, "countParameter");
        // The default of -1, used when the attribute is absent, disables that bound. evaluateCount
        // tests only bounds that are zero or greater.
        minCount = XmlDomUtil.getAttributeValueAsInt(el, "minCount", -1);
        maxCount = XmlDomUtil.getAttributeValueAsInt(el, "maxCount", -1);

        Element[] els = XmlDomUtil.getChildElements(el);
        IMember[] members = new IMember[els.length];
        for (int i = 0; i < els.length; i++) {
            members[i] = MemberType.readMember(els[i], ctx);
        }
        setMembers(members);
    }

    private long minCount, maxCount;
    private String countParameter;

    public void readContent(IDataStream stream, IMemberDataContainer owner, boolean allowErrors) throws IOException, GDRException {
        long remaining = evaluateCount(owner);
        // A count of zero reads nothing. A negative count, possible when no minCount is set, also
        // reads nothing because the post-decrement test fails at once.
        while (remaining-- > 0) {
            long ofs = stream.getOffset();
            IStructureData s = owner.appendStructure(this, ofs);
            for (IMember m : getMembers()) {
                m.readContent(stream, s, encoding, paddingCharacterInternal, allowErrors);
            }
            s.emitStructureData(stream.getOffset() - ofs);
        }
    }

    /**
     * Converts the owner's value for the count field to text and parses it as a long, so both "3"
     * and the number 3 work, while "3.0" fails. Example: with minCount 1 and maxCount 10, values 1
     * to 10 pass; 0 fails the minimum check and 12 fails the maximum check, each with
     * GDRException.
     */
    private long evaluateCount(IMemberDataContainer owner) throws GDRException {
        Object val = owner.getFieldValue(countParameter);
        if (val == null)
            throw new GDRException("Missing value of " + countParameter);

        long retVal;
        try {
            retVal = Long.parseLong(val.toString());
        } catch (NumberFormatException e) {
            throw new GDRException("Value of " + countParameter + " (" + val.toString() + ") is not an integer.");
        }

        if (minCount >= 0 && minCount > retVal)
            throw new GDRException("Value of " + countParameter + " (" + retVal + ") is less than the minimum allowed (" + minCount + ")");
        if (maxCount >= 0 && maxCount < retVal)
            throw new GDRException("Value of " + countParameter + " (" + retVal + ") is exceeds the maximum allowed (" + maxCount + ")");

        return retVal;
    }

	public long getMinCount() {
		return minCount;
	}

	public void setMinCount(long minCount) {
		this.minCount = minCount;
	}

	public long getMaxCount() {
		return maxCount;
	}

	public void setMaxCount(long maxCount) {
		this.maxCount = maxCount;
	}

	public String getCountParameter() {
		return countParameter;
	}

	public void setCountParameter(String countParameter) {
		this.countParameter = countParameter;
	}
}
