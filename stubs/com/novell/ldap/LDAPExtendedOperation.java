/*
 * Stand-in for the LDAP client class of the same name that the library imports: an extended
 * request's OID and value, which LDAPConnection.extendedOperation sends.
 */
package com.novell.ldap;

public class LDAPExtendedOperation {

	final String oid;
	final byte[] value;

	public LDAPExtendedOperation(String oid, byte[] value) {
		this.oid = oid;
		this.value = value;
	}
}
