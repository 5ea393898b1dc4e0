/*
 * Configuration of a service method reached over HTTP at a path location. It holds the location
 * and the input and output formats, checks them during validation, and acts as the factory for the
 * online service, the request parser and the response writer. Validation keeps one map from
 * location to method in the validation context, so each GenericHttpMethod validated with the same
 * context sees the locations claimed before it.
 */
package com.garnolor.dqc.online.cfg;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.online.IOnlineService;
import com.garnolor.dqc.online.core.OnlineServiceContext;
import com.garnolor.dqc.online.core.ServiceCreationException;
import com.garnolor.dqc.online.core.service.GenericHttpOnlineService;
import com.garnolor.dqc.online.core.service.ServiceGroup;
import com.garnolor.dqc.online.io.IRequestParser;
import com.garnolor.dqc.online.io.IResponseWriter;
import com.garnolor.dqc.server.services.refreshfs.IVfsHandle;

import java.util.HashMap;
import java.util.Map;

public class GenericHttpMethod implements IServiceMethod, IValidatedConfigElement {

    /**
     * Attribute key under which the shared location map is stored in the validation context.
     */
    private static final String HTTP_LOCATION_SERVICES = "HttpLocationServices";

    private String location;
    private IInputFormat inputFormat;
    private IOutputFormat outputFormat;

    @Required
    @DisplayPriority(priority = 5)
    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    @Required
    @DisplayPriority(priority = 20)
    public IInputFormat getInputFormat() {
        return inputFormat;
    }

    public void setInputFormat(IInputFormat inputFormat) {
        this.inputFormat = inputFormat;
    }

    @DisplayPriority(priority = 25)
    public IOutputFormat getOutputFormat() {
        return outputFormat;
    }

    public void setOutputFormat(IOutputFormat outputFormat) {
        this.outputFormat = outputFormat;
    }


    public void validate(IValidationContext ctx, PathContext path) {
        @SuppressWarnings("unchecked")
        Map<String,Object> locationServices = (Map<String,Object>)ctx.getAttribute(Map.class, HTTP_LOCATION_SERVICES);
        // The first method validated creates the map and stores it in the context; later ones
        // reuse it, so duplicates are caught across all methods in that context.
        if (locationServices == null) {
            locationServices = new HashMap<String, Object>();
            ctx.setAttribute(Map.class, HTTP_LOCATION_SERVICES, locationServices);
        }
        // The first method to claim a location keeps it, and each later one gets an error on its
        // location property. A null location is a valid HashMap key, so two methods without a
        // location also collide.
        Object svcEntry = locationServices.get(location);
        if (svcEntry != null) {
            ctx.addMessage(Severity.ERROR, ConfigConstants.KEY_DUPLICATE_SERVICE_LOCATION, new Object[0],
                    path.addProperty("location"));
        } else {
            locationServices.put(location, this);
        }

        // Locations must be absolute paths: "/orders" passes and "orders" is an error. A null
        // location is skipped here.
        if (location != null && !location.startsWith("/")) {
            ctx.addMessage(Severity.ERROR, ConfigConstants.KEY_INVALID_LOCATION, new Object[0],
                    path.addProperty("location"));
        }

        // A missing output format is only a warning, and createResponseWriter then returns null.
        if (outputFormat == null) {
            ctx.addMessage(Severity.WARNING, ConfigConstants.KEY_MISSING_OUTPUT_FORMAT, new Object[0],
                    path.addProperty("outputFormat"));
        }
    }

    public IOnlineService createOnlineService(ServiceGroup serviceGroup, ServiceBean serviceBean,
                                              IVfsHandle fsh, OnlineServiceContext context) {
        return new GenericHttpOnlineService(serviceGroup, serviceBean, fsh, context);
    }

    public IRequestParser createRequestParser(ServiceBean serviceBean) throws ServiceCreationException {
        // The parser is created for the service bean's name.
        return inputFormat.createParser(serviceBean.getName());
    }

    public IResponseWriter createResponseWriter(ServiceBean serviceBean) throws ServiceCreationException {
        return outputFormat != null ? outputFormat.createWriter(serviceBean.getName()) : null;
    }
}
