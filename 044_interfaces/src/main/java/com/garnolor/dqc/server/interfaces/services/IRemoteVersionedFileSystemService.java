/*
 * Declares a file system refresh that reports its outcome as a FileSystemRefreshStatus, plus a
 * check of whether refreshing is allowed.
 */
package com.garnolor.dqc.server.interfaces.services;

import java.rmi.RemoteException;

public interface IRemoteVersionedFileSystemService {

    public FileSystemRefreshStatus refreshFileSystem() throws RemoteException;

    public boolean isAllowedRefreshFileSystem();

    /**
     * Pairs a boolean outcome, false until set, with the messages gathered for the refresh.
     */
    public static class FileSystemRefreshStatus {

        private boolean status;

        /**
         * Starts as an empty collection, so a new status can take messages through
         * getMessages().addMessage without first setting one.
         */
        private FileSystemMessages messages = new FileSystemMessages();

        public boolean getStatus() {
            return status;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }

        public FileSystemMessages getMessages() {
            return messages;
        }

        public void setMessages(FileSystemMessages messages) {
            this.messages = messages;
        }
    }
}
