/*
 * Walks one directory connection through the whole administration flow. It binds, extends the
 * schema, makes sure the Kerberos container and one realm container exist, creates a service
 * principal whose keys come from a password, then reads back the principal's key information, the
 * realm list and the principal's FDN. The realm container is written first and names o=Example as
 * its krbSubTree, and the principal entry is placed directly under that subtree. A
 * KerberosException from creating or reading the principal is printed rather than thrown, so a
 * rerun against the same directory still reaches the read-back and the disconnect.
 */
import com.novell.ldap.LDAPAttribute;
import com.novell.ldap.LDAPAttributeSet;
import com.novell.ldap.LDAPConnection;
import com.novell.ldap.LDAPEntry;
import com.novell.ldap.LDAPException;
import com.novell.security.kerberos.KerberosConstants;
import com.novell.security.kerberos.KerberosException;
import com.novell.security.kerberos.KerberosSchema;
import com.novell.security.kerberos.KerberosStandardValues;
import com.novell.security.kerberos.Principal;
import com.novell.security.kerberos.PrincipalKeyInformation;
import com.novell.security.kerberos.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

/**
 * The library used as a caller would: connect and bind, extend the schema, create the Kerberos
 * container, a realm and a principal, and read them back.
 *
 * Arguments (all optional): host port bindDN password realm principal principalPassword
 */
public class KerberosExample {

	@SuppressWarnings("unchecked")
	public static void main(String[] args) throws Exception {
		String[] a = { "localhost", "10389", "cn=admin", "secret", "EXAMPLE.COM",
				"host/server.example.com@EXAMPLE.COM", "changeit" };
		// Arguments overwrite the defaults by position, and anything past the seventh is ignored;
		// for example, the two arguments "ldap.host" "389" change only the host and port and keep
		// the other five defaults.
		System.arraycopy(args, 0, a, 0, Math.min(args.length, a.length));
		String realm = a[4];
		String name = a[5];
		String subTree = "o=Example";
		// With the defaults this is "cn=EXAMPLE.COM," followed by the container FDN, the same form
		// Realm builds from a realm name.
		String realmFDN = "cn=" + realm + "," + KerberosConstants.KRB_CONTAINER_FDN;
		String principalFDN = "krbPrincipalName=" + name + "," + subTree;

		LDAPConnection lc = new LDAPConnection();
		lc.connect(a[0], Integer.parseInt(a[1]));
		// bind takes the password as bytes, so it is encoded as UTF-8 here.
		lc.bind(LDAPConnection.LDAP_V3, a[2], a[3].getBytes("UTF-8"));
		System.out.println("Connected to " + a[0] + ":" + a[1] + " as " + a[2]);

		// With true, extending a schema that already holds the definitions does not throw, so the
		// example can be run again; with false a second extension fails with
		// ATTRIBUTE_OR_VALUE_EXISTS.
		KerberosSchema.extendSchema(lc, true);
		System.out.println("Schema extended, valid: " + KerberosSchema.isSchemaValid(lc));
		// createContainer answers false when the container is already there, so false is expected
		// on every run after the first.
		System.out.println("Kerberos container created: " + KerberosSchema.createContainer(lc));

		// The read only checks whether the realm exists. Only NO_SUCH_OBJECT leads to creating it,
		// and any other LDAP error leaves main.
		try {
			lc.read(realmFDN);
			System.out.println("Realm container exists: " + realmFDN);
		} catch (LDAPException e) {
			if (e.getResultCode() != LDAPException.NO_SUCH_OBJECT) {
				throw e;
			}
			LDAPAttributeSet attrs = new LDAPAttributeSet();
			attrs.add(new LDAPAttribute("objectClass", "krbRealmContainer"));
			attrs.add(new LDAPAttribute("cn", realm));
			attrs.add(new LDAPAttribute("krbSubTree", subTree));
			// Numeric realm values are stored as their decimal strings; Realm parses them back
			// with Integer.parseInt.
			attrs.add(new LDAPAttribute("krbSearchScope",
					String.valueOf(KerberosConstants.KRB_DEFAULT_SEARCH_SCOPE)));
			attrs.add(new LDAPAttribute("krbSupportedEncTypes",
					KerberosConstants.KRB_SUPPORTED_ENCRYPTION_TYPES_STRING));
			attrs.add(new LDAPAttribute("krbSupportedSaltTypes",
					KerberosConstants.KRB_SUPPORTED_SALT_TYPES_STRING));
			attrs.add(new LDAPAttribute("krbDefaultEncType",
					KerberosConstants.KRB_DEFAULT_ENCRYPTION_TYPE_STRING));
			attrs.add(new LDAPAttribute("krbDefaultSaltType",
					KerberosConstants.KRB_DEFAULT_SALT_TYPE_STRING));
			lc.add(new LDAPEntry(realmFDN, attrs));
			System.out.println("Realm container created: " + realmFDN);
		}

		try {
			ArrayList keyTypes = new ArrayList(
					Arrays.asList(KerberosConstants.KRB_SUPPORTED_ENCRYPTION_TYPES_STRING));
			// The key-setting request pairs key type i with salt type i, so this loop gives
			// saltTypes one default salt type per entry of keyTypes to keep the two lists the same
			// size.
			ArrayList saltTypes = new ArrayList();
			for (int i = 0; i < keyTypes.size(); i++) {
				saltTypes.add(KerberosConstants.KRB_DEFAULT_SALT_TYPE_STRING);
			}
			Hashtable attributes = new Hashtable();
			attributes.put("krbPrincipalName", name);
			attributes.put("krbPrincipalType", String.valueOf(KerberosStandardValues.NC5c_NT_SRV_INST));
			attributes.put("realmName", realm);
			attributes.put("password", a[6]);
			attributes.put("keyTypes", keyTypes);
			attributes.put("saltTypes", saltTypes);
			new Principal(lc, principalFDN).create(attributes);
			System.out.println("Principal created: " + principalFDN);
		} catch (KerberosException e) {
			System.out.println(e.getMessage());
		}

		try {
			// A fresh Principal on the same FDN reads the keys that were just set, or that an
			// earlier run set if creation failed with the principal already present.
			PrincipalKeyInformation info = new Principal(lc, principalFDN)
					.getPrincipalKeyInformation(name, realm);
			System.out.println("Keys: " + info.getNumberOfKeys() + ", key version: "
					+ info.getKeyVersion() + ", key types: " + Arrays.toString(info.getKeyTypes()));
			// getRealms gives null when no realm container exists, which Arrays.toString prints as
			// "null".
			System.out.println("Realms: " + Arrays.toString(Utilities.getRealms(lc)));
			System.out.println("FDN of " + name + ": " + Utilities.getPrincipalFDN(lc, name, realm));
		} catch (KerberosException e) {
			System.out.println(e.getMessage());
		}
		// Reached only when no exception has left main earlier, since nothing wraps the connection
		// in a finally.
		lc.disconnect();
	}
}
