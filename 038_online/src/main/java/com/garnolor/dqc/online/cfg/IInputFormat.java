/*
 * Contract for a request input format, with CSV, multipart, XML, JSON, string and params
 * implementations listed in @AvailableImplementations. Each builds an IRequestParser for a named
 * service. GenericHttpMethod and GenericJmsMethod call createParser with the service bean's name,
 * and it may throw ServiceCreationException.
 */
package com.garnolor.dqc.online.cfg;

import com.garnolor.dqc.commons.annotations.AvailableImplementations;
import com.garnolor.dqc.online.cfg.csv.CsvInputFormat;
import com.garnolor.dqc.online.cfg.json.JsonInputFormat;
import com.garnolor.dqc.online.cfg.multipart.MultipartInputFormat;
import com.garnolor.dqc.online.cfg.params.ParamsInputFormat;
import com.garnolor.dqc.online.cfg.string.StringInputFormat;
import com.garnolor.dqc.online.cfg.xml.XmlInputFormat;
import com.garnolor.dqc.online.core.ServiceCreationException;
import com.garnolor.dqc.online.io.IRequestParser;

@AvailableImplementations({
        CsvInputFormat.class,
        MultipartInputFormat.class,
        XmlInputFormat.class,
        JsonInputFormat.class,
        StringInputFormat.class,
        ParamsInputFormat.class
})
public interface IInputFormat {

    IRequestParser createParser(String serviceName) throws ServiceCreationException;
}
