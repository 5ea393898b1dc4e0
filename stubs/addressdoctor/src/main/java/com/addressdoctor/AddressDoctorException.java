/*
 * Stand-in for the AddressDoctor library's exception (com.addressdoctor.AddressDoctorException), which no
 * registry serves. Carries the engine's error number (1502: no country found).
 */
package com.addressdoctor;

/**
 * Error of the address engine, with its number.
 */
public class AddressDoctorException extends Exception {
    private static final long serialVersionUID = 1L;

    private final int number;

    /**
     * @param pNumber error number
     * @param message error text
     */
    public AddressDoctorException(int pNumber, String message) {
        super(message);
        this.number = pNumber;
    }

    /**
     * @return the error number
     */
    public int getNumber() {
        return number;
    }
}
