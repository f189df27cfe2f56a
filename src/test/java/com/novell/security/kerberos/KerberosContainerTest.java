/*
 * Tests the Kerberos container on a fresh directory for each test, with the schema extended and
 * two krbPolicy objects added first. The tests cover one-time creation and the default policy
 * reference with its cache. They check that a policy that is not a krbPolicy or does not exist is
 * rejected without leaving a container. They also cover deleting the container with its subtree,
 * listing realms, and reading an entry.
 */
package com.novell.security.kerberos;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.novell.ldap.LDAPException;
import java.util.Hashtable;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class KerberosContainerTest extends DirectoryTest {

	static final String POLICY = "cn=Policy,o=Example";
	static final String POLICY2 = "cn=Policy2,o=Example";

	@BeforeEach
	void schemaAndPolicies() throws Exception {
		KerberosSchema.extendSchema(lc, false);
		plain.add("dn: " + POLICY, "objectClass: krbPolicy", "cn: Policy");
		plain.add("dn: " + POLICY2, "objectClass: krbPolicy", "cn: Policy2");
	}

	@Test
	void createContainerOnlyOnce() throws Exception {
		KerberosContainer container = new KerberosContainer(lc);
		assertFalse(container.exists());
		assertTrue(KerberosSchema.createContainer(lc));
		assertTrue(container.exists());
		// A second createContainer on an existing container reports false instead of throwing.
		assertFalse(KerberosSchema.createContainer(lc));
	}

	@Test
	void createWithPolicyReadModifyAndCache() throws Exception {
		KerberosContainer container = new KerberosContainer(lc);
		Hashtable attributes = new Hashtable();
		attributes.put("krbPolicyReference", POLICY);
		container.create(attributes);
		assertEquals(POLICY, container.getDefaultPolicy(true));

		Hashtable change = new Hashtable();
		change.put("krbPolicyReference", POLICY2);
		// The change goes through a second object, so the first object's cache keeps POLICY until
		// it is read with isCacheOK false.
		new KerberosContainer(lc, true).modify(change);
		assertEquals(POLICY, container.getDefaultPolicy(true));
		assertEquals(POLICY2, container.getDefaultPolicy(false));

		// A table without a policy changes nothing.
		change.remove("krbPolicyReference");
		change.put("other", "value");
		// A table that has entries but no krbPolicyReference is accepted and keeps POLICY2. An
		// empty table fails with 76, as checked below.
		container.modify(change);
		assertEquals(POLICY2, container.getDefaultPolicy(false));
	}

	@Test
	void policyMustBeAnExistingKrbPolicy() throws Exception {
		KerberosContainer container = new KerberosContainer(lc);
		// o=Example exists but is not a krbPolicy, which gives 205. A DN that does not exist fails
		// with the LDAPException as the cause, and neither call leaves a container behind.
		assertFailsWith(205, () -> container.create("o=Example"));
		KerberosException e = assertThrows(KerberosException.class,
				() -> container.create("cn=Missing,o=Example"));
		assertInstanceOf(LDAPException.class, e.getCause());
		assertFalse(container.exists());

		// A null policy makes the container with no reference, so the default policy reads back as
		// null.
		container.create((String) null);
		assertNull(container.getDefaultPolicy(false));
		assertFailsWith(205, () -> container.modify("o=Example"));
		assertFailsWith(76, () -> container.modify(new Hashtable()));
		// A container that is already there is not made twice.
		assertThrows(KerberosException.class, () -> container.create((String) null));
	}

	@Test
	void deleteRemovesTheContainerWithItsSubtree() throws Exception {
		kerberosContainer();
		addRealm("R1");
		plain.add("dn: cn=Policy,cn=R1,cn=Kerberos,cn=Security", "objectClass: krbPolicy",
				"cn: Policy");
		KerberosContainer container = new KerberosContainer(lc);
		// The delete also removes entries below the realm, as the policy under R1 shows.
		container.delete();
		assertFalse(container.exists());
		assertNull(plain.getEntry("cn=Policy,cn=R1,cn=Kerberos,cn=Security"));
	}

	@Test
	void getRealmsListsTheRealmContainers() throws Exception {
		kerberosContainer();
		// With no realm container, getRealms gives null rather than an empty array.
		assertNull(Utilities.getRealms(lc));
		addRealm("R1");
		addRealm("R2");
		assertArrayEquals(new String[] { "R1", "R2" }, Utilities.getRealms(lc));
	}

	@Test
	void getLDAPEntryReadsAnExistingObjectOnly() throws Exception {
		kerberosContainer();
		KerberosContainer container = new KerberosContainer(lc);
		assertEquals("Kerberos", container.getLDAPEntry(new String[] { "cn" })
				.getAttribute("cn").getStringValue());
		// No entry is needed to construct a Principal; the missing object only shows when it is
		// read.
		Principal missing = new Principal(lc, "cn=Missing,o=Example");
		KerberosException e = assertThrows(KerberosException.class,
				() -> missing.getLDAPEntry(new String[] { "cn" }));
		assertInstanceOf(LDAPException.class, e.getCause());
	}

	private void kerberosContainer() {
		assertTrue(KerberosSchema.createContainer(lc));
	}
}
