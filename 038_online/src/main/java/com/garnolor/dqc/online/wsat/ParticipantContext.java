package com.garnolor.dqc.online.wsat;

import com.garnolor.dqc.model.internal.transaction.InitializationData;
import com.garnolor.dqc.online.soap.xml.AddressType;
import com.garnolor.dqc.online.soap.xml.CoordinationContextType;

/**
 * Participant's data required for WS-AtomicTransaction.
 */
public class ParticipantContext {

    /** Coordination context. */
    private CoordinationContextType coorCtx;

    /** Protocol identifier. */
    private String protocolIdentifier;

    /** Address of the coordinator's protocol service. */
    private AddressType coordinatorProtoSvc;

    /** Address of the participant's protocol service. */
    private AddressType participantProtoSvc;

    /**
     * Returns coordination context.
     * @return coordination context
     */
    public CoordinationContextType getCoordinationContext() {
        // All fields start as null until set; callers must not assume registration has filled them
        // in.
        return coorCtx;
    }

    /**
     * Sets coordination context.
     * @param coorCtx coordination context
     */
    public void setCoordinationContext(CoordinationContextType coorCtx) {
        this.coorCtx = coorCtx;
    }

    /**
     * Returns protocol identifier.
     * @return protocol identifier
     */
    public String getProtocolIdentifier() {
        return protocolIdentifier;
    }

    /**
     * Sets protocol identifier.
     * @param protocolIdentifier protocol identifier
     */
    public void setProtocolIdentifier(String protocolIdentifier) {
        // This value is stored without any check, so both null and an empty string are kept as
        // given.
        this.protocolIdentifier = protocolIdentifier;
    }

    /**
     * Returns address of the coordinator's protocol service.
     * @return coordinator's address
     */
    public AddressType getCoordinatorProtoSvc() {
        return coordinatorProtoSvc;
    }

    /**
     * Sets address of the coordinator's protocol service.
     * @param coorProtoSvc coordinator's address
     */
    public void setCoordinatorProtoSvc(AddressType coorProtoSvc) {
        // The coordinator address is where protocol messages to the coordinator are sent; it is
        // kept separate from the participant's own address.
        this.coordinatorProtoSvc = coorProtoSvc;
    }

    /**
     * Returns address of the participant's protocol service.
     * @return participant's address
     */
    public AddressType getParticipantProtoSvc() {
        return participantProtoSvc;
    }

    /**
     * Sets address of the participant's protocol service.
     * @param partProtoSvc participant's address
     */
    public void setParticipantProtoSvc(AddressType partProtoSvc) {
        this.participantProtoSvc = partProtoSvc;
    }

    /**
     * Returns initialization data for persistence of the corresponding transaction.
     * @return always <code>null</code>
     */
    public InitializationData getInitializationData() {
        // This always returns null, so a participant context itself carries no data for
        // persistence.
        return null;
    }
}
