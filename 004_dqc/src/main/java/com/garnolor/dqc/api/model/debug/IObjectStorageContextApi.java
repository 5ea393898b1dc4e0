/*
 * Storage context passed to IRuntimeModelSupportApi.createRunner and released through dispose.
 */
package com.garnolor.dqc.api.model.debug;

public interface IObjectStorageContextApi {

    long apiId = 1207L;

    void dispose();
}
