/*
 * Stand-in for the LDAP client class of the same name that the library imports: an attribute
 * type definition, whose text UnboundID's AttributeTypeDefinition writes.
 */
package com.novell.ldap;

import com.unboundid.ldap.sdk.schema.AttributeTypeDefinition;
import com.unboundid.ldap.sdk.schema.AttributeUsage;

public class LDAPAttributeSchema extends LDAPSchemaElement {

	/** Usage values, in the order of UnboundID's AttributeUsage. */
	public static final int USER_APPLICATIONS = 0;

	private final String[] names;
	private final String oid;
	private final String description;
	private final String syntax;
	private final boolean single;
	private final String superior;
	private final boolean obsolete;
	private final String equality;
	private final String ordering;
	private final String substring;
	private final boolean collective;
	private final boolean userMod;
	private final int usage;

	public LDAPAttributeSchema(String[] names, String oid, String description, String syntax,
			boolean single, String superior, boolean obsolete, String equality, String ordering,
			String substring, boolean collective, boolean userMod, int usage) {
		super("attributeTypes");
		this.names = names;
		this.oid = oid;
		this.description = description;
		this.syntax = syntax;
		this.single = single;
		this.superior = superior;
		this.obsolete = obsolete;
		this.equality = equality;
		this.ordering = ordering;
		this.substring = substring;
		this.collective = collective;
		this.userMod = userMod;
		this.usage = usage;
	}

	@Override
	String definition() {
		return new AttributeTypeDefinition(oid, names, description, obsolete, superior, equality,
				ordering, substring, syntax, single, collective, !userMod,
				AttributeUsage.values()[usage], qualifiers).toString();
	}
}
