package com.garnolor.dqc.tasks.addresses.parser2.components;

import com.garnolor.dqc.tasks.addresses.parser2.components.config.AddressComponentInfoBase;
import com.garnolor.dqc.tasks.addresses.parser2.components.config.DefaultAddressComponentInfo;
import com.garnolor.dqc.tasks.addresses.parser2.components.config.IAddressComponentCreator;
import com.garnolor.dqc.tasks.addresses.parser2.components.config.MissingComponentInfo;
import com.garnolor.dqc.tasks.common.abp.parser.CifConfigException;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates adderss componet instances based on type ID.
 */
public class AddressComponentFactory {

    public static final String ADDR_COMPONENT_STREET = "STREET";
    public static final String ADDR_COMPONENT_CITY = "CITY";
    public static final String ADDR_COMPONENT_POST_OFFICE = "POST_OFFICE";
    public static final String ADDR_COMPONENT_CO = "SN";
    public static final String ADDR_COMPONENT_CP = "LRN";
    public static final String ADDR_COMPONENT_EVN = "EVN";
    public static final String ADDR_COMPONENT_CITY_DISTRICT = "CITY_DISTRICT";
    public static final String ADDR_COMPONENT_PSC = "PSC";
    public static final String ADDR_COMPONENT_ZIP = "ZIP";
    public static final String ADDR_COMPONENT_DISTRICT = "DISTRICT";
    public static final String ADDR_COMPONENT_ALL = "*";
    public static final String ADDR_COMPONENT_ROMAN_NUMBER = "ROMAN_NUMBER";
    public static final String ADDR_COMPONENT_LETTER = "LETTER";
    public static final String ADDR_COMPONENT_CITY_PART = "CITY_PART";
    public static final String ADDR_COMPONENT_CITY_DISTRICT_SUFFIX = "CITY_DISTRICT_SUFFIX";

    /**
     * Holds every registered name with its latest info; registering a name again replaces its info
     * here and in allComponents.
     */
    private final Map<String, AddressComponentInfoBase> registeredComponents = new HashMap<String, AddressComponentInfoBase>();
    /**
     * Every name ever registered or requested, including placeholders created for unknown ids, so
     * getComponents also lists those.
     */
    private final Map<String, AddressComponentInfoBase> allComponents = new HashMap<String, AddressComponentInfoBase>();


    public AddressComponentFactory() {
        // register custom components
        registerComponent(ADDR_COMPONENT_STREET, Street.class);
        registerComponent(ADDR_COMPONENT_CITY, City.class);
        registerComponent(ADDR_COMPONENT_POST_OFFICE, PostOffice.class);
        registerComponent(ADDR_COMPONENT_CITY_DISTRICT, CityDistrict.class);
        registerComponent(ADDR_COMPONENT_PSC, PSC.class);
        // ZIP and PSC share one implementation and differ only in the id used to request them.
        registerComponent(ADDR_COMPONENT_ZIP, PSC.class);
        registerComponent(ADDR_COMPONENT_DISTRICT, District.class);
        registerComponent(ADDR_COMPONENT_ALL, DevNullComponent.class);
        registerComponent(ADDR_COMPONENT_ROMAN_NUMBER, RomanNumber.class);
        registerComponent(ADDR_COMPONENT_LETTER, Letter.class);
        registerComponent(ADDR_COMPONENT_CITY_PART, CityPart.class);
        registerComponent(ADDR_COMPONENT_CITY_DISTRICT_SUFFIX, CityDistrictSuffix.class);
        // These three supply their own component info instead of the default class-based one.
        registerComponent(new Cp.CpComponentInfo(ADDR_COMPONENT_CP));
        registerComponent(new EvidenceLRN.EvnComponentInfo(ADDR_COMPONENT_EVN));
        registerComponent(new Co.CoComponentInfo(ADDR_COMPONENT_CO));
    }


    private void registerComponent(String name, Class<? extends AddressComponentBase> compClass) {
        registerComponent(new DefaultAddressComponentInfo(name, compClass));
    }

    /**
     * Creates address component object from component type Id.
     *
     * @param componentId component type
     * @param requireMatch whether address component is required
     * @param data component data
     * @return address component creator
     *
     * @throws CifConfigException if some problem occurs during component parsing
     */
    public IAddressComponentCreator createComponent(String componentId, boolean requireMatch, Object data) throws CifConfigException {

        AddressComponentInfoBase aci = registeredComponents.get(componentId);
        if ( aci == null ) {
            // The cast assumes that any id absent from registeredComponents but present here is a
            // MissingComponentInfo. Registered names always stay in registeredComponents, so only
            // placeholders are found here.
            MissingComponentInfo missing = (MissingComponentInfo)allComponents.get(componentId);
            if ( missing == null ) {
                // The placeholder is cached so repeated requests for the same unknown id reuse one
                // instance.
                missing = new MissingComponentInfo(componentId);
                allComponents.put(componentId, missing);
            }
            return missing.createComponent(requireMatch, data);
        } else {
            return aci.createComponent(requireMatch, data);
        }
    }


    /**
     * Addds or replaces address component definition.
     * @throws NullPointerException if compInfo is null
     */
    public void registerComponent(AddressComponentInfoBase compInfo) {
        if (compInfo == null) {
            throw new NullPointerException("component info must be present!");
        }
        // allComponents keeps the latest info for the name, as registeredComponents does below.
        allComponents.put(compInfo.getName(), compInfo);
        registeredComponents.put(compInfo.getName(), compInfo);
    }

    /**
     * Returns list of all components defined within this parser.
     */
    public AddressComponentInfoBase[] getComponents() {
        return allComponents.values().toArray(new AddressComponentInfoBase[allComponents.values().size()]);
    }
}
