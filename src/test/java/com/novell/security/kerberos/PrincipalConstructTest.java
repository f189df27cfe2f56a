/*
 * Checks that building a Principal on an unconnected LDAPConnection with the FDN "malformed" ends
 * in KerberosException rather than another exception type.
 */
package com.novell.security.kerberos;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.novell.ldap.LDAPConnection;
import org.junit.jupiter.api.Test;

class PrincipalConstructTest {

	@Test
	void malformedFdnEndsInKerberosException() {
		assertThrows(KerberosException.class, () -> new Principal(new LDAPConnection(), "malformed"));
	}
}
