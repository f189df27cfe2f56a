/*
 * Decodes the server's answer to the set-password extended request. The error code is read once in
 * the constructor and then returned by the getter.
 */
package com.novell.security.kerberos.ldapextension;

import com.novell.ldap.LDAPExtendedResponse;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Response to a SetPrincipalPasswordRequest: the error code the server answers, 0 for success.
 */
public class SetPrincipalPasswordResponse extends LDAPExtendedResponse {

	/**
	 * SetPrincipalPasswordRequest registers this class under this OID when it loads.
	 */
	public static final String OID = "2.16.840.1.113719.1.301.7.4";

	private int errorCode;

	public SetPrincipalPasswordResponse(String oid, byte[] value) throws IOException {
		super(oid, value);
		// The first four bytes are read as a big-endian int, and any later bytes are ignored. A
		// value shorter than four bytes throws EOFException.
		errorCode = new DataInputStream(new ByteArrayInputStream(value)).readInt();
	}

	public int getErrorCode() {
		return errorCode;
	}
}
