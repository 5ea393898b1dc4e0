/*
 * Holds the ordered key components of a key definition and renders them as text joined by colons.
 */
package com.garnolor.dqc.tasks.common.components;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Required;

public class Key {
    private KeyComponent[] components = new KeyComponent[0];

    @Required
    @Expanded
    @DisplayPriority(priority = 200)
    public KeyComponent[] getComponents() {
        return components;
    }

    public void setComponents(KeyComponent[] components) {
        // Null becomes an empty array, so components is never null and toString needs no check.
        this.components = (components == null) ? new KeyComponent[0] : components;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Example: components rendering as "a" and "b" give "a:b"; with no components the result
        // is "".
        for (KeyComponent kc : components) {
            if (sb.length() > 0) {
                sb.append(':');
            }
            sb.append(kc.toString());
        }
        return sb.toString();
    }
}
