/*
 * Stand-in for the LDAP client class of the same name that the library imports. A request class
 * registers the response class for its response OID; LDAPConnection.extendedOperation then
 * builds that class through its public (String oid, byte[] value) constructor.
 */
package com.novell.ldap;

import java.util.Hashtable;

public class LDAPExtendedResponse {

	private static final Hashtable<String, Class<?>> registered = new Hashtable<>();

	private final byte[] value;

	public LDAPExtendedResponse(String oid, byte[] value) {
		this.value = value;
	}

	public static void register(String oid, Class<?> responseClass) {
		registered.put(oid, responseClass);
	}

	static LDAPExtendedResponse create(String oid, byte[] value) throws ReflectiveOperationException {
		Class<?> responseClass = (oid == null) ? null : registered.get(oid);
		if (responseClass == null) {
			return new LDAPExtendedResponse(oid, value);
		}
		return (LDAPExtendedResponse) responseClass.getConstructor(String.class, byte[].class)
				.newInstance(oid, value);
	}

	public byte[] getValue() {
		return value;
	}
}
