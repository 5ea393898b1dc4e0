/*
 * Reads a repeating group for as long as a condition on the data holds. The constructor takes the
 * first child element as a while or until condition, builds an ICondition from it by bean
 * deserialization and calls init. The remaining children become the members of one repetition.
 * readContent evaluates the condition before every pass, inverting it for until, and appends a new
 * structure for each pass.
 */
package com.garnolor.dqc.gdr.member;

import com.garnolor.dqc.commons.beanwriter.ClassLoaderPropertyAccessor;
import com.garnolor.dqc.commons.beanwriter.XmlBeanWriter;
import com.garnolor.dqc.commons.util.ExceptionUtil;
import com.garnolor.dqc.commons.util.reflect.SimplePropertySelector;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.gdr.MemberType;
import com.garnolor.dqc.gdr.condition.ICondition;
import com.garnolor.dqc.gdr.exception.GDRException;
import com.garnolor.dqc.gdr.input.IDataStream;
import com.garnolor.dqc.gdr.output.IMemberDataContainer;
import com.garnolor.dqc.gdr.output.IStructureData;
import com.garnolor.dqc.gdr.util.GdrContext;

import java.io.IOException;

import org.w3c.dom.Element;

public class ConditionalIteration extends StructuredMemberBase {
    public ConditionalIteration() {
    }

    public ConditionalIteration(Element el, GdrContext ctx) throws IOException, GDRException {
        super(el, ctx);

        Element[] kids = XmlDomUtil.getChildElements(el);
        // Only the first child is checked for the while or until tag, so the condition must come
        // first and every later child is treated as a member.
        if (kids.length == 0)
            throw new IllegalStateException("ConditionalIteration requires a 'while' or 'until' condition");
        String condName = kids[0].getTagName();
        if (!"while".equals(condName) && !"until".equals(condName))
            throw new IllegalStateException("ConditionalIteration requires a 'while' or 'until' condition");
        reverseCondition = "until".equals(condName);

        Object condImpl;
        try {
            XmlBeanWriter bw = new XmlBeanWriter(
                    new SimplePropertySelector(),
                    new ClassLoaderPropertyAccessor(ConditionalIteration.class.getClassLoader())
            );
            condImpl = bw.fullyDeserialize(kids[0]);
        } catch (Throwable t) {
            IOException ioe = new IOException("Cannot read condition implementation: " + ExceptionUtil.getExceptionMessage(t));
            ioe.initCause(t);
            throw ioe;
        }

        if (!(condImpl instanceof ICondition))
            throw new IllegalStateException(condImpl.getClass().getName() + " is not a valid condition");
        condition = (ICondition) condImpl;
        condition.init();

        // The array is one shorter than the children because the condition element is not a
        // member. If the condition is the only child, the array is empty and each pass appends an
        // empty structure.
        IMember[] members = new IMember[kids.length - 1];
        for (int i = 1; i < kids.length; i++) {
            members[i - 1] = MemberType.readMember(kids[i], ctx);
        }
        setMembers(members);
    }

    @Override
    public void readContent(IDataStream stream, IMemberDataContainer owner, boolean allowErrors) throws IOException, GDRException {
        while (true) {
            // The condition gets stream.createForwardStream() rather than stream itself. A null
            // result ends the loop for both while and until. Example: with until, evaluate
            // returning false is inverted to true, so another pass is read; returning true ends
            // the loop.
            Boolean condVal = condition.evaluate(stream.createForwardStream());
            if (condVal == null)
                break;
            if (reverseCondition)
                condVal = !condVal;
            if (!condVal)
                break;

            long ofs = stream.getOffset();
            IStructureData s = owner.appendStructure(this, ofs);
            for (IMember member : getMembers()) {
                member.readContent(stream, s, encoding, paddingCharacterInternal, allowErrors);
            }
            s.emitStructureData(stream.getOffset() - ofs);
        }
    }

    private ICondition condition;
    private boolean reverseCondition;

    public ICondition getCondition() {
        return condition;
    }

    public void setCondition(ICondition condition) {
        this.condition = condition;
    }

    public boolean isReverseCondition() {
        return reverseCondition;
    }

    public void setReverseCondition(boolean reverseCondition) {
        this.reverseCondition = reverseCondition;
    }
}
