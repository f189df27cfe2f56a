/*
 * Stand-in for the LDAP client class of the same name that the library imports: an object class
 * definition, whose text UnboundID's ObjectClassDefinition writes.
 */
package com.novell.ldap;

import com.unboundid.ldap.sdk.schema.ObjectClassDefinition;
import com.unboundid.ldap.sdk.schema.ObjectClassType;

public class LDAPObjectClassSchema extends LDAPSchemaElement {

	/** Class types, in the order of UnboundID's ObjectClassType. */
	public static final int ABSTRACT = 0;
	public static final int STRUCTURAL = 1;
	public static final int AUXILIARY = 2;

	private final String[] names;
	private final String oid;
	private final String[] superiors;
	private final String description;
	private final String[] required;
	private final String[] optional;
	private final int type;
	private final boolean obsolete;

	public LDAPObjectClassSchema(String[] names, String oid, String[] superiors,
			String description, String[] required, String[] optional, int type,
			boolean obsolete) {
		super("objectClasses");
		this.names = names;
		this.oid = oid;
		this.superiors = superiors;
		this.description = description;
		this.required = required;
		this.optional = optional;
		this.type = type;
		this.obsolete = obsolete;
	}

	@Override
	String definition() {
		return new ObjectClassDefinition(oid, names, description, obsolete, superiors,
				ObjectClassType.values()[type], required, optional, qualifiers).toString();
	}
}
