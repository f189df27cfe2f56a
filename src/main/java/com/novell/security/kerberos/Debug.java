package com.novell.security.kerberos;

/**
 * Debug output of the Kerberos administration classes. Nothing is printed unless debug is set.
 */
public class Debug {

	/**
	 * Set to true to print the debug lines on standard output.
	 */
	public static boolean debug = false;

	/**
	 * Prints the given line while debug is on.
	 * 
	 * @param message
	 */
	public static void out(String message) {
		if (debug) {
			System.out.println(message);
		}
	}
}
