package com.garnolor.dqc.communication.auth.server.config;

import com.garnolor.dqc.commons.util.reflect.BeanUtil;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;

import org.w3c.dom.Element;

/**
 * Role configuration of the file based role mapping. Read from XML, e.g.
 * <pre>
 * &lt;roleMapping&gt;
 *   &lt;roles&gt;
 *     &lt;role name="admin"&gt;
 *       &lt;users&gt;&lt;user&gt;root&lt;/user&gt;&lt;/users&gt;
 *       &lt;addresses&gt;&lt;address&gt;127.0.0.1&lt;/address&gt;&lt;/addresses&gt;
 *     &lt;/role&gt;
 *   &lt;/roles&gt;
 * &lt;/roleMapping&gt;
 * </pre>
 */
public class RoleMappingBean {
    /**
     * Defined roles.
     */
    private RoleDef[] roles = new RoleDef[0];

    /**
     * Reads the configuration from the given element.
     * @param eConfig root element of the configuration
     * @throws ReflectionException if the element does not describe the configuration
     */
    public void setup(Element eConfig) throws ReflectionException {
        // roles stays an empty array unless the element sets it, and with no definitions no role
        // can be granted.
        BeanUtil.setUpBean(this, eConfig);
    }

    /**
     * Returns the defined roles.
     * @return the defined roles
     */
    public RoleDef[] getRoles() {
        return roles;
    }

    /**
     * Sets the defined roles.
     * @param roles the defined roles
     */
    public void setRoles(RoleDef[] roles) {
        // The array is stored as given, so later changes to it by the caller are seen here.
        this.roles = roles;
    }
}
