/*
 * Holds the shared AddressDoctor engine state for a process context, created through CREATOR and
 * found by ID. startUse initializes the engine for an etalon folder, first tearing down any other
 * folder's engine, and counts users; stopUse counts down and deinitializes at zero. AddressObjects
 * handed out by getAddressObject are tracked, so deinitialize can release any that are still held.
 * All public methods synchronize on the instance, so the count, the current folder and the object
 * list change together.
 */
package com.garnolor.dqc.tasks.addressdoctor;

import com.addressdoctor.AddressDoctor;
import com.addressdoctor.AddressDoctorException;
import com.addressdoctor.AddressObject;
import com.garnolor.dqc.commons.shareddata.ISharedDataCreator;
import com.garnolor.dqc.model.internal.modelimpl.ProcessContextKey;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xml.sax.SAXException;

public class AddressDoctorSingleton implements ISharedDataCreator.ISharedDataCreatorObject {
    public static final String AD_CONFIG_FILE = "SetConfig.xml";
    public static final String AO_CONFIG_FILE = "Parameters.xml";

    public static final ISharedDataCreator CREATOR = new AddressDoctorSingletonCreator();
    private static final ProcessContextKey ID = new ProcessContextKey(AddressDoctorSingleton.class, "SINGLETON");

    /**
     * Objects obtained and not yet released; deinitialize releases all of them.
     */
    private final Collection<AddressObject> aos = new ArrayList<>();
    /**
     * Null means not initialized; getAddressObject and releaseAddressObject throw until startUse
     * succeeds.
     */
    private File currentEtalon = null;
    private int useCount = 0;

    public synchronized void startUse(File etalon) throws AddressDoctorException, SAXException, IOException {
        // For the same folder only the count grows. For a different folder the old engine is torn
        // down first, which also resets useCount to 0 and releases the tracked objects.
        if ((currentEtalon == null) || !currentEtalon.equals(etalon)) {
            if (currentEtalon != null) {
                deinitialize();
            }

            // DataBase paths in SetConfig.xml are resolved against the etalon folder before
            // initialize is called.
            String configXml = AddressDoctorUtil.loadAndAdjustConfig(new File(etalon, AD_CONFIG_FILE));
            File paramFile = new File(etalon, AO_CONFIG_FILE);
            // When Parameters.xml exists in the folder its path is passed; otherwise inline
            // parameters set UTF-16 for input, result and XML writing.
            if (paramFile.exists()) {
                AddressDoctor.initialize(configXml, null, null, paramFile.getAbsolutePath());
            } else {
                AddressDoctor.initialize(configXml, null, "<?xml version='1.0' encoding='iso-8859-1' ?>" +
                        "<Parameters WriteXMLEncoding='UTF-16'>" +
                        "<Input Encoding='UTF-16'/>" +
                        "<Result Encoding='UTF-16'/>" +
                        "</Parameters>", null);
            }
            // Set only after initialize returns, so a failed initialize leaves the singleton
            // uninitialized.
            currentEtalon = etalon;
        }
        useCount++;
    }

    /**
     * Does nothing while uninitialized. Example: after two startUse calls on one folder, the
     * second stopUse deinitializes.
     */
    public synchronized void stopUse() throws AddressDoctorException {
        if (currentEtalon != null) {
            useCount--;
            if (useCount <= 0) {
                deinitialize();
            }
        }
    }

    public synchronized AddressObject getAddressObject() throws AddressDoctorException {
        if (currentEtalon == null) {
            throw new IllegalStateException("Address Doctor not initialized");
        }
        AddressObject ao = AddressDoctor.getAddressObject();
        aos.add(ao);
        return ao;
    }

    public synchronized void releaseAddressObject(AddressObject ao) throws AddressDoctorException {
        if (currentEtalon == null) {
            throw new IllegalStateException("Address Doctor not initialized");
        }
        AddressDoctor.releaseAddressObject(ao);
        aos.remove(ao);
    }

    /**
     * Returns early when uninitialized, so both stopUse and the creator's dispose can call it.
     */
    private void deinitialize() throws AddressDoctorException {
        if (currentEtalon == null) {
            return;
        }
        for (Iterator<AddressObject> i = aos.iterator(); i.hasNext(); ) {
            AddressObject ao = i.next();
            AddressDoctor.releaseAddressObject(ao);
        }
        aos.clear();
        AddressDoctor.deinitialize();
        useCount = 0;
        currentEtalon = null;
    }

    @Override
    public Object getData() {
        return this;
    }

    private static class AddressDoctorSingletonCreator implements ISharedDataCreator {
        private final Map<String, Object> parameters = new HashMap<>();

        @Override
        public ISharedDataCreatorObject createData() throws Exception {
            return new AddressDoctorSingleton();
        }

        /**
         * Tears the engine down no matter what the use count is.
         */
        @Override
        public void dispose(ISharedDataCreatorObject data) throws Exception {
            ((AddressDoctorSingleton) data.getData()).deinitialize();
        }

        @Override
        public Object getId() {
            return ID;
        }

        @Override
        public Map getParameters() {
            return parameters;
        }
    }
}
