package com.garnolor.dqc.communication.pfp.common;

import com.garnolor.dqc.commons.util.SerializationUtils;

/**
 * PFP commands
 */
public final class PfpCommands {
    private PfpCommands(){
        
    }
    /**
     * Closes the opened file.
     */
    public static final String CLOSE="CLOSE";

    /**
     * Opens the file for reading. Returns the file descriptor or error.
     */
    public static final String OPENR="OPENR";

    /**
     * Opens the file for writing. Returns the file descriptor or error.
     */
    public static final String OPENW="OPENW";
    
    /**
     * Opens the file for writing, appending. Returns the file descriptor or error.
     */
    public static final String OPENA="OPENA";

    /**
     * Reads the opened file. Param is the file descriptor, the returned bytes are the content.
     */
    public static final String READ="READ";

    /**
     * Writes into opened file. Param is the file descriptor, another sent bytes are the content.
     */
    public static final String WRITE="WRITE";
    
    /**
     * Sets stream to given offset. Param is the file descriptor. The offset is the serialized long.
     */
    public static final String SEEK="SEEK";
    
    /**
     * Delete file. Param is the file name, possibly with prefix. 
     */
    public static final String DELETE="DELETE";
    
    /**
     * Creates a folder. Param is the folder name, possibly with prefix. The reply is OK or ERROR.
     */
    public static final String CREATE_FOLDER="CREATE_FOLDER";
    
    /**
     * Rename file. Param is the file name, possibly with prefix. Another sent string is the new name, including folders.
     */
    public static final String RENAME_FILE="RENAME_FILE";
    
    
    /**
     * Status codes are sent as serialized ints. A successful open replies with a positive
     * descriptor instead of VALUE_OK.
     */
    public static final int VALUE_OK=0;
    public static final int VALUE_ERROR=-1;

    /**
     * These are the ready-made wire forms of the two status codes, and the server writes them as
     * they are.
     */
    public static final byte[] OK=SerializationUtils.serializeInt(VALUE_OK);
    public static final byte[] ERROR=SerializationUtils.serializeInt(VALUE_ERROR);


}
