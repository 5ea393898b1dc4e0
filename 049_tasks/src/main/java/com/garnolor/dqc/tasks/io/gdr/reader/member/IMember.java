package com.garnolor.dqc.tasks.io.gdr.reader.member;

import com.garnolor.dqc.commons.annotations.AvailableImplementations;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.gdr.exception.GDRException;
import com.garnolor.dqc.gdr.input.IDataStream;
import com.garnolor.dqc.gdr.output.IMemberDataContainer;

import java.io.IOException;

/**
 * Represents an element in GDR definition.
 */
@AvailableImplementations({
        // This list fixes which member kinds may appear in a definition; a new member class must
        // be added here to be offered.
        Field.class, Choice.class, ChoiceEntry.class, ConditionalIteration.class, FixedIteration.class,
        ParameterizedIteration.class, Structure.class, Union.class
})
public interface IMember {
    // Shared zero-length array; since it has no elements it can be returned freely, for example as
    // the members of an empty structure.
    IMember[] EMPTY = new IMember[0];

    /**
     * Returns name of this member.
     * <p>
     * The name is unique in the parent structured member.
     * </p>
     *
     * @return member name
     */
    @Required
    @DisplayPriority(priority = 10)
    @PropertyCategory(value = "propertyCategory.parameters", priority = 10)
    String getName();

    /**
     * Sets the member name.
     *
     * @param name the name
     */
    void setName(String name);

    // Sets the parent link; the parent should call this when it takes the member in, so that
    // getPath stays correct.
    void doSetParent(IStructuredMember parent);

    // Returns null for a member that has not been attached to a parent.
    IStructuredMember doGetParent();

    /**
     * Returns path of this member.
     *
     * @return path
     */
    String getPath();

    /**
     * Returns the delegate of this member.
     *
     * @return delegate member (gdr internals)
     */
    com.garnolor.dqc.gdr.member.IMember delegate();

    /**
     * Reads the member's content from the input stream and stores it into the owner.
     *
     * @param stream           source stream to read from
     * @param owner            structured member data container that this member belongs to
     * @param encoding         encoding to use for textual data
     * @param paddingCharacter padding character of the parent
     * @param allowErrors      indicates whether read errors are tolerated
     * @throws IOException  if IO error occurs
     * @throws GDRException if GDR error occurs
     */
    void readContent(IDataStream stream, IMemberDataContainer owner, String encoding, Integer paddingCharacter, boolean allowErrors) throws IOException, GDRException;

}
