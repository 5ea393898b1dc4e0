package com.garnolor.dqc.commons.security;

import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.config.PrimitiveConfigElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Identity holding a name, roles and free string attributes; the role array and the role-name set
 * are kept separately.
 */
public class BaseIdentity implements IIdentity {
    private String name;
    private Role[] roles = new Role[0];
    /**
     * Lookup set for hasRole; addRole and removeRole change only this set, so getRoles can
     * disagree with hasRole after them.
     */
    private Set<String> rolesSet = new HashSet<String>();
    
    private Map<String, String> attributes = new HashMap<String, String>();
    
    public BaseIdentity() {
    }
    
    /**
     * Shortcut constructor. Sets the name, roles are prepared empty.
     * @param name identity user name.
     * @see #setName
     */
    public BaseIdentity(String name) {
        // Leaves roles empty rather than null, so getRoles never returns null here.
        this.name = name;
    }
    
    /**
     * Shortcut constructor. Sets the name and roles as strings.
     *
     * @param name identity user name.
     * @param roles identity user roles.
     * @see #setName
     */
    public BaseIdentity(String name, String[] roles) {
        setName(name);
        // A null array becomes an empty role array via stringsToRoles.
        setRoles(Role.stringsToRoles(roles));
    }
    
    /**
     * Get default identity name.
     *
     * @return identity name.
     * @see #setName
     */
    @Override
    public String getName() {
        return name;
    }
    
    /**
     * Set default identity name.
     *
     * @param name user name.
     * @see #getName
     */
    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * Set identity member name. The format of given string is not specified by interface.
     * Some solutions require just the name, other may use a LDAP name.
     *
     * @param roles array of group members.
     * @see #getRoles()
     * @see #addRole(String)
     * @see #removeRole(String)
     * @see #hasRole(String)
     */
    public void setRoles(Role[] roles) {
        // Null is stored as an empty array so getRoles keeps its non-null contract; rolesToStrings
        // handles null on its own.
        this.roles = roles == null ? new Role[0] : roles;
        // Role names come from Role.toString, so hasRole matches that text exactly.
        rolesSet = new HashSet<String>(Role.rolesToStrings(roles));
    }
    
    /**
     * Get names of group members.
     * @return names of group members. May not be {@code null}.
     * @see #setRoles
     * @see #addRole(String)
     * @see #removeRole(String)
     * @see #hasRole(String)
     */
    @Expanded
    public Role[] getRoles() {
        return roles;
    }
    
    /**
     * Add role to identity.
     * @param roleName role name to be added.
     * @see #setRoles
     * @see #getRoles()
     * @see #removeRole(String)
     * @see #hasRole(String)
     */
    public void addRole(String roleName) {
        rolesSet.add(roleName);
    }
    
    /**
     * Remove specified role from identity.
     * @param roleName role to be removed.
     * @see #setRoles
     * @see #getRoles()
     * @see #addRole(String)
     * @see #hasRole(String)
     */
    public void removeRole(String roleName) {
        rolesSet.remove(roleName);
    }
    
    /**
     * Test if identity has specified role.
     * @param roleName role to be tested.
     * @see #setRoles
     * @see #getRoles()
     * @see #addRole(String)
     * @see #removeRole(String)
     */
    @Override
    public boolean hasRole(String roleName) {
        return rolesSet.contains(roleName);
    }
    
    public Collection<String> attributeNames() {
        // Returns the live key set of the attribute map, not a snapshot.
        return attributes.keySet();
    }
    
    /**
     * Get attribute value.
     * @param name attribute name.
     * @return attribute value or {@code null} if the attribute does not extist.
     */
    @Override
    public String getAttribute(String name) {
        return attributes.get(name);
    }
    
    /**
     * Set identity attribute. If attribute already exists, it's value is overwritten.
     * @param name attribute name.
     * @param value attribute value.
     */
    @Override
    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }
    
    /**
     * Remove attribute if exists.
     * @param name attribute name.
     */
    @Override
    public void removeAttribute(String name) {
        attributes.remove(name);
    }
    
    @Override
    public String toString() {
        // Prints the role set, which reflects addRole and removeRole, rather than the array.
        return "BaseIdentity(name='" + name + "', roles=" + rolesSet + ")";
    }
    
    @Required
    public static class Role extends PrimitiveConfigElement {

        public Role(String value) {
            super(value);
        }
        
        public static Role [] stringsToRoles(String [] roles) {
            if (roles == null) return new Role[0];
            Role [] out = new Role[roles.length];
            for (int i=0; i < roles.length; i++){
                // A null element in the input becomes a Role wrapping null rather than being
                // skipped.
                out[i] = new Role(roles[i]);
                
            }
            return out ;

        }

        /**
         * Null gives an immutable empty list; callers wanting to add must copy it.
         */
        public static Collection<String> rolesToStrings(Role [] roles) {
            if (roles == null) return Collections.emptyList();
            List<String> out = new ArrayList<String>(roles.length);
            for (Role role: roles) {
                out.add(role.toString());
            }
            return out;

        }

    }
}
