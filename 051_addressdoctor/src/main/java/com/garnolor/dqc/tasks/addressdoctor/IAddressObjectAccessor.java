/*
 * Strategy objects that turn an element name into a concrete family of AddressObject calls. Each
 * constant implements get, which reads from the result at resultIndex, and set, which writes to
 * the input address. Callers always pass every argument and each strategy ignores those it does
 * not need. AddressElementName picks one strategy per constant, and the parameter, enrichment and
 * result-number strategies make set do nothing.
 */
package com.garnolor.dqc.tasks.addressdoctor;

import com.addressdoctor.AddressDoctorException;
import com.addressdoctor.AddressObject;

public interface IAddressObjectAccessor {

    /**
     * Reads and writes the address as one whole value; adName, item and enrName are ignored.
     */
    IAddressObjectAccessor AOA_COMPLETE = new IAddressObjectAccessor() {
        @Override
        public String get(AddressObject ao, int resultIndex, String adName, int item, String enrName) throws AddressDoctorException {
            return ao.getResultAddressComplete(resultIndex);
        }

        @Override
        public void set(AddressObject ao, String name, int item, String value) throws AddressDoctorException {
            ao.setInputAddressComplete(value);
        }
    };

    IAddressObjectAccessor AOA_ELEMENT = new IAddressObjectAccessor() {
        @Override
        public String get(AddressObject ao, int resultIndex, String adName, int item, String enrName) throws AddressDoctorException {
            // Compares with <=, so an item equal to the count is still read. With a count of 2,
            // items 1 and 2 are fetched and item 3 returns null without calling
            // getResultAddressElement.
            if (item<=ao.getResultAddressElementItemCount(resultIndex, adName)) {
                return ao.getResultAddressElement(resultIndex, adName, item, enrName);
            }
            return null;
        }

        @Override
        public void set(AddressObject ao, String name, int item, String value) throws AddressDoctorException {
            // Passes null in the position where get passes the enrichment name.
            ao.setInputAddressElement(name, item, null, value);
        }
    };

    IAddressObjectAccessor AOA_LINE = new IAddressObjectAccessor() {
        @Override
        public String get(AddressObject ao, int resultIndex, String adName, int item, String enrName) throws AddressDoctorException {
            // Same bound as for elements, using the line count for this line name.
            if (item<=ao.getResultAddressLineCount(resultIndex, adName)) {
                return ao.getResultAddressLine(resultIndex, adName, item);
            }
            return null;
        }

        @Override
        public void set(AddressObject ao, String name, int item, String value) throws AddressDoctorException {
            ao.setInputAddressLine(name, item, value);
        }
    };

    IAddressObjectAccessor AOA_ENR_ELEMENT = new IAddressObjectAccessor() {
        @Override
        public String get(AddressObject ao, int resultIndex, String adName, int item, String enrName) throws AddressDoctorException {
            // Checks the enrichment by enrName before reading, and returns null if it is absent.
            // Note the argument order: enrichment name first, field name second.
            if (ao.getResultEnrichmentElementExists(resultIndex, enrName)) {
                return ao.getResultEnrichmentElement(resultIndex, enrName, adName);
            }
            return null;
        }

        @Override
        public void set(AddressObject ao, String name, int item, String value) throws AddressDoctorException {
        }
    };

    IAddressObjectAccessor AOA_RESNUM = new IAddressObjectAccessor() {
        @Override
        public String get(AddressObject ao, int resultIndex, String adName, int item, String enrName) throws AddressDoctorException {
            // Never touches the AddressObject; result index 2 yields "2".
            return String.valueOf(resultIndex);
        }

        @Override
        public void set(AddressObject ao, String name, int item, String value) throws AddressDoctorException {
        }
    };

    IAddressObjectAccessor AOA_PARAM = new IAddressObjectAccessor() {
        @Override
        public String get(AddressObject ao, int resultIndex, String adName, int item, String enrName) throws AddressDoctorException {
            // Fetches a per-result data parameter by name; item and enrName are ignored.
            return ao.getResultDataParameter(resultIndex, adName);
        }

        @Override
        public void set(AddressObject ao, String name, int item, String value) throws AddressDoctorException {
        }
    };

    IAddressObjectAccessor AOA_ENR_PARAM = new IAddressObjectAccessor() {
        @Override
        public String get(AddressObject ao, int resultIndex, String adName, int item, String enrName) throws AddressDoctorException {
            // Same as AOA_PARAM but reads the enrichment's data parameter.
            return ao.getResultEnrichmentDataParameter(resultIndex, adName);
        }

        @Override
        public void set(AddressObject ao, String name, int item, String value) throws AddressDoctorException {
        }
    };

    /**
     * The contract each strategy above implements; which arguments matter depends on the strategy.
     */
    String get(AddressObject ao, int resultIndex, String adName, int item, String enrName) throws AddressDoctorException;
    void set(AddressObject ao, String name, int item, String value) throws AddressDoctorException;

}
