/*
 * Part of the directory stand-in (see DirectoryStandIn): the server side of the key-setting
 * extended operations, which the host answers for the library. It reads the request, checks the
 * entry, makes the keys from the password, at random or as imported, writes the principal's
 * krbSecretKey value and answers an error code (0 for success). Keys are stored unencrypted:
 * this is a stand-in, not a KDC.
 */
package directory;

import com.unboundid.asn1.ASN1OctetString;
import com.unboundid.ldap.listener.InMemoryExtendedOperationHandler;
import com.unboundid.ldap.listener.InMemoryRequestHandler;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.ExtendedRequest;
import com.unboundid.ldap.sdk.ExtendedResult;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.unboundid.ldap.sdk.ResultCode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sun.security.krb5.EncryptionKey;
import sun.security.krb5.KrbException;

class KeyExtension extends InMemoryExtendedOperationHandler {

	static final String KEY_REQUEST = "2.16.840.1.113719.1.301.7.1";
	static final String KEY_RESPONSE = "2.16.840.1.113719.1.301.7.2";
	static final String PASSWORD_REQUEST = "2.16.840.1.113719.1.301.7.3";
	static final String PASSWORD_RESPONSE = "2.16.840.1.113719.1.301.7.4";

	/** Key lengths of the random keys, by encryption type. */
	private static final Map<Integer, Integer> KEY_LENGTHS =
			Map.of(1, 8, 3, 8, 5, 24, 16, 24, 17, 16, 18, 32, 23, 16);

	private static final SecureRandom RANDOM = new SecureRandom();

	/** The keys that a request makes, before they are written. */
	private static final class Keys {
		final List<int[]> types = new ArrayList<>(); // enc type, salt type
		final List<byte[]> keys = new ArrayList<>();
		final List<byte[]> salts = new ArrayList<>();
	}

	@Override
	public String getExtendedOperationHandlerName() {
		return "Kerberos key-setting stand-in";
	}

	@Override
	public List<String> getSupportedExtendedRequestOIDs() {
		return List.of(KEY_REQUEST, PASSWORD_REQUEST);
	}

	@Override
	public ExtendedResult processExtendedOperation(InMemoryRequestHandler handler, int messageID,
			ExtendedRequest request) {
		boolean password = request.getOID().equals(PASSWORD_REQUEST);
		int code;
		try {
			DataInputStream in = new DataInputStream(
					new ByteArrayInputStream(request.getValue().getValue()));
			code = setKey(handler, in, password);
		} catch (Exception e) {
			return new ExtendedResult(messageID, ResultCode.PROTOCOL_ERROR, e.toString(), null,
					null, null, null, null);
		}
		byte[] value = { (byte) (code >>> 24), (byte) (code >>> 16), (byte) (code >>> 8),
				(byte) code };
		return new ExtendedResult(messageID, ResultCode.SUCCESS, null, null, null,
				password ? PASSWORD_RESPONSE : KEY_RESPONSE, new ASN1OctetString(value), null);
	}

	private static int setKey(InMemoryRequestHandler handler, DataInputStream in,
			boolean password) throws Exception {
		String name = in.readUTF();
		String fdn = in.readUTF();
		String realm = in.readUTF();
		Entry entry = handler.getEntry(fdn);
		if ((entry == null) || !entry.hasObjectClass("krbPrincipalAux")
				|| !hasName(entry, name)) {
			return 1;
		}
		Keys made = new Keys();
		int keyVersion;
		if (password) {
			char[] pw = in.readUTF().toCharArray();
			keyVersion = in.readInt();
			int[] keyTypes = readInts(in);
			int[] saltTypes = readInts(in);
			byte[][] salts = new byte[in.readInt()][];
			for (int i = 0; i < salts.length; i++) {
				salts[i] = in.readNBytes(in.readInt());
			}
			if ((saltTypes.length < keyTypes.length) || (salts.length < keyTypes.length)) {
				return 4;
			}
			for (int i = 0; i < keyTypes.length; i++) {
				if ((saltTypes[i] < 0) || (saltTypes[i] > 4)) {
					return 3;
				}
				byte[] salt = salt(saltTypes[i], name, realm, salts[i]);
				try {
					// The JDK lacks DES3-CBC-MD5 (5): its key is made by the DES3 string-to-key
					// of type 16 and stored as type 5.
					int etype = (keyTypes[i] == 5) ? 16 : keyTypes[i];
					byte[] key = EncryptionKey.acquireSecretKey(pw, new String(salt, "UTF-8"),
							etype, null).getBytes();
					add(made, keyTypes[i], saltTypes[i], key, salt);
				} catch (KrbException | RuntimeException e) {
					return 2;
				}
			}
		} else {
			keyVersion = in.readInt();
			int keyType = in.readInt();
			int length = in.readInt();
			byte[] key;
			if (length == -1) {
				Integer randomLength = KEY_LENGTHS.get(keyType);
				if (randomLength == null) {
					return 2;
				}
				key = new byte[randomLength];
				RANDOM.nextBytes(key);
			} else {
				key = in.readNBytes(length);
			}
			add(made, keyType, 0, key, new byte[0]);
		}
		write(handler, entry, name, keyVersion, made);
		return 0;
	}

