/*
 * Exercises Principal, PrincipalKeyInformation and three Utilities helpers against a directory
 * that, before each test, gets realm R with subtree o=Example and the plain users alice and bob.
 * Principals are made through create with attribute tables from table(). Results are then read
 * back both through the library's getters and straight from entries fetched by plain.getEntry.
 * Error cases pass a numeric code to assertFailsWith. Several of them also check that a refused
 * create or delete left no entry or object class behind. keytab() builds the one-key file that the
 * keyFile option reads.
 */
package com.novell.security.kerberos;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.unboundid.ldap.sdk.Entry;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PrincipalTest extends DirectoryTest {

	static final String HOST = "host/server@R";
	static final String HOST_FDN = "krbPrincipalName=host/server@R,o=Example";
	static final String ALICE = "cn=alice,o=Example";
	/**
	 * Entry of realm R. The krbtgt and kadmin/changepw principals are created below it although it
	 * lies outside the subtree o=Example, while a container elsewhere under cn=Security is refused
	 * with 199.
	 */
	static final String REALM_FDN = "cn=R,cn=Kerberos,cn=Security";

	@BeforeEach
	void realmAndUsers() throws Exception {
		kerberosReady();
		// Realm R searches o=Example with scope 2 and allows key types 1, 3, 5 and 17 and salt
		// types 0 to 4; key type 23 in keyErrorsLeaveNoPrincipalBehind falls outside this list.
		addRealm("R", "krbSubTree: o=Example", "krbSearchScope: 2",
				"krbSupportedEncTypes: 1", "krbSupportedEncTypes: 3", "krbSupportedEncTypes: 5",
				"krbSupportedEncTypes: 17", "krbSupportedSaltTypes: 0", "krbSupportedSaltTypes: 1",
				"krbSupportedSaltTypes: 2", "krbSupportedSaltTypes: 3", "krbSupportedSaltTypes: 4");
		// Both users get person classes only and no Kerberos class. alice gains a principal in
		// several tests, while bob stays without one and serves the error and foreign-name cases.
		for (String user : new String[] { "alice", "bob" }) {
			plain.add("dn: cn=" + user + ",o=Example", "objectClass: User",
					"objectClass: inetOrgPerson", "objectClass: organizationalPerson",
					"objectClass: person", "cn: " + user, "sn: " + user);
		}
	}

	/** The table that Principal.create(Hashtable) takes; pairs of key and value follow. */
	static Hashtable table(String name, String type, Object... pairs) {
		Hashtable attributes = new Hashtable();
		attributes.put("krbPrincipalName", name);
		attributes.put("krbPrincipalType", type);
		// Pairs must alternate key and value, since an odd count makes pairs[i + 1] throw
		// ArrayIndexOutOfBoundsException. A pair that repeats krbPrincipalName or krbPrincipalType
		// overwrites the value put above.
		for (int i = 0; i < pairs.length; i += 2) {
			attributes.put(pairs[i], pairs[i + 1]);
		}
		return attributes;
	}

	static ArrayList list(String... values) {
		// A mutable ArrayList copy; List.of throws NullPointerException if any value is null.
		return new ArrayList(List.of(values));
	}

	PrincipalKeyInformation keyInfo(String fdn, String name) throws Exception {
		// A new Principal on each call, so the key information comes from the directory and not
		// from the object that made the change; the second argument is always null here.
		return new Principal(lc, fdn).getPrincipalKeyInformation(name, null);
	}

	@Test
	void createNonUserPrincipalWithPassword() throws Exception {
		new Principal(lc, HOST_FDN).create(table(HOST, "2", "password", "pw1",
				"keyTypes", list("1", "3", "17"), "saltTypes", list("0", "0", "2")));

		Entry entry = plain.getEntry(HOST_FDN);
		assertTrue(entry.hasObjectClass("krbPrincipal"));
		assertTrue(entry.hasObjectClass("krbPrincipalAux"));
		// Key types 1, 3 and 17 with salt types 0, 0 and 2 go in; the checks expect two keys,
		// types 1 and 17, both under salt type 0, at key version 1.
		PrincipalKeyInformation info = keyInfo(HOST_FDN, HOST);
		assertEquals(1, info.getKeyVersion());
		assertEquals(2, info.getNumberOfKeys());
		assertArrayEquals(new int[] { 1, 17 }, info.getKeyTypes());
		assertArrayEquals(new int[] { 0, 0 }, info.getSaltTypes());
	}

	@Test
	void createWithRandomKeyTakesTheHighestType() throws Exception {
		new Principal(lc, HOST_FDN).create(table(HOST, "2", "randomKey", "true",
				"keyTypes", list("1", "17", "5"), "saltTypes", list("0", "0", "0")));
		// With randomKey only one key is made. Of types 1, 17 and 5 it takes the largest, 17, and
		// its version starts at 1 as for a password.
		PrincipalKeyInformation info = keyInfo(HOST_FDN, HOST);
		assertArrayEquals(new int[] { 17 }, info.getKeyTypes());
		assertEquals(1, info.getKeyVersion());
	}

	@Test
	void createWithKeyFromKeytab(@TempDir Path dir) throws Exception {
		Path keytab = dir.resolve("host.keytab");
		// The keytab entry holds version 7 and key type 17 for host/server@R; create takes the
		// version from the file instead of starting at 1.
		Files.write(keytab, keytab("R", new String[] { "host", "server" }, 7, 17, new byte[16]));
		new Principal(lc, HOST_FDN).create(table(HOST, "2", "keyFile", keytab.toString()));
		PrincipalKeyInformation info = keyInfo(HOST_FDN, HOST);
		assertArrayEquals(new int[] { 17 }, info.getKeyTypes());
		assertEquals(7, info.getKeyVersion());

		Principal other = new Principal(lc, "krbPrincipalName=other@R,o=Example");
		// The same file holds no key for other@R, so create fails with 207 and writes no entry.
		assertFailsWith(207, () -> other.create(table("other@R", "2", "keyFile", keytab.toString())));
		assertNull(plain.getEntry("krbPrincipalName=other@R,o=Example"));
	}

	/** A keytab (format 0x502) holding one key of the principal. */
	static byte[] keytab(String realm, String[] components, int kvno, int etype, byte[] key)
			throws Exception {
		// The entry body is written into its own buffer first, because the file needs its length
		// ahead of it.
		ByteArrayOutputStream entry = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(entry);
		// writeUTF gives each string a 2-byte length and modified UTF-8, which is the same as
		// UTF-8 for the ASCII names used here. The component count leaves out the realm.
		out.writeShort(components.length);
		out.writeUTF(realm);
		for (String c : components) {
			out.writeUTF(c);
		}
		// DataOutputStream writes every field big-endian, which format 0x502 expects.
		out.writeInt(1); // name type
		out.writeInt(0); // timestamp
		// writeByte keeps only the low 8 bits, so a kvno above 255 would not survive; 7 fits.
		out.writeByte(kvno);
		// Key type and key length take 16 bits each, followed by the raw key bytes.
		out.writeShort(etype);
		out.writeShort(key.length);
		out.write(key);
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		out = new DataOutputStream(file);
		// The file is the 2-byte version 0x502, then the 32-bit size of the one entry, then the
		// entry itself.
		out.writeShort(0x502);
		out.writeInt(entry.size());
		out.write(entry.toByteArray());
		return file.toByteArray();
	}

	@Test
	void userPrincipalsAddedAndDeletedOneByOne() throws Exception {
		Principal alice = new Principal(lc, ALICE);
		// For type 1 the principal goes onto alice's existing entry, which gains krbPrincipalAux,
		// rather than into a new entry.
		alice.create(table("alice@R", "1", "password", "pw1"));
		assertTrue(plain.getEntry(ALICE).hasObjectClass("krbPrincipalAux"));
		// A name with no @ part takes realmName, so alice2 is stored as alice2@R next to alice@R.
		alice.create(table("alice2", "1", "password", "pw2", "realmName", "R"));
		assertArrayEquals(new String[] { "alice@R", "alice2@R" }, alice.getPrincipalNames(false));

		// Deleting one of two names leaves the other with its key at version 1, while key
		// information for the removed name fails with 1.
		alice.delete(new String[] { "alice2@R" });
		assertArrayEquals(new String[] { "alice@R" }, plain.getEntry(ALICE).getAttributeValues("krbPrincipalName"));
		assertEquals(1, keyInfo(ALICE, "alice@R").getKeyVersion());
		assertFailsWith(1, () -> keyInfo(ALICE, "alice2@R"));
		// A name that the user does not hold leaves its only principal in place.
		assertThrows(KerberosException.class, () -> alice.delete(new String[] { "bob@R" }));
		assertTrue(plain.getEntry(ALICE).hasObjectClass("krbPrincipalAux"));

		// Removing the last name strips the aux class, names and keys but keeps alice's entry,
		// unlike delete() on a non-user.
		alice.delete(new String[] { "alice@R" });
		Entry entry = plain.getEntry(ALICE);
		assertFalse(entry.hasObjectClass("krbPrincipalAux"));
		assertFalse(entry.hasAttribute("krbPrincipalName"));
		assertFalse(entry.hasAttribute("krbSecretKey"));
	}

	@Test
	void gettersReadBackCreateAndModify() throws Exception {
		// Type 3 with an expiration and ticket flags 128 set at creation.
		new Principal(lc, HOST_FDN).create(table(HOST, "3", "password", "pw1",
				"krbPrincipalExpiration", "20300101000000Z", "krbTicketFlags", "128"));
		Principal host = new Principal(lc, HOST_FDN, true);
		assertArrayEquals(new String[] { HOST }, host.getPrincipalNames(true));
		assertEquals(3, host.getPrincipalType(true));
		assertEquals("20300101000000Z", host.getPrincipalExpiration(true));
		// The flags value 128 given at creation reads back equal to KRB5_KDB_REQUIRES_PRE_AUTH.
		assertEquals(KerberosStandardValues.KRB5_KDB_REQUIRES_PRE_AUTH, host.getTicketFlags(true));
		// No krbMaxTicketLife was set, and the getter gives -1 for it.
		assertEquals(-1, host.getMaxTicketLife(true));

		Principal alice = new Principal(lc, ALICE);
		alice.create(table("alice@R", "1", "password", "pw1"));
		Hashtable change = new Hashtable();
		change.put("krbMaxTicketLife", "3600");
		change.put("krbMaxRenewableAge", "7200");
		change.put("krbUPEnabled", "true");
		change.put("krbPolicyReference", "cn=Policy,o=Example");
		// A policy reference brings the krbPolicyAux class onto the entry with it.
		alice.modify(change);
		assertTrue(plain.getEntry(ALICE).hasObjectClass("krbPolicyAux"));
		assertEquals(3600, alice.getMaxTicketLife(false));
		assertEquals(7200, alice.getMaxRenewableAge(true));
		assertTrue(alice.getUpEnabled(true));
		// The same table is sent again with only krbUPEnabled changed, so the other three values
		// are written a second time.
		change.put("krbUPEnabled", "false");
		alice.modify(change);
		assertFalse(alice.getUpEnabled(false));
		assertEquals("cn=Policy,o=Example", alice.getDefaultPolicy(true));
		// alice was created with type 1, yet the type getter gives -1 for her entry.
		assertEquals(-1, alice.getPrincipalType(true));
	}

	@Test
	void modifyRulesForUsersAndNonUsers() throws Exception {
		new Principal(lc, HOST_FDN).create(table(HOST, "2", "password", "pw1"));
		Principal alice = new Principal(lc, ALICE);
		alice.create(table("alice@R", "1", "password", "pw1"));
		Principal host = new Principal(lc, HOST_FDN);
		// In the six-argument modify the second position is the expiration, which a non-user may
		// set.
		host.modify(null, "20310101000000Z", null, null, null, null);
		assertEquals("20310101000000Z", host.getPrincipalExpiration(false));

		// The codes match those of create: 201 for UP enabled on a non-user and 191 for an
		// expiration on a user.
		assertFailsWith(201, () -> host.modify("true", null, null, null, null, null));
		assertFailsWith(191, () -> alice.modify(null, "20310101000000Z", null, null, null, null));
		// bob holds no principal and gets 193, while cn=nobody, never added here, gets 1.
		assertFailsWith(193, () -> new Principal(lc, "cn=bob,o=Example").modify(null, null, "cn=P", null, null, null));
		assertFailsWith(1, () -> new Principal(lc, "cn=nobody,o=Example").modify(null, null, "cn=P", null, null, null));
		// An empty table is refused with 76 rather than changing nothing.
		assertFailsWith(76, () -> host.modify(new Hashtable()));
	}

	@Test
	void resetKeyRaisesTheVersionAndReusesTheTypes() throws Exception {
		Principal host = new Principal(lc, HOST_FDN);
		// Two keys: type 5 with salt type 3 and salt s1, and type 17 with salt type 4 and salt s2.
		host.create(table(HOST, "2", "password", "pw1",
				"keyTypes", list("5", "17"), "saltTypes", list("3", "4"), "salt", list("s1", "s2")));
		byte[] before = plain.getEntry(HOST_FDN).getAttributeValueBytes("krbSecretKey");

		// Only a new password is given. With the key and salt types null, the stored types are
		// reused and the version goes from 1 to 2.
		host.setPrincipalKey(HOST, null, "pw2", false, null, null, null, null);
		PrincipalKeyInformation info = keyInfo(HOST_FDN, HOST);
		assertEquals(2, info.getKeyVersion());
		assertArrayEquals(new int[] { 5, 17 }, info.getKeyTypes());
		assertArrayEquals(new int[] { 3, 4 }, info.getSaltTypes());
		byte[] after = plain.getEntry(HOST_FDN).getAttributeValueBytes("krbSecretKey");
		// The same types and salts give a value of the same length, though the bytes differ with
		// the new password.
		assertEquals(before.length, after.length);
		// the stored salts stay: "R" for salt type 3, then "s2"
		assertTrue(new String(after).endsWith("s2"));
		assertFalse(java.util.Arrays.equals(before, after));
	}

	@Test
	void foreignPrincipalsAddedAndDeleted() throws Exception {
		Principal bob = new Principal(lc, "cn=bob,o=Example");
		// With no foreign names yet, deleting one fails with 188.
		assertFailsWith(188, () -> bob.deleteForeignPrincipal(new String[] { "bob@OTHER" }));
		bob.addForeignPrincipal(new String[] { "bob@OTHER", "bob@THIRD" });
		assertArrayEquals(new String[] { "bob@OTHER", "bob@THIRD" }, bob.getForeignPrincipalNames(false));
		// A second add replaces the list, so only bob@FOURTH is left rather than three names.
		bob.addForeignPrincipal(new String[] { "bob@FOURTH" });
		assertArrayEquals(new String[] { "bob@FOURTH" }, bob.getForeignPrincipalNames(false));
		bob.deleteForeignPrincipal(new String[] { "bob@FOURTH" });
		// Deleting the only foreign name removes the attribute itself.
		assertFalse(plain.getEntry("cn=bob,o=Example").hasAttribute("krbForeignPrincipalName"));
	}

	@Test
	void deleteRemovesNonUserPrincipalsOnly() throws Exception {
		new Principal(lc, HOST_FDN).create(table(HOST, "2", "password", "pw1"));
		new Principal(lc, ALICE).create(table("alice@R", "1", "password", "pw1"));
		// For a non-user, delete() with no names removes the whole entry.
		new Principal(lc, HOST_FDN).delete();
		assertNull(plain.getEntry(HOST_FDN));
		// A user entry cannot be removed that way and fails with 193, the code bob also gets for
		// deleting a name he does not hold.
		assertFailsWith(193, () -> new Principal(lc, ALICE).delete());
		assertFailsWith(193, () -> new Principal(lc, "cn=bob,o=Example").delete(new String[] { "bob@R" }));
		// An empty name list fails with 203 rather than deleting nothing.
		assertFailsWith(203, () -> new Principal(lc, ALICE).delete(new String[0]));
	}

	@Test
	void tgsAndChangePasswordPrincipalsAreRekeyed() throws Exception {
		String tgs = "krbPrincipalName=krbtgt/R@R," + REALM_FDN;
		String cpw = "krbPrincipalName=kadmin/changepw@R," + REALM_FDN;
		new Principal(lc, tgs).create(table("krbtgt/R@R", "2", "randomKey", "true"));
		new Principal(lc, cpw).create(table("kadmin/changepw@R", "2", "randomKey", "true"));

		// Each helper finds its principal from the realm name alone and rekeys it with the given
		// types, raising the version from 1 to 2.
		Utilities.setTGSPrincipalKey(lc, "R", new int[] { 17 });
		Utilities.setCPWPrincipalKey(lc, "R", new int[] { 5 });
		PrincipalKeyInformation info = keyInfo(tgs, "krbtgt/R@R");
		assertEquals(2, info.getKeyVersion());
		assertArrayEquals(new int[] { 17 }, info.getKeyTypes());
		info = keyInfo(cpw, "kadmin/changepw@R");
		assertEquals(2, info.getKeyVersion());
		assertArrayEquals(new int[] { 5 }, info.getKeyTypes());
	}

	@Test
	void getPrincipalFDNFindsPrincipalsByName() throws Exception {
		new Principal(lc, HOST_FDN).create(table(HOST, "2", "password", "pw1"));
		String tgs = "krbPrincipalName=krbtgt/R@R," + REALM_FDN;
		new Principal(lc, tgs).create(table("krbtgt/R@R", "2", "randomKey", "true"));

		// A short name plus realm, a full name without one and a full name with a matching realm
		// all find the entry.
		assertEquals(HOST_FDN, Utilities.getPrincipalFDN(lc, "host/server", "R"));
		assertEquals(HOST_FDN, Utilities.getPrincipalFDN(lc, HOST, null));
		assertEquals(tgs, Utilities.getPrincipalFDN(lc, "krbtgt/R@R", "R"));
		// An unknown name with a realm gives null. Without any realm it fails with 189, as create
		// does for host/server.
		assertNull(Utilities.getPrincipalFDN(lc, "nobody", "R"));
		assertFailsWith(189, () -> Utilities.getPrincipalFDN(lc, "nobody", null));
	}

	@Test
	void createChecksBeforeWriting() throws Exception {
		Principal host = new Principal(lc, HOST_FDN);
		// Each refused create is checked for its code: 130 for an empty name, 189 for a name
		// without realm, 26 for type 6, and 202 for a randomKey other than true.
		assertFailsWith(130, () -> host.create(table("", "2", "password", "pw")));
		assertFailsWith(189, () -> host.create(table("host/server", "2", "password", "pw")));
		assertFailsWith(26, () -> host.create(table(HOST, "6", "password", "pw")));
		assertFailsWith(202, () -> host.create(table(HOST, "2", "randomKey", "no")));
		// randomKey cannot be combined with a password or a keyFile; both give 105.
		assertFailsWith(105, () -> host.create(table(HOST, "2", "password", "pw", "randomKey", "true")));
		assertFailsWith(105, () -> host.create(table(HOST, "2", "keyFile", "/k", "randomKey", "true")));
		// A container outside the subtree o=Example gives 199.
		assertFailsWith(199, () -> new Principal(lc, "krbPrincipalName=x@R,cn=Security")
				.create(table("x@R", "2", "password", "pw")));
		// cn=nobody was never added, and a user principal on it fails with 29.
		assertFailsWith(29, () -> new Principal(lc, "cn=nobody,o=Example").create(table("n@R", "1", "password", "pw")));
		plain.add("dn: ou=Hosts,o=Example", "objectClass: organizationalUnit", "ou: Hosts");
		// A type 1 principal on an organizationalUnit entry gives 125.
		assertFailsWith(125, () -> new Principal(lc, "ou=Hosts,o=Example").create(table("o@R", "1", "password", "pw")));
		// Expiration and UP enabled are refused on a user with 191 and 192, while UP enabled on a
		// non-user gives 201 even without any key source.
		assertFailsWith(191, () -> new Principal(lc, ALICE).create(table("alice@R", "1",
				"password", "pw", "krbPrincipalExpiration", "20300101000000Z")));
		assertFailsWith(192, () -> new Principal(lc, ALICE).create(table("alice@R", "1",
				"password", "pw", "krbUPEnabled", "true")));
		assertFailsWith(201, () -> host.create(table(HOST, "2", "krbUPEnabled", "true")));
		// None of the refused creates on alice left the aux class behind.
		assertFalse(plain.getEntry(ALICE).hasObjectClass("krbPrincipalAux"));

		host.create(table(HOST, "2", "password", "pw"));
		// The name is already taken by HOST_FDN, so a second entry with the same name fails with
		// 11 though its FDN differs.
		assertFailsWith(11, () -> new Principal(lc, "krbPrincipalName=dup,o=Example")
				.create(table(HOST, "2", "password", "pw")));
	}

	@Test
	void keyErrorsLeaveNoPrincipalBehind() throws Exception {
		Principal host = new Principal(lc, HOST_FDN);
		// Key type 23 is not among the realm's types 1, 3, 5 and 17 and gives 108; one key type
		// with two salt types gives 190.
		assertFailsWith(108, () -> host.create(table(HOST, "2", "password", "pw", "keyTypes", list("23"))));
		assertFailsWith(190, () -> host.create(table(HOST, "2", "password", "pw",
				"keyTypes", list("17"), "saltTypes", list("0", "1"))));
		// Neither failure left an entry.
		assertNull(plain.getEntry(HOST_FDN));
	}

	@Test
	void serverErrorsAreMappedThroughLDAPExtensionError() throws Exception {
		new Principal(lc, HOST_FDN).create(table(HOST, "2", "password", "pw"));
		// A new Principal has read no realm, so only the server checks the types.
		Principal host = new Principal(lc, HOST_FDN);
		// The server's refusal of key type 99 comes back as a message ending in the text for code
		// 108 and a comma, the same code create gives for an unsupported type.
		KerberosException e = assertThrows(KerberosException.class, () -> host.setPrincipalKey(HOST,
				null, "pw", false, null, new int[] { 99 }, new int[] { 0 }, null));
		assertTrue(e.getMessage().endsWith(KerberosError.kadmMessage[108] + ","), e.getMessage());
		e = assertThrows(KerberosException.class, () -> host.setPrincipalKey(HOST,
				null, "pw", false, null, new int[] { 17 }, new int[] { 7 }, null));
		assertTrue(e.getMessage().endsWith(KerberosError.kadmMessage[109] + ","), e.getMessage());
		// bob has no principal to rekey, which gives 1.
		assertFailsWith(1, () -> new Principal(lc, "cn=bob,o=Example").setPrincipalKey("bob@R",
				null, "pw", false, null, null, null, null));
	}
}
