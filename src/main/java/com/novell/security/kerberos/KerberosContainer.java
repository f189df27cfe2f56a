package com.novell.security.kerberos;

import com.novell.ldap.LDAPAttribute;
import com.novell.ldap.LDAPAttributeSet;
import com.novell.ldap.LDAPConnection;
import com.novell.ldap.LDAPEntry;
import com.novell.ldap.LDAPException;
import com.novell.ldap.LDAPModification;
import com.novell.ldap.LDAPSearchResults;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Represents the highest level container for Kerberos. The KRB Container name
 * is "cn=Kerberos,cn=Security". A KRB container can reference a default policy
 * through its Policy Reference attribute. This class does not provide an
 * interface to the Kerberos Container's Master Key attribute.
 */
public class KerberosContainer extends KerberosBase {

	// Data fields for the Kerberos Container
	/**
	 * Cached value of the container's Policy Reference attribute.
	 */
	private String defaultPolicy = null;

	/**
	 * True once the container values have been read into the cache.
	 */
	public boolean isCacheValid = false;

	// Constructors

	/**
	 * Instantiates a KerberosContainer object given an LDAP connection. The
	 * container values are read on the first call to getDefaultPolicy().
	 * 
	 * @param _LDAPConnection
	 *            Authenticated LDAP connection
	 * @throws KerberosException
	 */
	public KerberosContainer(LDAPConnection _LDAPConnection)
			throws KerberosException {
		// Nothing is read here. isCacheValid stays false, so the first getDefaultPolicy call reads
		// from the directory.
		super(_LDAPConnection, KRB_CONTAINER_FDN);
	}

	/**
	 * Instantiates a KerberosContainer object given an LDAP connection and a
	 * boolean to make the code populate the object or not.
	 * 
	 * @param _LDAPConnection
	 *            Authenticated LDAP connection
	 * @param readValues
	 *            If "true", causes the code to read the countainer's Policy
	 *            Reference attribute and stores its value in an internal cache.
	 */
	public KerberosContainer(LDAPConnection _LDAPConnection, boolean readValues)
			throws KerberosException {
		super(_LDAPConnection, KRB_CONTAINER_FDN);
		if (readValues) {
			// Because the container is read during construction, a missing container or a failed
			// read makes the constructor throw.
			readKerberosContainerValues();
		}
	}

	/**
	 * Checks if kerberos container object exists on the directory or not.
	 * 
	 * @return True if the container exists
	 */
	public boolean exists() throws KerberosException {
		Debug.out("---Debug--- Entering KerberosContainer.exists()...");

		try {
			// Only NO_SUCH_OBJECT maps to false. Every other failure, such as a refused read, is
			// rethrown as a KerberosException, so false always means the entry is absent.
			ldapConn.read(mFDN);
		} catch (LDAPException le) {
			if (le.getResultCode() == LDAPException.NO_SUCH_OBJECT) {
				return false;
			} else {
				throw new KerberosException(KRB_OBJECT_KRB_CONTAINER,
						KADM_OP_READ, mFDN, -1, le);
			}
		}

		Debug.out("---Debug--- Exiting KerberosContainer.exists()...");

		return true;
	}

	/**
	 * Gets the Policy Reference attribute value from the Kerberos Container
	 * object and caches it.
	 * 
	 * @throws KerberosException
	 */
	private void readKerberosContainerValues() throws KerberosException {

		Debug.out("---Debug--- Entering KerberosContainer.readKerberosContainerValues()...");

		LDAPEntry krbContEntry = null;

		try {
			krbContEntry = ldapConn.read(mFDN);

			LDAPAttribute attr;

			// Default read the policyReference attribute
			if ((attr = krbContEntry
					.getAttribute("krbPolicyReference")) != null) {
				this.defaultPolicy = attr.getStringValue();
			} else {
				// An absent attribute clears a value that an earlier read found.
				this.defaultPolicy = null;
			}

			// The cache is marked valid only after a successful read, so a failed read leaves the
			// next call to try again.
			this.isCacheValid = true;
		} catch (LDAPException le) {
			throw new KerberosException(KRB_OBJECT_KRB_CONTAINER,
					KADM_OP_READ, mFDN, -1, le);
		}

		Debug.out("---Debug--- Exiting KerberosContainer.readKerberosContainerValues()...");

	}// readKerberosContainerValues()

