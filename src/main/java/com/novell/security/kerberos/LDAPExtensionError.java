package com.novell.security.kerberos;

import java.util.Hashtable;

/**
 * Maps the error codes that the key-setting extended operations answer, as decimal strings, to
 * their index in kadmMessage.
 */
public class LDAPExtensionError {

	public static Hashtable ldapxErrors = new Hashtable();

	static {
		// no entry at the FDN, or it lacks krbPrincipalAux or the principal name
		ldapxErrors.put("1", Integer.valueOf(1));
		// no key can be made for an encryption type
		ldapxErrors.put("2", Integer.valueOf(108));
		// a salt type outside 0 to 4
		ldapxErrors.put("3", Integer.valueOf(109));
		// fewer salt types or salts than key types
		ldapxErrors.put("4", Integer.valueOf(190));
	}
}
