/*
 * Wraps one raw text value together with the runtime component it belongs to and derives two
 * normalised forms on first use. The upper-case form is computed lazily and cached. The matching
 * form is built from the upper-case one, so asking for the matching value also fills the
 * upper-case cache.
 */
package com.garnolor.dqc.addresses.commons.model.components;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.TextUtils;

public class AddressComponentValue {

    private final IAddressComponentRuntime component;
    private final String value;
    /**
     * Lazily filled cache; null means not yet computed.
     */
    private String upperValue;
    private String matchingValue;

    private final boolean explainable;

    public AddressComponentValue(IAddressComponentRuntime component, String value, boolean explainable) {
        this.component = component;
        this.value = value;
        this.explainable = explainable;
    }

    public String getValue() {
        return value;
    }

    public String getMatchingValue() {
        if (matchingValue == null) {
            // Built from getUpperValue rather than the raw value, so the matching form is the
            // upper-cased text passed through TextUtils.removeAccents.
            matchingValue = TextUtils.removeAccents(getUpperValue());
        }

        return matchingValue;
    }

    public String getUpperValue() {
        if (upperValue == null) {
            upperValue = StringUtil.toUpperCaseSafe(value);
        }

        return upperValue;
    }

    public EntityComponent getComponent() {
        // Delegates to the runtime, so this returns whatever config that runtime reports.
        return component.getConfig();
    }

    public IAddressComponentRuntime getComponentRuntime() {
        return component;
    }

    public boolean isExplainable() {
        return explainable;
    }

    @Override
    public String toString() {
        // Renders as "componentId : value", for example "zip : 12345", reading the id from the
        // runtime's config on each call.
        return component.getConfig().getId() + " : " + value;
    }
}
