package com.novell.security.kerberos;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.novell.ldap.LDAPConnection;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import directory.DirectoryStandIn;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.function.Executable;

/**
 * Starts the directory stand-in on a free port for each test, with the library's connection and
 * a plain UnboundID connection (for what an administrator would have set up), both bound as the
 * admin.
 */
abstract class DirectoryTest {

	InMemoryDirectoryServer server;
	LDAPConnection lc;
	com.unboundid.ldap.sdk.LDAPConnection plain;

	@BeforeEach
	void startDirectory() throws Exception {
		server = DirectoryStandIn.start(0);
		lc = new LDAPConnection();
		lc.connect("127.0.0.1", server.getListenPort());
		lc.bind(LDAPConnection.LDAP_V3, "cn=admin", "secret".getBytes());
		plain = new com.unboundid.ldap.sdk.LDAPConnection("127.0.0.1", server.getListenPort(),
				"cn=admin", "secret");
	}

	@AfterEach
	void stopDirectory() {
		lc.disconnect();
		plain.close();
		server.shutDown(true);
	}

	/** Extends the schema and creates the Kerberos container through the library. */
	void kerberosReady() throws Exception {
		KerberosSchema.extendSchema(lc, false);
		assertTrue(KerberosSchema.createContainer(lc));
	}

	/** Adds a realm container with plain LDAP; extra lines add attributes. */
	void addRealm(String name, String... attributes) throws Exception {
		String[] lines = new String[attributes.length + 3];
		lines[0] = "dn: cn=" + name + ",cn=Kerberos,cn=Security";
		lines[1] = "objectClass: krbRealmContainer";
		lines[2] = "cn: " + name;
		System.arraycopy(attributes, 0, lines, 3, attributes.length);
		plain.add(lines);
	}

	/** Asserts that the call fails with a KerberosException carrying kadmMessage[code]. */
	static void assertFailsWith(int code, Executable call) {
		KerberosException e = assertThrows(KerberosException.class, call);
		assertTrue(e.getMessage().endsWith(": " + KerberosError.kadmMessage[code]), e.getMessage());
	}
}
