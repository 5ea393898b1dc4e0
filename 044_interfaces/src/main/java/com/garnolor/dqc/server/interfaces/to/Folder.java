/*
 * Wraps a folder path that can be validated: it must be non-empty and convertible to a canonical
 * path, or a DataProcessingException starting with a caller-given prefix is thrown. The path
 * constructor validates at once, while the no-argument constructor and setPath leave checking to a
 * later validate or validateFolders call.
 */
package com.garnolor.dqc.server.interfaces.to;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.FolderName;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.communication.rpc.exception.DataProcessingException;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;

public class Folder {

    private String path;

    public Folder() {
    }

    public Folder(String path) throws RemoteException {
        this.path = path;
        validate("Cannot create Folder:");

    }

    @Required
    @FolderName(existing = false)
    @DisableProtocol(resource = true)
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void validate(String errorPrefix) throws RemoteException {
        if (path == null || "".equals(path)) {
            throw new DataProcessingException(errorPrefix + "path is empty");
        }
        try {
            File f = new File(path);
            // The result is discarded; the call only checks that canonicalization succeeds and
            // does not require the folder to exist.
            f.getCanonicalPath();
        } catch (IOException e) {
            throw new DataProcessingException(errorPrefix + "path cannot be converted to the canonical form");
        }
    }

    public static void validateFolders(Folder[] folders) throws RemoteException {
        // A null array passes, while a null element inside it is rejected.
        if (folders == null) {
            return;
        }
        for (int i = 0; i < folders.length; i++) {
            if (folders[i] == null) {
                throw new DataProcessingException("Folders contain null-value folder definition");
            }
            // The index is zero-based, so an empty first path gives "Error in folder number 0 :
            // path is empty".
            folders[i].validate("Error in folder number " + i + " : ");
        }
    }

    @Override
    public String toString() {
        return "Folder - path: " + path;
    }
}