	/**
	 * Returns and caches the dn of the policy that the Kerberos Container
	 * points to.
	 * 
	 * @param isCacheOK
	 *            If true, the cached value is returned when the cache is
	 *            valid. If false, the KRB Container's Policy Reference
	 *            attribute is read from the directory.
	 * @throws KerberosException
	 * @return The value of the KRB Container's Policy Reference attribute.
	 */
	public String getDefaultPolicy(boolean isCacheOK)
			throws KerberosException {

		// Read from DS if the cache is not valid or not accepted
		if (isCacheValid == false || isCacheOK == false) {
			// Passing false forces a directory read even when a cached value exists.
			readKerberosContainerValues();
		}

		return defaultPolicy;

	}// getDefaultPolicy()

	/**
	 * Creates the Kerberos container.
	 * 
	 * @param attributes
	 *            May hold the fully distinguished name of the default policy
	 *            under the key "krbPolicyReference".
	 * @throws KerberosException
	 */
	public void create(Hashtable attributes) throws KerberosException {
		String defaultPolicyVal = null;

		// The table must not be null. A missing key gives null, and the container is then created
		// without a policy reference. A value that is not a String fails with ClassCastException.
		defaultPolicyVal = (String) attributes
				.get("krbPolicyReference");

		create(defaultPolicyVal);
	}

	/**
	 * Creates the Kerberos container.
	 * 
	 * @param defaultPolicy
	 *            The fully distinguished name of the default policy that this
	 *            Container points to, or null.
	 * @throws KerberosException
	 */
	public void create(String defaultPolicy) throws KerberosException {
		LDAPAttributeSet attrSet = new LDAPAttributeSet();

		// Attribute objectClass
		attrSet.add(new LDAPAttribute("objectClass",
				KRB_OBJECT_CLASS_NAME[KRB_CONTAINER]));

		if (defaultPolicy != null) {
			// This will check whether the given policy point to valid
			// policy of krbPolicy Class
			try {
				// A base-scope search with this filter returns an entry only when the DN exists
				// and is a krbPolicy object, so an existing DN of another class is rejected below.
				// A DN that does not exist surfaces as an LDAPException.
				LDAPSearchResults searchResults = ldapConn.search(defaultPolicy,
						LDAPConnection.SCOPE_BASE,
						"(objectclass=krbPolicy)", null, true);

				// If there is no exception and hasMore returns false then
				// point to the wrong objectclass entry
				if (!searchResults.hasMore()) {
					throw new KerberosException(KRB_OBJECT_KRB_CONTAINER,
							KADM_OP_CREATE, mFDN, 205, null);
				}
			} catch (LDAPException le) {
				// The policy could not be read
				throw new KerberosException(KRB_OBJECT_KRB_CONTAINER,
						KADM_OP_CREATE, mFDN, -1, le);
			}

			// Attribute krbPolicyReference
			attrSet.add(new LDAPAttribute(
					"krbPolicyReference", defaultPolicy));
		}

		// Create kerberos Container object
		LDAPEntry newKrbContainer = new LDAPEntry(mFDN, attrSet);

		try {
			// If the add fails, for example because the container already exists, the
			// LDAPException is wrapped with KADM_OP_CREATE.
			ldapConn.add(newKrbContainer);
		} catch (LDAPException le) {
			throw new KerberosException(KRB_OBJECT_KRB_CONTAINER,
					KADM_OP_CREATE, mFDN, -1, le);
		}

	}// create()

	/**
	 * Deletes the Kerberos Container. Recursive deletion of containers and
	 * leaves is done by this function.
	 * 
	 * @throws KerberosException
	 */
	public void delete() throws KerberosException {
		deleteContainer(mFDN);
	}

