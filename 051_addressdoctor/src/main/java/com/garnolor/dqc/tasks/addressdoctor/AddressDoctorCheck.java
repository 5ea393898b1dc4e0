/*
 * Probes whether the AddressDoctor library loads, returning null on success and an error message
 * on failure.
 */
package com.garnolor.dqc.tasks.addressdoctor;

public class AddressDoctorCheck {

	public static String checkADAvailable() {
		try {
			// Class.forName also initialises the class, so failures during its static setup reach
			// the catch blocks below.
			Class.forName("com.addressdoctor.AddressDoctor");
			return null;
		}
		catch (ClassNotFoundException e) {
			return "AddressDoctor java library probably not in class path";
		}
		catch (UnsatisfiedLinkError e) {
			return "AddressDoctor system library not found or invalid (" + e.getMessage() + ")";
		}
		catch (Throwable e) {
			return e.getMessage();
		}
	}

}
