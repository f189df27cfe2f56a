package com.novell.security.kerberos;

/**
 * Exception thrown by the Kerberos administration classes. Its message names the operation, the
 * kind of object, the object's name and the error: the text of kadmMessage for the error code, or
 * the cause's message where the code is -1.
 */
public class KerberosException extends Exception implements KerberosConstants,
		KerberosError {

	/**
	 * Constructs the exception. An object type or operation of -1 leaves that part out of the
	 * message.
	 * 
	 * @param objectType
	 *            KRB_OBJECT_* code, an index into KADM_OBJECTS
	 * @param operation
	 *            KADM_OP_* code, an index into KADM_OPS
	 * @param objectName
	 *            name or FDN of the object
	 * @param errorCode
	 *            index into kadmMessage, or -1
	 * @param cause
	 *            the exception that caused this one, or null
	 */
	public KerberosException(int objectType, int operation, String objectName,
			int errorCode, Exception cause) {
		super(buildMessage(objectType, operation, objectName, errorCode, cause), cause);
	}

	private static String buildMessage(int objectType, int operation,
			String objectName, int errorCode, Exception cause) {
		StringBuffer message = new StringBuffer("Error");

		if (operation != -1) {
			message.append(" ").append(KADM_OPS[operation].trim());
		}
		if (objectType != -1) {
			message.append(" ").append(KADM_OBJECTS[objectType]);
		}
		message.append(" ").append(objectName);

		if (errorCode != -1) {
			message.append(": ").append(kadmMessage[errorCode]);
		} else if (cause != null) {
			message.append(": ").append(cause.getMessage());
		}
		return message.toString();
	}
}
