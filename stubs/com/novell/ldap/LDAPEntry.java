/*
 * Stand-in for the LDAP client class of the same name that the library imports. It holds only
 * the members the library calls and keeps the entry as an UnboundID Entry.
 */
package com.novell.ldap;

import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.Entry;

public class LDAPEntry {

	final Entry entry;

	LDAPEntry(Entry entry) {
		this.entry = entry;
	}

	public LDAPEntry(String dn, LDAPAttributeSet attributeSet) {
		this(new Entry(dn, attributeSet.attributes));
	}

	public String getDN() {
		return entry.getDN();
	}

	/** The attribute of that name, ignoring case, or null where the entry has none. */
	public LDAPAttribute getAttribute(String name) {
		Attribute attribute = entry.getAttribute(name);
		return (attribute == null) ? null : new LDAPAttribute(attribute);
	}
}
