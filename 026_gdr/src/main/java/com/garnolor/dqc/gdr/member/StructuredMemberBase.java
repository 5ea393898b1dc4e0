/*
 * Base class for members that group children. It holds the name, encoding, padding character and
 * child array. It turns the five-argument readContent into a call to the subclass's three-argument
 * readContent. An encoding or padding character not set on the member itself is taken from the
 * values the parent passes in, and any GDRException leaving the subclass gets this member's name
 * added to its path.
 */
package com.garnolor.dqc.gdr.member;

import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.gdr.exception.GDRException;
import com.garnolor.dqc.gdr.input.IDataStream;
import com.garnolor.dqc.gdr.output.IMemberDataContainer;
import com.garnolor.dqc.gdr.util.GdrContext;

import java.io.IOException;

import org.w3c.dom.Element;

public abstract class StructuredMemberBase extends MemberBase implements IStructuredMember {
    public StructuredMemberBase() {
    }

    public StructuredMemberBase(Element el, GdrContext ctx) throws IOException, GDRException {
        // general
        setEncoding(XmlDomUtil.getAttributeValue(el, "encoding"));
        setPaddingCharacter(XmlDomUtil.getAttributeValue(el, "paddingCharacter"));
        String name = XmlDomUtil.getAttributeValue(el, "name");
        // With no name attribute, the simple class name is used, for example Choice or Structure.
        setName(name == null ? getClass().getSimpleName() : name);
    }

    @Override
    public void readContent(IDataStream stream, IMemberDataContainer owner, String encoding, Integer paddingCharacter, boolean allowErrors) throws IOException, GDRException {
        // Inheriting writes to the fields themselves, so the first values passed in stay for later
        // calls. Only paddingCharacterInternal is filled in, so getPaddingCharacter still returns
        // null.
        if (this.encoding == null)
            this.encoding = encoding;
        if (paddingCharacterInternal == null)
            paddingCharacterInternal = paddingCharacter;
        try {
            readContent(stream, owner, allowErrors);
        } catch (GDRException e) {
            e.appendPathFirstToken(getName());
            throw e;
        }
    }

    public abstract void readContent(IDataStream stream, IMemberDataContainer owner, boolean allowErrors) throws IOException, GDRException;


    protected String name;
    protected IMember[] members = IMember.EMPTY;
    protected String paddingCharacter;
    protected Integer paddingCharacterInternal;
    protected String encoding;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public IMember[] getMembers() {
        return members;
    }

    @Override
    public void setMembers(IMember[] members) {
        // A null array becomes the empty array, and every child gets this member as its parent.
        this.members = members != null ? members : IMember.EMPTY;
        for (IMember m : this.members) {
            m.doSetParent(this);
        }
    }

    @Override
    public String getPaddingCharacter() {
        return paddingCharacter;
    }

    @Override
    public void setPaddingCharacter(String paddingCharacter) {
        this.paddingCharacter = paddingCharacter;
        // Null or empty text clears the value, and one character gives its character code, so "0"
        // becomes 48 and a space becomes 32. Longer text goes through Integer.decode, so "32",
        // "0x20" and "#20" all give 32, while text it cannot parse gives null.
        if (paddingCharacter == null || paddingCharacter.length() == 0)
            paddingCharacterInternal = null;
        else if (paddingCharacter.length() == 1)
            paddingCharacterInternal = (int) paddingCharacter.charAt(0);
        else {
            try {
                paddingCharacterInternal = Integer.decode(paddingCharacter);
            } catch (NumberFormatException e) {
                paddingCharacterInternal = null;
            }
        }
    }

    @Override
    public String getEncoding() {
        return encoding;
    }

    @Override
    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    @Override
    public Integer getPaddingCharacterInternal() {
        return paddingCharacterInternal;
    }
}