	/**
	 * Deletes containers recursively
	 * 
	 * @param _FDN
	 *            The fully distinguished name of the container.
	 * @throws KerberosException
	 */
	public void deleteContainer(String _FDN) throws KerberosException {

		try {
			while (true) {
				// Only attribute names of objectclass are requested, because just each child's DN
				// is needed. The loop searches one level again after every batch until no children
				// remain.
				LDAPSearchResults objectsFound = ldapConn.search(_FDN,
						LDAPConnection.SCOPE_ONE, "(objectclass=*)",
						new String[] { "objectclass" }, true);

				if (!objectsFound.hasMore()) {
					break;
				}

				while (true) {
					LDAPEntry object;
					try {
						object = objectsFound.next();
					} catch (LDAPException le) {
						// Stop this batch and search again
						if (le.getResultCode() == LDAPException.SIZE_LIMIT_EXCEEDED) {
							// When the result set hits the size limit, the current batch stops.
							// Entries deleted so far do not come back in the next search, so each
							// pass makes progress.
							break;
						}
						throw le;
					}
					String fdnSubObject = object.getDN();

					try {
						// This step will delete all the leaf nodes.
						ldapConn.delete(fdnSubObject);
					} catch (LDAPException le) {
						// If result is not LDAPException.NOT_ALLOWED_ON_NON_LEAF
						// then throw exception;otherwise remove
						// the subtree
						if (le.getResultCode() != LDAPException.NOT_ALLOWED_ON_NON_LEAF) {
							throw le;
						}
						// Function call to remove subtree
						deleteContainer(fdnSubObject);
					} // end of catch of Not allowed on non leaf exception

					if (!objectsFound.hasMore()) {
						break;
					}
				}

			} // while(true) while searching
				// This step will delete the original container dn
			ldapConn.delete(_FDN);
		} catch (LDAPException le) {
			throw new KerberosException(KRB_OBJECT_KRB_CONTAINER,
					KADM_OP_DELETE, _FDN, -1, le);
		}
	}

	/**
	 * Modifies the KerbeorsContainer object. The hashtable must not be empty
	 * and may hold the default policy under the key "krbPolicyReference".
	 * 
	 */
	public void modify(Hashtable attributes) throws KerberosException {
		String defaultPolicyVal = null;
		
		// A non-empty table without "krbPolicyReference" passes this check and reaches
		// modify(String) with null.
		if (attributes == null || attributes.isEmpty()) {
			throw new KerberosException(KRB_OBJECT_KRB_CONTAINER,
					KADM_OP_MODIFY, mFDN, 76, null);
		}

		defaultPolicyVal = (String) attributes
				.get("krbPolicyReference");
		
		modify(defaultPolicyVal);
		
	}

	/**
	 * 
	 * Modifies the Kerberos Container object. defaultPolicy - The fully
	 * distinguished name of the default policy to which the Kerberos Container
	 * should point
	 * 
	 * @param defaultPolicy
	 * @throws KerberosException
	 */
	public void modify(String defaultPolicy) throws KerberosException {
		ArrayList ldapModificationList = new ArrayList(15);
		LDAPModification[] modify = null;

		// A null policy adds no modification, so this method never removes an existing policy
		// reference.
		if (defaultPolicy != null) {
			// This will check whether the given policy DN points to a valid
			// krbPolicy object
			try {
				LDAPSearchResults searchResults = ldapConn.search(
						defaultPolicy, LDAPConnection.SCOPE_BASE,
						"(objectclass=krbPolicy)", null, true);

				// If there is no exception and hasMore returns false then
				// point to the wrong objectclass entry
				if (!searchResults.hasMore()) {
					throw new KerberosException(KRB_OBJECT_KRB_CONTAINER,
							KADM_OP_MODIFY, mFDN, 205, null);
				}
			} catch (LDAPException le) {
				// The policy could not be read
				throw new KerberosException(KRB_OBJECT_KRB_CONTAINER,
						KADM_OP_MODIFY, mFDN, -1, le);
			}

			// REPLACE overwrites every existing value of the attribute with the single given DN.
			ldapModificationList.add(new LDAPModification(
					LDAPModification.REPLACE, new LDAPAttribute(
							"krbPolicyReference", defaultPolicy)));
		}
		ldapModificationList.trimToSize();

		modify = new LDAPModification[ldapModificationList.size()];
		for (int i = 0; i < ldapModificationList.size(); i++) {
			modify[i] = (LDAPModification) ldapModificationList.get(i);
		}

		try {
			// Modify the Kerberos Container object using the modification
			// array
			ldapConn.modify(mFDN, modify);
			this.isCacheValid = false;
		} catch (LDAPException le) {
			throw new KerberosException(KRB_OBJECT_KRB_CONTAINER,
					KADM_OP_MODIFY, mFDN, -1, le);
		}

	}// modify()

}// Class KerberosContainer
