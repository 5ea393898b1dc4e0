package com.garnolor.dqc.communication.auth.server.config;

import com.garnolor.dqc.commons.util.reflect.BeanUtil;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;

import org.w3c.dom.Element;

/**
 * User configuration of the file based identity provider. Read from XML, e.g.
 * <pre>
 * &lt;userConfig&gt;
 *   &lt;users&gt;
 *     &lt;user username="admin" password="secret"&gt;
 *       &lt;roles&gt;&lt;role&gt;admin&lt;/role&gt;&lt;/roles&gt;
 *     &lt;/user&gt;
 *   &lt;/users&gt;
 * &lt;/userConfig&gt;
 * </pre>
 */
public class UserConfigBean {
    /**
     * Defined users.
     */
    private UserDef[] users = new UserDef[0];

    /**
     * Reads the configuration from the given element.
     * @param eConfig root element of the configuration
     * @throws ReflectionException if the element does not describe the configuration
     */
    public void setup(Element eConfig) throws ReflectionException {
        // Fills this bean's properties from the element. Without a users entry the array keeps its
        // initial empty value, unless setUpBean assigns one.
        BeanUtil.setUpBean(this, eConfig);
    }

    /**
     * Returns the defined users.
     * @return the defined users
     */
    public UserDef[] getUsers() {
        // Returns the stored array itself, so a caller's changes to its elements reach this
        // configuration.
        return users;
    }

    /**
     * Sets the defined users.
     * @param users the defined users
     */
    public void setUsers(UserDef[] users) {
        // Stores the array as given; null replaces the initial empty array.
        this.users = users;
    }
}
