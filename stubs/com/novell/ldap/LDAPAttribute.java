/*
 * Stand-in for the LDAP client class of the same name that the library imports. It holds only
 * the members the library calls and keeps its values in an UnboundID Attribute.
 */
package com.novell.ldap;

import com.unboundid.ldap.sdk.Attribute;

public class LDAPAttribute {

	private Attribute attribute;

	LDAPAttribute(Attribute attribute) {
		this.attribute = attribute;
	}

	public LDAPAttribute(String name, String value) {
		this(new Attribute(name, value));
	}

	public LDAPAttribute(String name, String[] values) {
		this(new Attribute(name, values));
	}

	public LDAPAttribute(String name, byte[] value) {
		this(new Attribute(name, value));
	}

	/** The UnboundID form of this attribute, as it is sent to the server. */
	Attribute toAttribute() {
		return attribute;
	}

	public String getStringValue() {
		return toAttribute().getValue();
	}

	public String[] getStringValueArray() {
		return toAttribute().getValues();
	}

	public byte[][] getByteValueArray() {
		return toAttribute().getValueByteArrays();
	}

	public void addValue(String value) {
		attribute = Attribute.mergeAttributes(attribute, new Attribute(attribute.getName(), value));
	}
}
