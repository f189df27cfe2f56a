/*
 * Tests KDC and password service objects against two realm containers made before each test. The
 * services are created from a table or from arguments, then read back, modified, given an LDAP
 * password and deleted. The tests also check the back-links each service writes into krbKdcServers
 * or krbPwdServers of the realms it references. A failed realm update either undoes the service or
 * leaves the realm's server list as it was.
 */
package com.novell.security.kerberos;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.novell.ldap.LDAPConnection;
import com.novell.ldap.LDAPEntry;
import com.novell.ldap.LDAPException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class KerberosServiceTest extends DirectoryTest {

	static final String R1 = "cn=R1,cn=Kerberos,cn=Security";
	static final String R2 = "cn=R2,cn=Kerberos,cn=Security";
	static final String KDC = "cn=kdc,o=Example";
	static final String PWD = "cn=pwd,o=Example";

	@BeforeEach
	void realms() throws Exception {
		kerberosReady();
		addRealm("R1");
		addRealm("R2");
	}

	@Test
	void kdcServiceCreatedFromATableReadsBack() throws Exception {
		Hashtable attributes = new Hashtable();
		// Multivalued attributes are given as ArrayList and single ones as String; for example,
		// krbServiceFlags "33" reads back as the int 33.
		attributes.put("krbHostServer", new ArrayList(List.of("kdc.example.com#88")));
		attributes.put("krbServiceFlags", "33");
		attributes.put("krbLogFile", "/var/log/kdc.log");
		attributes.put("krbReplayCacheFile", "/var/cache/kdc.rc");
		attributes.put("krbRealmReferences", new ArrayList(List.of(R1)));
		attributes.put("userPassword", "kdcSecret");
		new KdcService(lc, KDC).create(attributes);

		KdcService kdc = new KdcService(lc, KDC, true);
		assertArrayEquals(new String[] { "kdc.example.com#88" }, kdc.getHostServer(true));
		assertEquals(33, kdc.getServiceFlags(true));
		assertEquals("/var/log/kdc.log", kdc.getLogFile(true));
		assertEquals("/var/cache/kdc.rc", kdc.getReplayCacheFile(true));
		assertArrayEquals(new String[] { R1 }, kdc.getRealmReferences(true));
		// A KDC service is added to krbKdcServers of its realm only, and krbPwdServers stays
		// absent.
		assertArrayEquals(new String[] { KDC }, plain.getEntry(R1).getAttributeValues("krbKdcServers"));
		assertNull(plain.getEntry(R1).getAttributeValues("krbPwdServers"));
	}

	@Test
	void pwdServiceCreateModifyPasswordAndDelete() throws Exception {
		PwdService pwd = new PwdService(lc, PWD);
		// Created with service flags 1 and no log file, which read back as 1 and null.
		pwd.create(new String[] { "pwd.example.com" }, 1, null, null, new String[] { R1 }, null);
		assertEquals(1, pwd.getServiceFlags(true));
		assertNull(pwd.getLogFile(true));

		pwd.modify(null, KerberosStandardValues.KRB_SERVICE_USE_TCP, "/var/log/pwd.log", null,
				new String[] { R1, R2 });
		// The flags are replaced, not combined: 1 becomes 0x20, the value of KRB_SERVICE_USE_TCP,
		// and not 0x21.
		assertEquals(0x20, pwd.getServiceFlags(true));
		assertEquals("/var/log/pwd.log", pwd.getLogFile(true));
		assertArrayEquals(new String[] { R1, R2 }, pwd.getRealmReferences(true));
		// Adding R2 to the realm references puts PWD into R2's krbPwdServers.
		assertArrayEquals(new String[] { PWD }, plain.getEntry(R2).getAttributeValues("krbPwdServers"));

		pwd.setLDAPPassword("newSecret");
		// The bind throws unless the new password is the service's.
		plain.bind(PWD, "newSecret");
		// Binding back as the admin restores the rights the later plain getEntry calls rely on.
		plain.bind("cn=admin", "secret");

		pwd.delete();
		assertNull(plain.getEntry(PWD));
		// After delete, a read with isCacheOK false reaches the directory and fails because the
		// entry is gone.
		assertThrows(KerberosException.class, () -> pwd.getHostServer(false));
	}

	@Test
	void aSecondServiceIsAddedToTheRealmsServers() throws Exception {
		new KdcService(lc, KDC).create(null, -1, null, null, new String[] { R1 }, null);
		new KdcService(lc, "cn=kdc2,o=Example").create(null, -1, null, null, new String[] { R1 }, null);
		// The second service is appended, so R1 lists both FDNs in creation order.
		assertArrayEquals(new String[] { KDC, "cn=kdc2,o=Example" },
				plain.getEntry(R1).getAttributeValues("krbKdcServers"));

		// A realm that can't be read fails the change and keeps the servers it lists.
		LDAPConnection failingRead = new LDAPConnection() {
			@Override
			public LDAPEntry read(String dn) throws LDAPException {
				return super.read(dn.equals(R1) ? "cn=Unreadable" : dn);
			}
		};
		failingRead.connect("127.0.0.1", server.getListenPort());
		failingRead.bind(LDAPConnection.LDAP_V3, "cn=admin", "secret".getBytes());
		KdcService kdc3 = new KdcService(failingRead, "cn=kdc3,o=Example");
		// No realm references are given, so creation reads no realm and succeeds on this
		// connection.
		kdc3.create(null, -1, null, null, null, null);
		assertThrows(KerberosException.class, () -> kdc3.modify(null, -1, null, null, new String[] { R1 }));
		assertArrayEquals(new String[] { KDC, "cn=kdc2,o=Example" },
				plain.getEntry(R1).getAttributeValues("krbKdcServers"));
	}

	@Test
	void createWithAMissingRealmIsUndone() throws Exception {
		KdcService kdc = new KdcService(lc, KDC);
		// The realm does not exist, so create throws, and the KDC entry is gone afterwards.
		assertThrows(KerberosException.class, () -> kdc.create(null, -1, null, null,
				new String[] { "cn=Missing,cn=Kerberos,cn=Security" }, null));
		assertNull(plain.getEntry(KDC));
	}

	@Test
	void modifyWithAnEmptyTableIsRejected() throws Exception {
		new KdcService(lc, KDC).create(null, -1, null, null, null, null);
		// An empty table is rejected with 76 even on an existing service.
		assertFailsWith(76, () -> new KdcService(lc, KDC).modify(new Hashtable()));
	}
}
