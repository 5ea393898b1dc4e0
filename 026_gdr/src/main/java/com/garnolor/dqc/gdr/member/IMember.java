package com.garnolor.dqc.gdr.member;

import com.garnolor.dqc.gdr.exception.GDRException;
import com.garnolor.dqc.gdr.input.IDataStream;
import com.garnolor.dqc.gdr.output.IMemberDataContainer;

import java.io.IOException;

/**
 * Combined interface for data members.
 */
public interface IMember {

    /**
     * Shared empty array, used so that members are never null.
     */
    IMember[] EMPTY = new IMember[0];

    String getName();

    void setName(String name);

    /**
     * Used internally: sets the parent of this member
     *
     * @param parent New parent for this structure
     */
    void doSetParent(IStructuredMember parent);

    /**
     * @return Parent for this structure
     */
    IStructuredMember doGetParent();

    /**
     * @return Valid path to use when accessing members for this structure
     */
    String getPath();

    /**
     * Reads data from the given data stream.
     * 
     * @param stream
     *            Stream to read from
     * @param owner
     *            Data container to write output to
     * @param allowErrors
     * @throws java.io.IOException
     */
    void readContent(IDataStream stream, IMemberDataContainer owner, String encoding, Integer paddingCharacter, boolean allowErrors)
            throws IOException, GDRException;
}
