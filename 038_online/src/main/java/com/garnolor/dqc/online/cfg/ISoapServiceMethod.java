/*
 * SOAP service method: it adds the SOAP action and version, narrows both formats to their XML
 * types through covariant overrides, and builds the XmlOperationInfo for a service bean.
 */
package com.garnolor.dqc.online.cfg;

import com.garnolor.dqc.model.services.SoapVersion;
import com.garnolor.dqc.online.cfg.xml.XmlInputFormat;
import com.garnolor.dqc.online.cfg.xml.XmlOutputFormat;
import com.garnolor.dqc.online.wsdl.XmlOperationInfo;

public interface ISoapServiceMethod extends IServiceMethod {

    String getSoapAction();

    SoapVersion getSoapVersion();

    @Override XmlInputFormat getInputFormat();

    @Override XmlOutputFormat getOutputFormat();

    XmlOperationInfo createOperationInfo(ServiceBean serviceBean);

}
