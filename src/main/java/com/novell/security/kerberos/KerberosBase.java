package com.novell.security.kerberos;

import com.novell.ldap.LDAPConnection;
import com.novell.ldap.LDAPEntry;
import com.novell.ldap.LDAPException;
import com.novell.ldap.util.DN;

import java.util.Hashtable;

/**
 * Base class which provides implementation of common methods for creating,
 * modifying and deleting a kerberos object. Each derived class should implement
 * create, modify and delete methods specific to them.
 */
abstract public class KerberosBase implements KerberosError,
		KerberosStandardValues, KerberosConstants {

	// Common Data Fields
	/**
	 * Fully distinguished name of the object.
	 */
	public String mFDN;

	/**
	 * Name of the object (value of the first RDN).
	 */
	public String mObjectName;

	/**
	 * The connection passed in is kept by reference, so every read, search and write for this
	 * object goes through the caller's connection.
	 */
	LDAPConnection ldapConn;

	/**
	 * Fully distinguished name of the parent object.
	 */
	public String mParentObjectFDN = null;

	// Constructors of Abstact KerberosBase class

	/**
	 * Constructor for the KerberosBase class. This cannot be instantiated
	 * directly but is instantiated when derived class of KerberosBase is
	 * instantiated. No FDN is set.
	 * 
	 * @throws KerberosException
	 * @param _LDAPConnection
	 */
	public KerberosBase(LDAPConnection _LDAPConnection)
			throws KerberosException {
		Debug.out("Entering the constructor KerberosBase(LDAPConnection lc)...");

		ldapConn = _LDAPConnection;

		Debug.out("Exiting the constructor KerberosBase(LDAPConnection lc)...\n");

	} // end of the constructor

	/**
	 * Constructor for KerberosBase class. This cannot be instantiated
	 * directly but is instantiated when derived classes instantiate it. The
	 * object name and the parent FDN are derived from the given FDN.
	 * 
	 * @throws KerberosException
	 * @param _LDAPConnection
	 * @param _FDN
	 */
	public KerberosBase(LDAPConnection _LDAPConnection, String _FDN)
			throws KerberosException {
		Debug.out("Entering the constructor KerberosBase(LDAPConnection lc, String FDN)...");

		ldapConn = _LDAPConnection;

		mFDN = _FDN;
		// The object name is the value of the first RDN: the text between the first "=" and the
		// first ",". For example, "cn=Kerberos,cn=Security" gives "Kerberos", and "cn=Security"
		// (no comma) gives "Security". A null FDN fails here, before the DN is parsed.
		if (mFDN.indexOf(",") == -1) {
			mObjectName = mFDN.substring(mFDN.indexOf("=") + 1, mFDN.length());
		} else {
			mObjectName = mFDN.substring(mFDN.indexOf("=") + 1, mFDN
					.indexOf(","));
		}

		Debug.out("mFDN = " + mFDN + "\n");
		Debug.out("mObjectName = " + mObjectName + "\n");

		try {
			// The DN parser reports a malformed name with IllegalArgumentException, which is
			// rewrapped below as a KerberosException for KADM_OP_CONSTRUCT.
			DN objectFDN = new DN(_FDN);
			DN parentFDN = objectFDN.getParent();

			// When the DN yields no parent, construction fails with the same exception as a
			// malformed name.
			if (parentFDN == null)
				throw new KerberosException(KRB_OBJECT_KERBEROS,
						KADM_OP_CONSTRUCT, _FDN, -1, null);

			mParentObjectFDN = parentFDN.toString();

			Debug.out("---Debug--- objectFDN: " + objectFDN.toString());
			Debug.out("---Debug--- parentFDN: " + parentFDN.toString());
		} catch (java.lang.IllegalArgumentException e) {
			// Malformed distinguished name
			throw new KerberosException(KRB_OBJECT_KERBEROS,
					KADM_OP_CONSTRUCT, _FDN, -1, null);
		}

		Debug.out("Exiting the constructor KerberosBase(LDAPConnection lc, String FDN)...\n");

	} // end of the constructor

	/**
	 * Constructor for the KerberosBase class. This cannot be instantiated
	 * directly but is instantiated when derived classes instantiate it.
	 * 
	 * @throws KerberosException
	 * @param _LDAPConnection
	 * @param _objectName
	 * @param _FDN
	 */
	public KerberosBase(LDAPConnection _LDAPConnection, String _objectName,
			String _FDN) throws KerberosException {
		Debug.out("Entering the constructor KerberosBase(LDAPConnection lc, String name, String FDN)...");

		ldapConn = _LDAPConnection;

		// The name and FDN are taken as given and are not checked against each other.
		// mParentObjectFDN stays null with this constructor.
		mFDN = _FDN;
		mObjectName = _objectName;

		Debug.out("mFDN = " + mFDN + "\n");
		Debug.out("mObjectName = " + mObjectName + "\n");

		Debug.out("Exiting the constructor KerberosBase(LDAPConnection lc, String name, String FDN)...\n");
	}

	// Base level methods

	/**
	 * This method is used to create a new kerberos object. This should be
	 * implemented by each derived class and contain code specific to that
	 * derived class.
	 * 
	 * @param attributes
	 */
	abstract public void create(Hashtable attributes) throws KerberosException;

	/**
	 * This method is used to delete an exisiting kerberos object. This should
	 * be implemented by each derived class. At the end of this call, if
	 * executed successfully, the object will be deleted.
	 */
	abstract public void delete() throws KerberosException;

	/**
	 * This method is used to modify attributes of an exisiting kerberos
	 * object. This should be implemented by each derived class and contain
	 * code specific to that derived class.
	 * 
	 * @param attributes
	 */
	abstract public void modify(Hashtable attributes) throws KerberosException;

	/**
	 * Returns an LDAPEntry fetched from the DS for the given object.
	 * 
	 * @param attributes
	 *            Attributes to read
	 * @return LDAPEntry
	 */
	public LDAPEntry getLDAPEntry(String[] attributes) throws LDAPException,
			KerberosException {

		Debug.out("Entering KerberosBase.getLDAPEntry()");

		LDAPEntry entry;

		try {
			// Every read failure, including a missing entry, is reported as KRB_OBJECT_INVALID
			// with the LDAPException as its cause. mFDN must already be set; the single-argument
			// constructor leaves it null.
			entry = ldapConn.read(mFDN, attributes);
		} catch (LDAPException le) {
			throw new KerberosException(KRB_OBJECT_INVALID,
					KADM_OP_READ, mFDN, -1, le);
		}// catch()

		Debug.out("Exiting KerberosBase.getLDAPEntry()");

		return entry;

	}// getLDAPEntry())

} // end of KerberosBase class
