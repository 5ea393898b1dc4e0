/*
 * Holds the list of configured services and checks it for duplicate service names. setServices
 * replaces null with an empty array, so the other methods loop over services without a null check.
 * equals and hashCode look only at the services array, element by element, so two configs with
 * equal services compare equal whatever their version. fileSystemChanged forwards the notification
 * to each service in turn.
 */
package com.garnolor.dqc.online.cfg;

import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@DisplayName("serviceConfig.label")
public class OnlineConfig implements IValidatedConfigElement
{
    /** Property name of services. */
    private static final String SERVICES_PROP = "services";
    /** Path to input location in service. */
    private static final String INPUT_LOCATION_PATH = "/input/location";
    /** Path to input soap action of service. */
    private static final String SOAP_ACTION_PATH = "/input/format/soapAction";
    /** Path to name of service. */
    private static final String SERVICE_NAME_PATH = "/name";

    private static final String KEY_DUPLICATE_INPUT_LOCATION = "serviceConfig.duplicateInputLocation";
    private static final String KEY_DUPLICATE_SOAP_ACTION = "serviceConfig.duplicateSoapAction";
    private static final String KEY_DUPLICATE_SERVICE_NAME = "serviceConfig.duplicateServiceName";

    private String version;
    private ServiceBean[] services = new ServiceBean[0];


    public void setVersion(String version)
    {
        this.version = version;
    }

    @Expanded(expandInTree = true)
    public ServiceBean[] getServices() {
        return services;
    }

    public void setServices(ServiceBean[] services) {
        if (services == null)
            services = new ServiceBean[0];
        this.services = services;
    }

    public void fileSystemChanged()
    {
        for (ServiceBean service : services)
        {
            service.fileSystemChanged();
        }
    }

    @Override
    public void validate(IValidationContext ctx, PathContext path)
    {
        // Message paths are built from this base, e.g. a duplicate at index 2 is reported at
        // servicePath.addIndex(2) followed by "/name".
        PathContext servicePath = path.addProperty(SERVICES_PROP);

        /* Services should have unique names. */
        Set<String> names = new HashSet<>();
        for (int i = 0; i < services.length; ++i)
        {
            final String name = services[i].getName();
            // Services without a name are skipped, so several unnamed services never count as
            // duplicates.
            if (name != null)
            {
                // Only the second and later uses of a name are flagged; for names a, b, a, a
                // errors go to indexes 2 and 3, while index 0 gets none.
                if (names.contains(name))
                {
                    ctx.addMessage(
                            Severity.ERROR,
                            KEY_DUPLICATE_SERVICE_NAME,
                            new Object[0],
                            servicePath.addIndex(i) + SERVICE_NAME_PATH);
                }
                else
                {
                    names.add(name);
                }
            }
        }
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + hashCode(services);
        return result;
    }

    /**
     * Combines element hashes the same way as Arrays.hashCode, with 0 for null elements, e.g. two
     * null elements give 31*(31*1+0)+0 = 961.
     */
    private static int hashCode(final Object[] array)
    {
        final int prime = 31;
        if (array == null)
            return 0;

        int result = 1;

        for (int index = 0; index < array.length; index++)
            result = prime * result + (array[index] == null ? 0 : array[index].hashCode());

        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof OnlineConfig))
            return false;
        OnlineConfig other = (OnlineConfig) obj;

        // Arrays.equals compares element-wise with each ServiceBean's equals, matching the element
        // hashes used in hashCode.
        if (!Arrays.equals(this.services, other.services))
            return false;

        return true;
    }
}