	private static boolean hasName(Entry entry, String name) {
		String[] names = entry.getAttributeValues("krbPrincipalName");
		for (int i = 0; (names != null) && (i < names.length); i++) {
			if (names[i].equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	private static int[] readInts(DataInputStream in) throws IOException {
		int[] values = new int[in.readInt()];
		for (int i = 0; i < values.length; i++) {
			values[i] = in.readInt();
		}
		return values;
	}

	/**
	 * The salt of a salt type: 0 the realm and the name's components, 1 none, 2 the components,
	 * 3 the realm, 4 the salt that was sent.
	 */
	private static byte[] salt(int saltType, String name, String realm, byte[] sent)
			throws IOException {
		int at = name.indexOf('@');
		String components = String.join("", ((at == -1) ? name : name.substring(0, at)).split("/"));
		switch (saltType) {
			case 0: return (realm + components).getBytes("UTF-8");
			case 1: return new byte[0];
			case 2: return components.getBytes("UTF-8");
			case 3: return realm.getBytes("UTF-8");
			default: return sent;
		}
	}

	private static void add(Keys made, int keyType, int saltType, byte[] key, byte[] salt) {
		made.types.add(new int[] { keyType, saltType });
		made.keys.add(key);
		made.salts.add(salt);
	}

	/**
	 * Writes the krbSecretKey value of the principal, replacing the value that names it (ignoring
	 * case) and keeping the others.
	 */
	private static void write(InMemoryRequestHandler handler, Entry entry, String name,
			int keyVersion, Keys made) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		byte[] nameBytes = name.getBytes("UTF-8");
		out.writeShort(nameBytes.length);
		out.writeShort(keyVersion);
		out.writeShort(1); // master key version
		out.writeInt(0);
		out.writeShort(made.keys.size());
		for (int i = 0; i < made.keys.size(); i++) {
			out.writeShort(made.types.get(i)[0]);
			out.writeShort(made.keys.get(i).length);
			out.writeShort(made.types.get(i)[1]);
			out.writeShort(made.salts.get(i).length);
		}
		out.write(nameBytes);
		for (int i = 0; i < made.keys.size(); i++) {
			out.write(made.keys.get(i));
			out.write(made.salts.get(i));
		}

		List<byte[]> values = new ArrayList<>();
		byte[][] old = entry.hasAttribute("krbSecretKey")
				? entry.getAttributeValueByteArrays("krbSecretKey") : new byte[0][];
		for (byte[] value : old) {
			if (!nameOf(value).equalsIgnoreCase(name)) {
				values.add(value);
			}
		}
		values.add(bytes.toByteArray());
		handler.modifyEntry(entry.getDN(), List.of(new Modification(ModificationType.REPLACE,
				"krbSecretKey", values.toArray(new byte[0][]))));
	}

	private static String nameOf(byte[] value) throws IOException {
		int length = ((value[0] & 0xff) << 8) | (value[1] & 0xff);
		int keys = ((value[10] & 0xff) << 8) | (value[11] & 0xff);
		return new String(value, 12 + keys * 8, length, "UTF-8");
	}
}
