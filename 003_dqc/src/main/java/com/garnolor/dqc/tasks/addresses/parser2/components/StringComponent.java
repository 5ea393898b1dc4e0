/*
 * Matches one fixed token, compared ignoring case, and on success adds the token text to the
 * trashed text of the extended result instead of storing it as an address value.
 */
package com.garnolor.dqc.tasks.addresses.parser2.components;

import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.addresses.parser2.Context;
import com.garnolor.dqc.tasks.addresses.parser2.Token;
import com.garnolor.dqc.tasks.addresses.parser2.components.config.IAddressComponentCreator;

/**
 * Class for definite strings
 */
public class StringComponent extends AddressComponentBase implements IAddressComponentCreator {

    /**
     * Definite string token.
     */
    private final String token;

    public StringComponent(final String token) {
        super(false);
        this.token = token;
    }

    @Override
    public boolean parse(final Context ctx) {
        final Token t = ctx.getCurrentToken();
        if (t == null) {
            return false;
        }
        if (!t.value.equalsIgnoreCase(token)) {
            return false;
        }
        ctx.nextToken();
        // The text is prepended to the trashed text only when extend succeeded.
        final boolean parsed = ctx.extend();
        if (parsed) {
            ctx.getResult().ai.prependTrashed(t.value);
        }
        return parsed;
    }

    @Override
    public String toString() {
        return "_SC_";
    }

    @Override
    public AddressComponentBase createInstance(final IProcessContext ctx) {
        // The component holds only its final token, so every creation hands out this same
        // instance.
        return this;
    }
}
