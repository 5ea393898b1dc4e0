package com.garnolor.dqc.tasks.addresses.parser2.components.config;

import com.garnolor.dqc.tasks.addresses.parser2.components.AddressLookupComponent;

/**
 * Component whose phrases are read from a lookup file, given by name. The match is always
 * required, so the mandatory flag and the extra info are not used.
 */
public class AddressLookupComponentInfo extends AddressComponentInfoBase {

    private final String filename;

    /**
     * The file is not read here; only its name is passed on to the creator.
     */
    public AddressLookupComponentInfo(String name, String filename) {
        super(name);
        this.filename = filename;
    }

    public String getFilename() {
        return filename;
    }

    @Override
    public IAddressComponentCreator createComponent(boolean mandatory, Object info) {
        // Creates a new creator on each call, and every creator reads the same file.
        return new AddressLookupComponent.AddressLookupComponentCreator(filename);
    }
}
