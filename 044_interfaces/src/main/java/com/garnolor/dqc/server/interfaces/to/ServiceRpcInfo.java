package com.garnolor.dqc.server.interfaces.to;

/**
 * Describes one service of an application: its name, the transport it is exposed through and
 * the transport details (null where there are none, e.g. for a batch service).
 */
public class ServiceRpcInfo {

    private String name;

    private ServiceType serviceType;

    /**
     * Null where the transport has no details. Otherwise it holds one of the IServiceDetailInfo
     * types, such as GenericHttpServiceInfo.
     */
    private IServiceDetailInfo serviceDetail;

    public ServiceRpcInfo() {
    }

    /**
     * Leaves serviceDetail null; set it separately for transports that have details.
     */
    public ServiceRpcInfo(String name, ServiceType serviceType) {
        this.name = name;
        this.serviceType = serviceType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public void setServiceType(ServiceType serviceType) {
        this.serviceType = serviceType;
    }

    public IServiceDetailInfo getServiceDetail() {
        return serviceDetail;
    }

    public void setServiceDetail(IServiceDetailInfo serviceDetail) {
        this.serviceDetail = serviceDetail;
    }
}
