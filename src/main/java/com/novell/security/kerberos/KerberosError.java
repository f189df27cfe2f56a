package com.novell.security.kerberos;

/**
 * Error messages of the Kerberos administration classes. The error code passed to
 * KerberosException is the index of its message here; codes that no class uses hold an empty
 * string.
 */
public interface KerberosError {

	static final String[] kadmMessage = {
		"", // 0
		"Principal not found on the object", // 1
		"", "", "", "", "", "", "", "", "", // 2 to 10
		"Principal already exists", // 11
		"", "", "", "", "", "", "", "", "", "", // 12 to 21
		"", "", "", "", // 22 to 25
		"Invalid principal type", // 26
		"", "", // 27 to 28
		"Object does not exist", // 29
		"", "", "", "", "", "", "", "", "", "", // 30 to 39
		"", "", "", "", "", "", // 40 to 45
		"Failed to set the principal key", // 46
		"", "", "", "", "", "", "", "", "", "", // 47 to 56
		"", "", "", "", "", "", "", "", "", "", // 57 to 66
		"", "", "", "", "", "", "", "", "", // 67 to 75
		"No attributes specified", // 76
		"", "", "", "", "", "", "", "", "", "", // 77 to 86
		"", "", "", "", "", "", "", "", "", "", // 87 to 96
		"", "", "", "", "", "", "", "", // 97 to 104
		"Only one of password, random key and key file may be given", // 105
		"", "", // 106 to 107
		"Encryption type not supported by the realm", // 108
		"Salt type not supported by the realm", // 109
		"", "", "", "", "", "", "", "", "", "", // 110 to 119
		"", "", "", "", "", // 120 to 124
		"Object is not a user object", // 125
		"", "", "", "", // 126 to 129
		"Principal name not specified", // 130
		"", "", "", "", "", "", "", "", "", "", // 131 to 140
		"", "", "", "", "", "", "", "", "", "", // 141 to 150
		"", "", "", "", "", "", "", "", "", "", // 151 to 160
		"", "", "", "", "", "", "", "", "", "", // 161 to 170
		"", "", "", "", "", "", "", "", "", "", // 171 to 180
		"", "", "", "", "", "", "", // 181 to 187
		"Object holds no foreign principals", // 188
		"Realm name not specified", // 189
		"Number of key types and salt types differ", // 190
		"Principal expiration cannot be set for a user principal", // 191
		"UP enabled principal cannot take a password, random key or key file", // 192
		"Object does not hold a principal of the required kind", // 193
		"", // 194
		"Secret key value is malformed", // 195
		"LDAP connection not specified", // 196
		"FDN not specified", // 197
		"", // 198
		"Principal is outside the realm's search scope", // 199
		"", // 200
		"UP enabled can be set only for a user principal", // 201
		"No password, random key or key file given", // 202
		"No principal names specified", // 203
		"More than one object holds the principal name", // 204
		"Policy reference does not point to a krbPolicy object", // 205
		"Principal has no key", // 206
		"Key not found in the key file" // 207
	};
}
