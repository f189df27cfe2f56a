/*
 * Stand-in for the LDAP client class of the same name that the library imports. It holds only
 * the members the library calls; the operation codes are the LDAP protocol's values.
 */
package com.novell.ldap;

import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

public class LDAPModification {

	public static final int ADD = 0;
	public static final int DELETE = 1;
	public static final int REPLACE = 2;

	private final int op;
	private final LDAPAttribute attribute;

	public LDAPModification(int op, LDAPAttribute attribute) {
		this.op = op;
		this.attribute = attribute;
	}

	Modification toModification() {
		Attribute a = attribute.toAttribute();
		return new Modification(ModificationType.valueOf(op), a.getName(), a.getValueByteArrays());
	}
}
