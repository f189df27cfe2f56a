/*
 * Stand-in for the LDAP client class of the same name that the library imports. It holds only
 * the members the library calls; the result codes are the LDAP protocol's values.
 */
package com.novell.ldap;

public class LDAPException extends Exception {

	public static final int SIZE_LIMIT_EXCEEDED = 4;
	public static final int NO_SUCH_ATTRIBUTE = 16;
	public static final int ATTRIBUTE_OR_VALUE_EXISTS = 20;
	public static final int NO_SUCH_OBJECT = 32;
	public static final int OBJECT_CLASS_VIOLATION = 65;
	public static final int NOT_ALLOWED_ON_NON_LEAF = 66;

	private final int resultCode;

	LDAPException(com.unboundid.ldap.sdk.LDAPException e) {
		super(e.getMessage(), e);
		resultCode = e.getResultCode().intValue();
	}

	public int getResultCode() {
		return resultCode;
	}
}
