/*
 * Stand-in for the LDAP client class of the same name that the library imports: the part that
 * attribute and object class definitions share. A definition is an attribute whose one value is
 * its text, with the qualifiers as extensions, made each time the value is read.
 */
package com.novell.ldap;

import com.unboundid.ldap.sdk.Attribute;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LDAPSchemaElement extends LDAPAttribute {

	private final String attributeName;

	final Map<String, String[]> qualifiers = new LinkedHashMap<>();

	LDAPSchemaElement(String attributeName) {
		super((Attribute) null);
		this.attributeName = attributeName;
	}

	public void setQualifier(String name, String[] values) {
		qualifiers.put(name, values);
	}

	/** The definition's text. */
	abstract String definition();

	@Override
	Attribute toAttribute() {
		return new Attribute(attributeName, definition());
	}
}
