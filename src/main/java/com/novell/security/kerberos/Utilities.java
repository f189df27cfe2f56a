package com.novell.security.kerberos;

import com.novell.ldap.LDAPConnection;
import com.novell.ldap.LDAPEntry;
import com.novell.ldap.LDAPException;
import com.novell.ldap.LDAPSearchResults;

import java.util.ArrayList;

/**
 *
 * This class contains list of utilities to access Kerberos Entries
 * in eDirectory.
 */

public class Utilities
	implements KerberosConstants, KerberosError
{

	public Utilities () {}

	/**
	 * Returns null rather than an empty array when no realm containers exist. Only the cn of
	 * containers directly under cn=Kerberos,cn=Security is collected.
	 */
	public static String[] getRealms (LDAPConnection ldapConn)
		throws KerberosException
	{
		String[] realms = null;
		ArrayList list = new ArrayList ();

		Debug.out ("Here");

		try {
			LDAPSearchResults searchResults = ldapConn.search (KRB_CONTAINER_FDN,
												LDAPConnection.SCOPE_ONE, "(objectclass=krbRealmContainer)",
												new String [] {"cn"}, false);
			if (!searchResults.hasMore())
				return realms;

			while (searchResults.hasMore()) {
				list.add (searchResults.next().getAttribute("cn").getStringValue());
			}

			list.trimToSize();
			Object[] objArr = list.toArray();
			realms = new String [objArr.length];
			Debug.out("Number of realms in the tree: " + realms.length);

			for (int i=0; i<objArr.length; i++) {
				realms[i] = objArr[i].toString();
				Debug.out("Realm - " + i + ": " + realms [i]);
			}

			return realms;

		} catch (LDAPException le) {
			throw new KerberosException (KRB_OBJECT_KRB_CONTAINER, KADM_OP_READ, KRB_CONTAINER_FDN, -1, le);
		}
	}

	public static void setTGSPrincipalKey (LDAPConnection ldapConn, String realmName,
										   int[] keyType)
		throws KerberosException
	{
		// The DNs are built by plain concatenation, so realmName must not contain DN special
		// characters such as ',' or '='.
		String realmFDN = "cn=" + realmName + "," + KRB_CONTAINER_FDN;

		String tgsPrincipalName = "krbtgt/" + realmName + "@" + realmName;
		String tgsPrincipalFDN = "krbPrincipalName=" + tgsPrincipalName + "," + realmFDN;

		Debug.out("Realm Name: " + realmName);
		Debug.out("Realm FDN: " + realmFDN);
		Debug.out("TGT Principal Name: " + tgsPrincipalName);
		Debug.out("TGT Principal FDN: " + tgsPrincipalFDN);

		Principal principal = new Principal(ldapConn, tgsPrincipalFDN);
		principal.setPrincipalKey(tgsPrincipalName, realmName, null, true, null, keyType,
								  null, null);
	}

	public static void setCPWPrincipalKey (LDAPConnection ldapConn, String realmName,
										   int[] keyType)
		throws KerberosException
	{
		String realmFDN = "cn=" + realmName + "," + KRB_CONTAINER_FDN;

		String cpwPrincipalName = "kadmin/changepw@" + realmName;
		String cpwPrincipalFDN = "krbPrincipalName=" + cpwPrincipalName + "," + realmFDN;

		Debug.out("Realm Name: " + realmName);
		Debug.out("Realm FDN: " + realmFDN);
		Debug.out("Change Password Principal Name: " + cpwPrincipalName);
		Debug.out("Change Password Principal FDN: " + cpwPrincipalFDN);

		Principal principal = new Principal(ldapConn, cpwPrincipalFDN);
		principal.setPrincipalKey(cpwPrincipalName, realmName, null, true, null, keyType,
								  null, null);
	}

	/** 
	 *  Returns the FDN of a Kerberos Principal belonging to the specified realm.
	 *	@param ldapConn LDAPConnection object used to find this principal FDN.
	 *	@param prnName principal name to find the corresponding FDN.
	 *	@param rlmName realm name.
	 *
	 *	@return FDN of the specified principal name in the specified realm. If not found,
	 *			   return null.
	 *
	 *	@throws KerberosException if any error occurs during search operation.
	 */
	public static String getPrincipalFDN (LDAPConnection ldapConn, String prnName,
										  String rlmName)
		throws KerberosException {

		// Variables
		String principalFDN = null;
		String principalName = null;
		String realmName = null;
		String subTree = "";
		int searchScope = -1;

		// Find realmName from principalName or vice versa
		if ((prnName == null) || prnName.equalsIgnoreCase("")) {
			principalName = null;
			realmName = null;
		} else if (prnName.indexOf('@') == -1) {

			// Principal Name does not have at the rate "@" therefore, realm name should have value.
			if ((rlmName == null) || rlmName.equalsIgnoreCase("")) {
				throw new KerberosException (KRB_OBJECT_PRINCIPAL, -1, rlmName,
											 189, null);
			} else {
				principalName = prnName + "@" + rlmName;
				realmName = rlmName;
			}
		} else {

			// Principal Name has at the rate "@"; the realm is taken from the principal name.
			principalName = prnName;
			// Everything after the first '@' is treated as the realm, so "a@b@c" yields realm
			// "b@c".
			realmName = prnName.substring((prnName.indexOf('@')+1), prnName.length());
		}

		Debug.out ("Principal Name: " + principalName);
		Debug.out ("Realm Name: " + realmName);

		// Get the subTree from realm, specify the realmFDN
		Realm realm = new Realm(ldapConn, realmName, true);
		String realmFDN = "cn=" + realmName + "," + KRB_CONTAINER_FDN;
		Debug.out ("Realm FDN: " + realmFDN);

		subTree = realm.getSubTree(false);
		Debug.out ("---Debug--- subTree: " + subTree);
		searchScope = realm.getSearchScope(false);
		Debug.out ("---Debug--- searchScope: " + searchScope);

		/* Parameters for search()
		   base 		 - subTree of the realm where this principal is located.
		   scope 		 - search scope configured for the realm.
		   filter 		 - principal name to find the FDN.
		   attributesToReturn - null. Return all attributes
		   attributesOnly - true. Returns types only without values.
		   If nothing is found there, the realm container is searched one level deep.
		*/
		String ldapFilter = "(&" + "(objectClass=krbPrincipalAux)" +
							"(krbPrincipalName=" + escapeFilterValue(principalName) + "))";

		try {
			LDAPSearchResults searchResults = ldapConn.search (subTree, searchScope, ldapFilter,
															   null, true);

			// If nothing matches under the realm's configured subtree, the search falls back to
			// one level under the realm container.
			if (!searchResults.hasMore()) {
				searchResults = ldapConn.search (realmFDN, LDAPConnection.SCOPE_ONE,
												 ldapFilter, null, true);
			}

			if (!searchResults.hasMore())
				return principalFDN;

			int count = 0;
			while (searchResults.hasMore()) {
				count++;
				LDAPEntry principalEntry = searchResults.next();
		
				principalFDN = principalEntry.getDN();
			}

			// More than one match is an error rather than a first-match pick. principalFDN then
			// holds the last DN seen but is not returned.
			if (count > 1) {
				throw new KerberosException (KRB_OBJECT_PRINCIPAL, -1, principalName,
											 204, null);
			}

			Debug.out ("Principal FDN: " + principalFDN);
			return principalFDN;
		} catch (LDAPException le) {
			throw new KerberosException (KRB_OBJECT_PRINCIPAL, -1, principalName,
										 -1, le);
		}
	}

	/**
	 * Escapes the LDAP filter special characters (RFC 4515) in a value.
	 * A null value is returned unchanged.
	 */
	private static String escapeFilterValue (String value)
	{
		if (value == null)
			return null;

		// This is a single pass, so inserted escapes are never re-escaped. For example, a*(b)
		// becomes a\2a\28b\29. Other characters, including non-ASCII ones, pass through unchanged.
		StringBuffer escaped = new StringBuffer(value.length());
		for (int i=0; i<value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '\\': escaped.append("\\5c"); break;
				case '*':  escaped.append("\\2a"); break;
				case '(':  escaped.append("\\28"); break;
				case ')':  escaped.append("\\29"); break;
				case '\0': escaped.append("\\00"); break;
				default:   escaped.append(c);
			}
		}
		return escaped.toString();
	}
}
