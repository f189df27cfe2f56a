/*
 * Stand-in for the LDAP client class of the same name that the library imports. It holds only
 * the members the library calls, each handing its work on to an UnboundID LDAPConnection; every
 * failed operation throws LDAPException with the server's result code.
 */
package com.novell.ldap;

import com.unboundid.asn1.ASN1OctetString;
import com.unboundid.ldap.sdk.AddRequest;
import com.unboundid.ldap.sdk.ExtendedRequest;
import com.unboundid.ldap.sdk.ExtendedResult;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ResultCode;
import com.unboundid.ldap.sdk.SearchRequest;
import com.unboundid.ldap.sdk.SearchScope;
import com.unboundid.ldap.sdk.SimpleBindRequest;
import com.unboundid.ldap.sdk.LDAPSearchException;
import com.unboundid.ldap.sdk.schema.Schema;

public class LDAPConnection {

	public static final int LDAP_V3 = 3;

	public static final int SCOPE_BASE = 0;
	public static final int SCOPE_ONE = 1;
	public static final int SCOPE_SUB = 2;

	private final com.unboundid.ldap.sdk.LDAPConnection connection =
			new com.unboundid.ldap.sdk.LDAPConnection();

	/** Makes a connection that is not yet connected. */
	public LDAPConnection() {
	}

	public void connect(String host, int port) throws LDAPException {
		try {
			connection.connect(host, port);
		} catch (com.unboundid.ldap.sdk.LDAPException e) {
			throw new LDAPException(e);
		}
	}

	/** A simple bind; the version is always 3 here. */
	public void bind(int version, String dn, byte[] password) throws LDAPException {
		try {
			connection.bind(new SimpleBindRequest(dn, password));
		} catch (com.unboundid.ldap.sdk.LDAPException e) {
			throw new LDAPException(e);
		}
	}

	/**
	 * JLDAP's disconnect declares LDAPException; this stub's throws none, so callers here need not
	 * catch it.
	 */
	public void disconnect() {
		connection.close();
	}

	public LDAPEntry read(String dn) throws LDAPException {
		return read(dn, null);
	}

	public LDAPEntry read(String dn, String[] attrs) throws LDAPException {
		return search(dn, SCOPE_BASE, "(objectClass=*)", attrs, false).next();
	}

	public LDAPSearchResults search(String base, int scope, String filter, String[] attrs,
			boolean typesOnly) throws LDAPException {
		try {
			SearchRequest request = new SearchRequest(base, SearchScope.valueOf(scope), filter, attrs);
			request.setTypesOnly(typesOnly);
			return new LDAPSearchResults(connection.search(request).getSearchEntries(), null);
		} catch (LDAPSearchException e) {
			if (e.getResultCode() != ResultCode.SIZE_LIMIT_EXCEEDED) {
				throw new LDAPException(e);
			}
			return new LDAPSearchResults(e.getSearchEntries(), new LDAPException(e));
		} catch (com.unboundid.ldap.sdk.LDAPException e) {
			throw new LDAPException(e);
		}
	}

	public void add(LDAPEntry entry) throws LDAPException {
		try {
			connection.add(new AddRequest(entry.entry));
		} catch (com.unboundid.ldap.sdk.LDAPException e) {
			throw new LDAPException(e);
		}
	}

	public void delete(String dn) throws LDAPException {
		try {
			connection.delete(dn);
		} catch (com.unboundid.ldap.sdk.LDAPException e) {
			throw new LDAPException(e);
		}
	}

	public void modify(String dn, LDAPModification modification) throws LDAPException {
		modify(dn, new LDAPModification[] { modification });
	}

	/** An empty array changes nothing; the entry must still exist. */
	public void modify(String dn, LDAPModification[] modifications) throws LDAPException {
		if (modifications.length == 0) {
			read(dn, new String[] { "1.1" });
			return;
		}
		Modification[] mods = new Modification[modifications.length];
		for (int i = 0; i < mods.length; i++) {
			mods[i] = modifications[i].toModification();
		}
		try {
			connection.modify(dn, mods);
		} catch (com.unboundid.ldap.sdk.LDAPException e) {
			throw new LDAPException(e);
		}
	}

	/** Sends the request and builds the response class registered for the response OID. */
	public LDAPExtendedResponse extendedOperation(LDAPExtendedOperation op)
			throws LDAPException, ReflectiveOperationException {
		// Unlike JLDAP, whose extendedOperation declares only LDAPException, this stub also throws
		// ReflectiveOperationException when the response class registered for the response OID
		// cannot be built through its (String, byte[]) constructor.
		try {
			ExtendedResult result = connection.processExtendedOperation(
					new ExtendedRequest(op.oid, new ASN1OctetString(op.value)));
			if (result.getResultCode() != ResultCode.SUCCESS) {
				throw new com.unboundid.ldap.sdk.LDAPException(result);
			}
			ASN1OctetString value = result.getValue();
			return LDAPExtendedResponse.create(result.getOID(),
					(value == null) ? null : value.getValue());
		} catch (com.unboundid.ldap.sdk.LDAPException e) {
			throw new LDAPException(e);
		}
	}

	public String getSchemaDN() throws LDAPException {
		try {
			return connection.getRootDSE().getSubschemaSubentryDN();
		} catch (com.unboundid.ldap.sdk.LDAPException e) {
			throw new LDAPException(e);
		}
	}

	public LDAPSchema fetchSchema(String dn) throws LDAPException {
		LDAPEntry entry = read(dn, new String[] { "attributeTypes", "objectClasses" });
		return new LDAPSchema(new Schema(entry.entry));
	}
}
