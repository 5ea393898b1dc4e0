/*
 * Names the kinds of layout member that can appear as XML tags and builds the matching member
 * object for a tag. readMember resolves the element's name to a constant through parse and then
 * calls that member's constructor. It passes the shared GdrContext to every kind except a plain
 * field. Tag names must match exactly, including case, and an unknown tag ends in
 * IllegalStateException.
 */
package com.garnolor.dqc.gdr;

import com.garnolor.dqc.gdr.exception.GDRException;
import com.garnolor.dqc.gdr.member.Choice;
import com.garnolor.dqc.gdr.member.ConditionalIteration;
import com.garnolor.dqc.gdr.member.Field;
import com.garnolor.dqc.gdr.member.FixedIteration;
import com.garnolor.dqc.gdr.member.IMember;
import com.garnolor.dqc.gdr.member.ParameterizedIteration;
import com.garnolor.dqc.gdr.member.Structure;
import com.garnolor.dqc.gdr.member.Union;
import com.garnolor.dqc.gdr.util.GdrContext;

import java.io.IOException;

import org.w3c.dom.Element;

public enum MemberType {

    FIELD("field"),
    STRUCTURE("structure"),
    EXTERNAL_STRUCTURE("externalStructure"),
    CHOICE("choice"),
    FIXED_ITERATION("fixedIteration"),
    PARAMETERIZED_ITERATION("parameterizedIteration"),
    CONDITIONAL_ITERATION("conditionalIteration"),
    UNION("union");

    /**
     * XML tag name for this member kind; parse compares it exactly.
     */
    private String type;
    MemberType(String type) {
        this.type = type;
    }

    public String asString() {
        return type;
    }

    /**
     * Scans all constants in order and returns null instead of throwing when nothing matches, for
     * example for "Field" written with a capital letter.
     */
    public static MemberType parse(String string) {
        for (MemberType m : values()) {
            if (m.asString().equals(string)) {
                return m;
            }
        }
        return null;
    }

    public static IMember readMember(Element el, GdrContext ctx) throws IOException, GDRException {
        String localName = el.getLocalName();
        // DOM returns a null local name for elements created without namespace awareness, so the
        // full tag name is used in that case.
        if (localName == null) {
            localName = el.getTagName();
        }

        MemberType type = MemberType.parse(localName);
        if (type == null) {
            throw new IllegalStateException("Unknown tag '" + localName + "'");
        }
        switch (type) {
            case FIELD:
                return new Field(el);
            case STRUCTURE:
                return new Structure(el, ctx);
            // An external structure is built by the same Structure constructor as an inline one.
            case EXTERNAL_STRUCTURE:
                return new Structure(el, ctx);
            case CHOICE:
                return new Choice(el, ctx);
            case FIXED_ITERATION:
                return new FixedIteration(el, ctx);
            case PARAMETERIZED_ITERATION:
                return new ParameterizedIteration(el, ctx);
            case CONDITIONAL_ITERATION:
                return new ConditionalIteration(el, ctx);
            case UNION:
                return new Union(el, ctx);
            default:
                throw new IllegalStateException("Unknown tag '" + localName + "'");
        }
    }
}
