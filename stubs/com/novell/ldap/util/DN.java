/*
 * Stand-in for the LDAP client class of the same name that the library imports: a parsed
 * distinguished name, handed on to UnboundID's DN.
 */
package com.novell.ldap.util;

import com.unboundid.ldap.sdk.LDAPException;

public class DN {

	private final com.unboundid.ldap.sdk.DN dn;

	/** @throws IllegalArgumentException for a malformed name */
	public DN(String name) {
		try {
			dn = new com.unboundid.ldap.sdk.DN(name);
		} catch (LDAPException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	private DN(com.unboundid.ldap.sdk.DN dn) {
		this.dn = dn;
	}

	/** The parent DN, or null where there is none. */
	public DN getParent() {
		com.unboundid.ldap.sdk.DN parent = dn.getParent();
		return (parent == null) ? null : new DN(parent);
	}

	public String toString() {
		return dn.toString();
	}
}
