package com.novell.security.kerberos;

import com.novell.ldap.LDAPAttribute;
import com.novell.ldap.LDAPConnection;
import com.novell.ldap.LDAPEntry;
import com.novell.ldap.LDAPException;

/**
 * Reads the values of a realm container, "cn=<realm>,cn=Kerberos,cn=Security". The values are
 * cached; an attribute the realm lacks gives null, or -1 for a number.
 */
public class Realm implements KerberosConstants {

	private LDAPConnection ldapConn;

	/**
	 * Fully distinguished name of the realm container.
	 */
	private String mFDN;

	private String subTree = null;
	private int searchScope = -1;
	private int[] supportedEncTypes = null;
	private int[] supportedSaltTypes = null;
	private int defaultEncType = -1;
	private int defaultSaltType = -1;

	/**
	 * Set to true only after a complete successful read. While it is false, every getter re-reads
	 * the entry.
	 */
	private boolean isCacheValid = false;

	/**
	 * Constructs a Realm for the realm container of the given name.
	 * 
	 * @param lc
	 *            Authenticated LDAP connection
	 * @param realmName
	 *            name of the realm
	 * @param readValues
	 *            If true, the realm container is read at once, so a missing realm makes the
	 *            constructor throw.
	 * @throws KerberosException
	 */
	public Realm(LDAPConnection lc, String realmName, boolean readValues)
			throws KerberosException {
		ldapConn = lc;
		mFDN = "cn=" + realmName + "," + KRB_CONTAINER_FDN;

		if (readValues) {
			readRealmValues();
		}
	}

	/**
	 * Reads all the values of the realm container from the directory.
	 * 
	 * @throws KerberosException
	 */
	private void readRealmValues() throws KerberosException {
		Debug.out("Entering Realm.readRealmValues()...");

		try {
			LDAPEntry realmEntry = ldapConn.read(mFDN);
			LDAPAttribute attr;

			subTree = ((attr = realmEntry.getAttribute("krbSubTree")) != null) ? attr
					.getStringValue() : null;
			searchScope = toInt(realmEntry.getAttribute("krbSearchScope"));
			supportedEncTypes = toIntArray(realmEntry.getAttribute("krbSupportedEncTypes"));
			supportedSaltTypes = toIntArray(realmEntry.getAttribute("krbSupportedSaltTypes"));
			defaultEncType = toInt(realmEntry.getAttribute("krbDefaultEncType"));
			defaultSaltType = toInt(realmEntry.getAttribute("krbDefaultSaltType"));

			isCacheValid = true;
		} catch (LDAPException le) {
			throw new KerberosException(KRB_OBJECT_REALM_CONTAINER, KADM_OP_READ,
					mFDN, -1, le);
		}

		Debug.out("Exiting Realm.readRealmValues()...");
	}

	private static int toInt(LDAPAttribute attr) {
		return (attr == null) ? -1 : Integer.parseInt(attr.getStringValue());
	}

	private static int[] toIntArray(LDAPAttribute attr) {
		if (attr == null) {
			return null;
		}
		String[] values = attr.getStringValueArray();
		int[] result = new int[values.length];
		for (int i = 0; i < values.length; i++) {
			result[i] = Integer.parseInt(values[i]);
		}
		return result;
	}

	/**
	 * Re-reads the realm when the cache is not valid or not accepted.
	 */
	private void refresh(boolean isCacheOK) throws KerberosException {
		if (!isCacheValid || !isCacheOK) {
			readRealmValues();
		}
	}

	/**
	 * Returns the DN of the subtree that holds the principals of this realm.
	 * 
	 * @param isCacheOK
	 *            If true, the cached value is returned when the cache is valid. If false, the
	 *            realm is read from the directory.
	 */
	public String getSubTree(boolean isCacheOK) throws KerberosException {
		refresh(isCacheOK);
		return subTree;
	}

	/**
	 * Returns the scope for searching the principals under the subtree.
	 */
	public int getSearchScope(boolean isCacheOK) throws KerberosException {
		refresh(isCacheOK);
		return searchScope;
	}

	/**
	 * Returns the encryption types the realm supports.
	 */
	public int[] getSupportedEncTypes(boolean isCacheOK) throws KerberosException {
		refresh(isCacheOK);
		return supportedEncTypes;
	}

	/**
	 * Returns the salt types the realm supports.
	 */
	public int[] getSupportedSaltTypes(boolean isCacheOK) throws KerberosException {
		refresh(isCacheOK);
		return supportedSaltTypes;
	}

	/**
	 * Returns the default encryption type of the realm.
	 */
	public int getDefaultEncType(boolean isCacheOK) throws KerberosException {
		refresh(isCacheOK);
		return defaultEncType;
	}

	/**
	 * Returns the default salt type of the realm.
	 */
	public int getDefaultSaltType(boolean isCacheOK) throws KerberosException {
		refresh(isCacheOK);
		return defaultSaltType;
	}
}
