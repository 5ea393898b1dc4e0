/*
 * Stand-in for the AddressDoctor engine (com.addressdoctor.AddressDoctor), a vendor address-validation engine
 * that no registry serves and that cannot be rebuilt. It holds no reference data: process normalises the input
 * address of an AddressObject and reports it as not verified (process status N2, no reference data), or throws
 * error 1502 when no country is given.
 */
package com.addressdoctor;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Static entry points of the engine: initialisation, address objects and processing.
 */
public final class AddressDoctor {
    /** Error number for an address whose country cannot be determined. */
    static final int NO_COUNTRY_FOUND = 1502;
    /** Error number for calls made before initialisation. */
    static final int NOT_INITIALIZED = 1001;

    private static String configXml = null;
    private static String parametersXml = null;

    private AddressDoctor() {
    }

    /**
     * Initialises the engine.
     *
     * @param pConfigXml configuration XML
     * @param configFile configuration file path, used when no XML is given
     * @param pParametersXml default parameters XML
     * @param parametersFile default parameters file path, used when no XML is given
     * @throws AddressDoctorException when no configuration is given or a file cannot be read
     */
    public static synchronized void initialize(String pConfigXml, String configFile, String pParametersXml,
            String parametersFile) throws AddressDoctorException {
        String cfg = pConfigXml != null ? pConfigXml : read(configFile);
        if (cfg == null) {
            throw new AddressDoctorException(NOT_INITIALIZED, "No configuration given");
        }
        configXml = cfg;
        parametersXml = pParametersXml != null ? pParametersXml : read(parametersFile);
    }

    /**
     * Ends the initialisation.
     */
    public static synchronized void deinitialize() {
        configXml = null;
        parametersXml = null;
    }

    /**
     * @return a new address object
     * @throws AddressDoctorException when the engine is not initialised
     */
    public static AddressObject getAddressObject() throws AddressDoctorException {
        checkInitialized();
        return new AddressObject();
    }

    /**
     * @param ao address object to release
     * @throws AddressDoctorException never here
     */
    public static void releaseAddressObject(AddressObject ao) throws AddressDoctorException {
        ao.clearData();
    }

    /**
     * Processes the input address of the object into its result.
     *
     * @param ao address object
     * @throws AddressDoctorException 1502 when no country is given
     */
    public static void process(AddressObject ao) throws AddressDoctorException {
        checkInitialized();
        ao.process();
    }

    /**
     * @return the configuration XML
     * @throws AddressDoctorException when the engine is not initialised
     */
    public static String getConfigXML() throws AddressDoctorException {
        checkInitialized();
        return configXml;
    }

    /**
     * @return the default parameters XML, null when none was given
     * @throws AddressDoctorException when the engine is not initialised
     */
    public static String getParametersXML() throws AddressDoctorException {
        checkInitialized();
        return parametersXml;
    }

    private static synchronized void checkInitialized() throws AddressDoctorException {
        if (configXml == null) {
            throw new AddressDoctorException(NOT_INITIALIZED, "AddressDoctor not initialized");
        }
    }

    private static String read(String file) throws AddressDoctorException {
        if (file == null) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AddressDoctorException(NOT_INITIALIZED, "Cannot read " + file + ": " + e.getMessage());
        }
    }
}
