package com.novell.security.kerberos.ldapextension;

import com.novell.ldap.LDAPExtendedOperation;
import com.novell.ldap.LDAPExtendedResponse;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Extended request that sets the key of a principal to the given key, or to a random key of the
 * given type when the key is null. The server answers with a SetPrincipalKeyResponse.
 */
public class SetPrincipalKeyRequest extends LDAPExtendedOperation {

	public static final String OID = "2.16.840.1.113719.1.301.7.1";

	static {
		LDAPExtendedResponse.register(SetPrincipalKeyResponse.OID, SetPrincipalKeyResponse.class);
	}

	/**
	 * @param principalName name of the principal, with its realm
	 * @param fdn FDN of the object that holds the principal
	 * @param realmName name of the realm
	 * @param key the key, or null for a random key
	 * @param keyVersion version of the key
	 * @param keyType encryption type of the key
	 */
	public SetPrincipalKeyRequest(String principalName, String fdn, String realmName,
			byte[] key, int keyVersion, int keyType) throws IOException {
		super(OID, encode(principalName, fdn, realmName, key, keyVersion, keyType));
	}

	private static byte[] encode(String principalName, String fdn, String realmName,
			byte[] key, int keyVersion, int keyType) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeUTF(principalName);
		out.writeUTF(fdn);
		out.writeUTF(realmName);
		out.writeInt(keyVersion);
		out.writeInt(keyType);
		if (key == null) {
			out.writeInt(-1);
		} else {
			out.writeInt(key.length);
			out.write(key);
		}
		return bytes.toByteArray();
	}
}
