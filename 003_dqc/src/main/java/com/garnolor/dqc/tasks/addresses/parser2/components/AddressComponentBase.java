package com.garnolor.dqc.tasks.addresses.parser2.components;

import com.garnolor.dqc.tasks.addresses.parser2.Context;

/**
 * Defines single part of address
 */
public abstract class AddressComponentBase {

    /**
     * If set, this component cannot be {@code null} and has to be matched in order
     * to succesfully parsed address.
     */
    protected final boolean isMatchRequired;


    /**
     * The flag is fixed at construction; subclasses pass it through from their own constructors.
     */
    protected AddressComponentBase(boolean isMatchRequired) {
        this.isMatchRequired = isMatchRequired;
    }


    /**
     * Parse single component from input.
     *
     * @return <code>true</code> if parsed successfully.
     */
    public abstract boolean parse(Context ctx);
}
