/*
 * Stand-in for the LDAP client class of the same name that the library imports. It holds only
 * the members the library calls.
 */
package com.novell.ldap;

import com.unboundid.ldap.sdk.Attribute;

import java.util.ArrayList;
import java.util.List;

public class LDAPAttributeSet {

	final List<Attribute> attributes = new ArrayList<>();

	public boolean add(LDAPAttribute attribute) {
		return attributes.add(attribute.toAttribute());
	}
}
