/*
 * Contract for a connection between two endpoints: source and target, a disabled flag, and a
 * record format through the provider interface, with callbacks for when an endpoint is attached or
 * detached.
 */
package com.garnolor.dqc.model.elements.connections;

import com.garnolor.dqc.commons.annotations.SerializedByReflection;
import com.garnolor.dqc.model.elements.IModelElement;
import com.garnolor.dqc.model.elements.data.IRecordFormatProvider;
import com.garnolor.dqc.model.elements.steps.refs.IEndPointReference;

@SerializedByReflection
public interface IDataConnectionConfig extends IModelElement, IRecordFormatProvider {

    IEndPointReference getSource();

    IEndPointReference getTarget();

    boolean isDisabled();

    void setDisabled(boolean disabled);

    /**
     * ConnectionConfigBase puts an input endpoint in the target slot and any other in the source
     * slot, and fails if that slot is already filled.
     */
    void onConnected(IEndPointReference endPoint);

    void onDisconnected(IEndPointReference endPoint);
}
