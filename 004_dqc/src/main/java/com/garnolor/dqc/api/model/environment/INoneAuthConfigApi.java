/*
 * Variant of IAuthConfigApi that has no settings of its own, only its apiId.
 */
package com.garnolor.dqc.api.model.environment;

public interface INoneAuthConfigApi extends IAuthConfigApi {

    long apiId = 501L; // 0x1F5
}
