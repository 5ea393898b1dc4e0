/*
 * Contract for a response output format, with CSV, multipart, XML and JSON implementations listed.
 * createWriter builds an IResponseWriter for a named service and, unlike createParser, declares no
 * checked exception.
 */
package com.garnolor.dqc.online.cfg;

import com.garnolor.dqc.commons.annotations.AvailableImplementations;
import com.garnolor.dqc.online.cfg.csv.CsvOutputFormat;
import com.garnolor.dqc.online.cfg.json.JsonOutputFormat;
import com.garnolor.dqc.online.cfg.multipart.MultipartOutputFormat;
import com.garnolor.dqc.online.cfg.xml.XmlOutputFormat;
import com.garnolor.dqc.online.io.IResponseWriter;

@AvailableImplementations({
        CsvOutputFormat.class,
        MultipartOutputFormat.class,
        XmlOutputFormat.class,
        JsonOutputFormat.class
})
public interface IOutputFormat {

    IResponseWriter createWriter(String serviceName);
}
