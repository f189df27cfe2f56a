/*
 * Stand-in for the LDAP client class of the same name that the library imports: the schema that
 * LDAPConnection.fetchSchema read, held as an UnboundID Schema.
 */
package com.novell.ldap;

import com.unboundid.ldap.sdk.schema.AttributeTypeDefinition;
import com.unboundid.ldap.sdk.schema.ObjectClassDefinition;
import com.unboundid.ldap.sdk.schema.Schema;

public class LDAPSchema {

	private final Schema schema;

	LDAPSchema(Schema schema) {
		this.schema = schema;
	}

	/** The attribute definition of that name, or null where the schema has none. */
	public LDAPAttributeSchema getAttributeSchema(String name) {
		AttributeTypeDefinition d = schema.getAttributeType(name);
		if (d == null) {
			return null;
		}
		return new LDAPAttributeSchema(d.getNames(), d.getOID(), d.getDescription(),
				d.getSyntaxOID(), d.isSingleValued(), d.getSuperiorType(), d.isObsolete(),
				d.getEqualityMatchingRule(), d.getOrderingMatchingRule(),
				d.getSubstringMatchingRule(), d.isCollective(), !d.isNoUserModification(),
				d.getUsage().ordinal());
	}

	/** The object class definition of that name, or null where the schema has none. */
	public LDAPObjectClassSchema getObjectClassSchema(String name) {
		ObjectClassDefinition d = schema.getObjectClass(name);
		if (d == null) {
			return null;
		}
		return new LDAPObjectClassSchema(d.getNames(), d.getOID(), d.getSuperiorClasses(),
				d.getDescription(), d.getRequiredAttributes(), d.getOptionalAttributes(),
				d.getObjectClassType(schema).ordinal(), d.isObsolete());
	}
}
