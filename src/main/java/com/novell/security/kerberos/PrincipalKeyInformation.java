/*
 * Holds a principal's key details as values that are set once in the constructor and then only
 * read. There are no setters, but the two arrays are stored and returned without copying. So a
 * caller that changes a returned array changes what later getters return.
 */
package com.novell.security.kerberos;

/**
 * Key information of a principal, as Principal.getPrincipalKeyInformation reads it from the
 * principal's secret key.
 */
public class PrincipalKeyInformation {

	private int numberOfKeys;
	private int masterKeyVersion;
	private int keyVersion;
	private long lastChanged;
	private int[] keyTypes;
	private int[] saltTypes;

	/**
	 * Nothing is checked here; for example, numberOfKeys is not compared with the lengths of the
	 * arrays.
	 */
	public PrincipalKeyInformation(int numberOfKeys, int masterKeyVersion,
			int keyVersion, long lastChanged, int[] keyTypes, int[] saltTypes) {
		this.numberOfKeys = numberOfKeys;
		this.masterKeyVersion = masterKeyVersion;
		this.keyVersion = keyVersion;
		this.lastChanged = lastChanged;
		this.keyTypes = keyTypes;
		this.saltTypes = saltTypes;
	}

	public int getNumberOfKeys() {
		return numberOfKeys;
	}

	public int getMasterKeyVersion() {
		return masterKeyVersion;
	}

	public int getKeyVersion() {
		return keyVersion;
	}

	public long getLastChanged() {
		return lastChanged;
	}

	public int[] getKeyTypes() {
		return keyTypes;
	}

	public int[] getSaltTypes() {
		return saltTypes;
	}
}
