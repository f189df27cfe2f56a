package com.novell.security.kerberos;

import com.novell.ldap.LDAPConnection;

/**
 * A Kerberos password service object (objectClass krbPwdService). Creating it adds its FDN to the
 * krbPwdServers attribute of the realms it references.
 */
public class PwdService extends KerberosService {

	/**
	 * Constructs a <code>PwdService</code> object without reading any values from eDirectory.
	 *
	 * @param lc valid LDAP Connection object.
	 * @param FDN the Fully Distinguished Name of this password service
	 *
	 * @throws KerberosException if the FDN is malformed.
	 */
	public PwdService (LDAPConnection lc, String FDN)
		throws KerberosException
	{
		super (lc, FDN, KRB_OBJECT_PWD_SERVICE);
	}

	/**
	 * Constructs a <code>PwdService</code> object and reads its values when asked.
	 *
	 * @param lc valid LDAP Connection object.
	 * @param FDN the Fully Distinguished Name of this password service
	 * @param readValues whether the attribute values of the service object are read now.
	 *
	 * @throws KerberosException if any LDAPException occurs.
	 */
	public PwdService (LDAPConnection lc, String FDN, boolean readValues)
		throws KerberosException
	{
		super (lc, FDN, readValues, KRB_OBJECT_PWD_SERVICE);
	}
}
