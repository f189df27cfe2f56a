package com.novell.security.kerberos;

import com.novell.ldap.LDAPConnection;

/**
 * A Kerberos KDC service object (objectClass krbKdcService). Creating it adds its FDN to the
 * krbKdcServers attribute of the realms it references.
 */
public class KdcService extends KerberosService {

	/**
	 * Constructs a <code>KdcService</code> object without reading any values from eDirectory.
	 *
	 * @param lc valid LDAP Connection object.
	 * @param FDN the Fully Distinguished Name of this KDC service
	 *
	 * @throws KerberosException if the FDN is malformed.
	 */
	public KdcService (LDAPConnection lc, String FDN)
		throws KerberosException
	{
		super (lc, FDN, KRB_OBJECT_KDC_SERVICE);
	}

	/**
	 * Constructs a <code>KdcService</code> object and reads its values when asked.
	 *
	 * @param lc valid LDAP Connection object.
	 * @param FDN the Fully Distinguished Name of this KDC service
	 * @param readValues whether the attribute values of the service object are read now.
	 *
	 * @throws KerberosException if any LDAPException occurs.
	 */
	public KdcService (LDAPConnection lc, String FDN, boolean readValues)
		throws KerberosException
	{
		super (lc, FDN, readValues, KRB_OBJECT_KDC_SERVICE);
	}
}
