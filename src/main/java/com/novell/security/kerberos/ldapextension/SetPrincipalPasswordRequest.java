package com.novell.security.kerberos.ldapextension;

import com.novell.ldap.LDAPExtendedOperation;
import com.novell.ldap.LDAPExtendedResponse;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Extended request that sets the keys of a principal from a password: key type i is made with
 * salt type i and salt i. The server answers with a SetPrincipalPasswordResponse.
 */
public class SetPrincipalPasswordRequest extends LDAPExtendedOperation {

	public static final String OID = "2.16.840.1.113719.1.301.7.3";

	static {
		LDAPExtendedResponse.register(SetPrincipalPasswordResponse.OID,
				SetPrincipalPasswordResponse.class);
	}

	/**
	 * @param principalName name of the principal, with its realm
	 * @param fdn FDN of the object that holds the principal
	 * @param realmName name of the realm
	 * @param password the password
	 * @param keyVersion version of the keys
	 * @param keyTypes encryption types of the keys
	 * @param saltTypes salt type of each key
	 * @param salts salt of each key, used by salt type 4
	 */
	public SetPrincipalPasswordRequest(String principalName, String fdn, String realmName,
			String password, int keyVersion, int[] keyTypes, int[] saltTypes, byte[][] salts)
			throws IOException {
		super(OID, encode(principalName, fdn, realmName, password, keyVersion, keyTypes,
				saltTypes, salts));
	}

	private static byte[] encode(String principalName, String fdn, String realmName,
			String password, int keyVersion, int[] keyTypes, int[] saltTypes, byte[][] salts)
			throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeUTF(principalName);
		out.writeUTF(fdn);
		out.writeUTF(realmName);
		out.writeUTF(password);
		out.writeInt(keyVersion);
		out.writeInt(keyTypes.length);
		for (int i = 0; i < keyTypes.length; i++) {
			out.writeInt(keyTypes[i]);
		}
		out.writeInt(saltTypes.length);
		for (int i = 0; i < saltTypes.length; i++) {
			out.writeInt(saltTypes[i]);
		}
		out.writeInt(salts.length);
		for (int i = 0; i < salts.length; i++) {
			out.writeInt(salts[i].length);
			out.write(salts[i]);
		}
		return bytes.toByteArray();
	}
}
