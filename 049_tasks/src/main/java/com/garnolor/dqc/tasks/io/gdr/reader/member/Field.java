package com.garnolor.dqc.tasks.io.gdr.reader.member;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.gdr.DataType;
import com.garnolor.dqc.gdr.exception.GDRException;
import com.garnolor.dqc.gdr.input.IDataStream;
import com.garnolor.dqc.gdr.output.IMemberDataContainer;
import com.garnolor.dqc.tasks.io.gdr.reader.reader.IFieldReader;

import java.io.IOException;

/**
 * Represents a leaf member describing a field (in a record/file).
 */
@DisplayExpression("${name}")
public class Field extends MemberBase implements IMember {
    /**
     * Field keeps its own typed delegate rather than extending StructuredMemberBase, because a
     * field is a leaf and has no members.
     */
    private final com.garnolor.dqc.gdr.member.Field delegate;

    /**
     * Creates a new field with the provided delegate.
     *
     * @param delegate delegate to wrap
     */
    public Field(com.garnolor.dqc.gdr.member.Field delegate) {
        // The given delegate is kept as is, so later changes made through this wrapper also show
        // on the caller's delegate object.
        this.delegate = delegate;
    }

    /**
     * Creates a new field.
     */
    public Field() {
        // A new field starts with an empty delegate; name, type and reader must be set before
        // reading.
        this(new com.garnolor.dqc.gdr.member.Field());
    }

    /**
     * Hands out the live delegate, not a copy, so changes made through it also change this field.
     */
    @Override
    public com.garnolor.dqc.gdr.member.IMember delegate() {
        return delegate;
    }

    /**
     * Returns name of this field.
     * <p>
     * The name is unique in the parent structured member.
     *
     * @return field name
     */
    @Override
    @Required
    @DisplayPriority(priority = 10)
    @PropertyCategory(value = "propertyCategory.parameters", priority = 10)
    public String getName() {
        return delegate.getName();
    }

    /**
     * Sets the field name.
     *
     * @param name the name
     */
    @Override
    public void setName(String name) {
        delegate.setName(name);
    }

    /**
     * Returns the data type of the field.
     *
     * @return data type
     */
    @Required
    @DisplayPriority(priority = 20)
    @PropertyCategory(value = "propertyCategory.parameters", priority = 10)
    public DataType getType() {
        return delegate.getType();
    }

    /**
     * Sets the data type.
     *
     * @param type the data type
     */
    public void setType(DataType type) {
        delegate.setType(type);
    }

    /**
     * Returns a reader for the field.
     *
     * @return field reader
     */
    @Required
    @DisplayPriority(priority = 30)
    @PropertyCategory(value = "propertyCategory.parameters", priority = 10)
    public IFieldReader<?> getReader() {
        // The delegate stores the reader under its own type; reading it back assumes an
        // IFieldReader was set, and any other stored type fails this cast.
        return (IFieldReader<?>) delegate.getReader();
    }

    /**
     * Sets the field reader.
     *
     * @param reader the reader
     */
    public void setReader(IFieldReader<?> reader) {
        delegate.setReader(reader);
    }

    /**
     * Reads the member's content from the input stream and stores it into the owner.
     *
     * @param stream           source stream to read from
     * @param owner            structured member data container that this field belongs to
     * @param encoding         encoding to use for textual data
     * @param paddingCharacter padding character of the parent
     * @param allowErrors      indicates whether read errors are tolerated
     * @throws IOException  if IO error occurs
     * @throws GDRException if GDR error occurs
     */
    @Override
    public void readContent(IDataStream stream, IMemberDataContainer owner, String encoding, Integer paddingCharacter, boolean allowErrors) throws IOException, GDRException {
        // All decoding is done by the delegate; the parameters are passed through unchanged,
        // including a null padding character.
        delegate.readContent(stream, owner, encoding, paddingCharacter, allowErrors);
    }
}
