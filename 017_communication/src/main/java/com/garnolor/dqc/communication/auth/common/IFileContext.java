package com.garnolor.dqc.communication.auth.common;

import java.io.File;

/**
* Gets files for client and server.  
* 
*/
public interface IFileContext {
	
    /**
    * Gets file with specified name. 
    * 
    * @param name of file for client or server. 
    * @return file for client or server. 
    */
    File getFile(String name);
}
