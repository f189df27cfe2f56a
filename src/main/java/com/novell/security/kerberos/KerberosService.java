package com.novell.security.kerberos;

import com.novell.ldap.LDAPAttribute;
import com.novell.ldap.LDAPAttributeSet;
import com.novell.ldap.LDAPConnection;
import com.novell.ldap.LDAPEntry;
import com.novell.ldap.LDAPException;
import com.novell.ldap.LDAPModification;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 *
 * This class contains common properties of Kerberos Services that support Kerberos authentication
 * such as KDC, CPW or Application service that supports Kerberos Authentication.
 * The values for an service object are read, created or modified in the
 * eDirectory using the specified methods.
 */
public abstract class KerberosService extends KerberosBase {

	/** Contains Host Server */
	private String[] hostServer = null;

	/** Contains Service Flags */
	private int serviceFlags = -1;

	/** Contains Log File for this Service */
	private String logFile = null;

	/** Contains Replay Cache File for this Service */
	private String replayCacheFile = null;

    /** Contains Realm References for this Service */
	private String[] realmReferences = null;
	
	/**
	 * Only 4 and 5 select an objectClass in create and a realm attribute in
	 * updateRealmsWithKerberosService: krbKdcServers for 4, krbPwdServers for 5. The value is also
	 * passed into every KerberosException thrown for this entry.
	 */
	private int objectType = -1;
	/**
	 * Set to true only after a complete successful read. While it is false, every getter re-reads
	 * the entry. Because the field is public, resetting it from outside forces the next getter to
	 * read again.
	 */
	public boolean isCacheValid = false;

	/**
	 * Constructs a <code>KerberosService</code> object without reading any values
	 * from eDirectory.
	 *
	 * @param lc valid LDAP Connection object.
	 * @param FDN the Fully Distinguished Name of this particular Kerberos Service
	 *
	 * @throws KerberosException if any LDAPException occurs.
	 *
	 * @see LDAPConnection
	 * @see KerberosException
	 */
	public KerberosService (LDAPConnection lc, String FDN, int objType)
		throws KerberosException
	{
		// Every field keeps its default (null, or -1 for the flags) and the cache stays invalid,
		// so the first getter call performs the read.
		super (lc, FDN);
		objectType = objType;
	}

	/**
	 * Constructs a <code>KerberosService</code> object and sets the attributes to null. Then read the values of this object by
	 * conditionally either reading from the eDirectory or from the cache.
	 *
	 * @param lc valid LDAP Connection object.
	 * @param FDN the Fully Distinguished Name of this particular Kerberos Service
	 * @param readValues whether the attribute values of the service object to be read or not.
	 *
	 * @throws KerberosException if any LDAPException occurs.
	 *
	 * @see LDAPConnection
	 * @see KerberosException
	 */
	public KerberosService(LDAPConnection lc, String FDN, boolean readValues, int objType)
		throws KerberosException
	{
		super (lc, FDN);
		objectType = objType;

		// With readValues true, construction fails with KerberosException if the entry cannot be
		// read.
		if (readValues) {
			readKerberosServiceValues();
		}
	}

	/**
	 * Reads all the values of the current object from the eDirectory.
	 *
	 * @throws KerberosException if any LDAPException occurs.
	 */
	private void readKerberosServiceValues()
		throws KerberosException {
		Debug.out("Entering KerberosService.readKerberosServiceValues()...");

		try {
			// A field is overwritten only when its attribute is present. An attribute that has
			// disappeared from the entry leaves the previously cached value in place.
			LDAPEntry serviceEntry = ldapConn.read(mFDN);
			LDAPAttribute attr;

			// Retrieve each attribute and store the values.
			if ((attr = serviceEntry.getAttribute("krbHostServer")) != null) {
				hostServer = attr.getStringValueArray();		 
			}

			if ((attr = serviceEntry.getAttribute("krbServiceFlags")) != null ) {
				// A non-numeric value raises NumberFormatException, which is not caught here and
				// is not turned into a KerberosException.
				serviceFlags = Integer.parseInt(attr.getStringValue());
			}

			if ((attr = serviceEntry.getAttribute("krbLogFile")) != null ) {
				logFile = attr.getStringValue();
			}

			if ((attr = serviceEntry.getAttribute("krbReplayCacheFile")) != null ) {
				replayCacheFile = attr.getStringValue();
			}

			if ((attr = serviceEntry.getAttribute("krbRealmReferences")) != null ) {
				realmReferences = attr.getStringValueArray();
			}

			// This is reached only after all five attributes were processed. A failed read leaves
			// the flag unchanged.
			isCacheValid = true;

		} catch (LDAPException le) {
			// LDAP errors are rethrown as KerberosException carrying objectType and this entry's
			// FDN.
			throw new KerberosException (objectType, KADM_OP_READ, mFDN, -1, le);
		}

		Debug.out("Exiting KerberosService.readKerberosServiceValues()...");
	}

	/**
	 * Returns host name of this Kerberos Service.
	 * 
	 * @param isCacheOK if this is true then value will be returned from cache if it is available.
	 * 					if this is false then value will be returned from read from eDirectory.
	 *
	 * @return stored host server.
	 *
	 * @throws KerberosException if any LDAPException occurs.
	 */
	public String[] getHostServer(boolean isCacheOK)
		throws KerberosException
	{
		// If isCacheValid flag is false or the invoking method wants the latest
		// values, then re-read values from eDirectory.
		if (!isCacheValid || !isCacheOK) {
			// A re-read reloads all five fields, not just the one returned. With isCacheOK false,
			// every call costs one LDAP read.
			readKerberosServiceValues();
		}

		return hostServer;
	}	

    /**
	 * Returns service flags of this Kerberos Service.
	 * 
	 * @param isCacheOK if this is true then value will be returned from cache if it is available.
	 * 					if this is false then value will be returned from read from eDirectory.
	 *
	 * @return stored service flags.
	 *
	 * @throws KerberosException if any LDAPException occurs.
	 */
	public int getServiceFlags(boolean isCacheOK)
		throws KerberosException
	{
		// If isCacheValid flag is false or the invoking method wants the latest
		// values, then re-read values from eDirectory.
		if (!isCacheValid || !isCacheOK) {
			readKerberosServiceValues();
		}

		return serviceFlags;
	}	

	/**
	 * Returns log file of this Kerberos Service.
	 * 
	 * @param isCacheOK if this is true then value will be returned from cache if it is available.
	 * 					if this is false then value will be returned from read from eDirectory.
	 *
	 * @return stored log file.
	 *
	 * @throws KerberosException if any LDAPException occurs.
	 */
	public String getLogFile(boolean isCacheOK)
		throws KerberosException
	{
		// If isCacheValid flag is false or the invoking method wants the latest
		// values, then re-read values from eDirectory.
		if (!isCacheValid || !isCacheOK) {
			readKerberosServiceValues();
		}

		return logFile;
	}
	
    /**
	 * Returns the replay cache file of this Kerberos Service.
	 * 
	 * @param isCacheOK if this is true then value will be returned from cache if it is available.
	 * 					if this is false then value will be returned from read from eDirectory.
	 *
	 * @return stored replay cache file.
	 *
	 * @throws KerberosException if any LDAPException occurs.
	 */
	public String getReplayCacheFile(boolean isCacheOK)
		throws KerberosException
	{
		// If isCacheValid flag is false or the invoking method wants the latest
		// values, then re-read values from eDirectory.
		if (!isCacheValid || !isCacheOK) {
			readKerberosServiceValues();
		}

		return replayCacheFile;
	}

	/**
	 * Returns the realm references of this Kerberos Service.
	 * 
	 * @param isCacheOK if this is true then value will be returned from cache if it is available.
	 * 					if this is false then value will be returned from read from eDirectory.
	 *
	 * @return stored realm references.
	 *
	 * @throws KerberosException if any LDAPException occurs.
	 */
	public String[] getRealmReferences(boolean isCacheOK)
		throws KerberosException
	{
		// If isCacheValid flag is false or the invoking method wants the latest
		// values, then re-read values from eDirectory.
		if (!isCacheValid || !isCacheOK) {
			readKerberosServiceValues();
		}

		return realmReferences;
	}

	/**
	 * Creates a Kerberos Service with values present in the specified attribute set.
	 * It also updates the krbKdcServers or krbPwdServers attribute of the referenced realms
	 * with the FDN of this Kerberos Service.
	 *
	 * @param attributes valid attribute set with values.
     *
	 * @throws KerberosException if any error occurs.
	 */
	public void create (Hashtable attributes)
		throws KerberosException
	{
		String[] hostServerVal = null;
		String serviceFlagsVal = null;
		String logFileVal = null;
		String replayCacheFileVal = null;
		String[] realmReferencesVal = null;
		String passwordVal = null;

		ArrayList arrList = null;
		// Multi-valued attributes are expected as an ArrayList of String and single-valued ones as
		// a String. Any other type fails with ClassCastException. Missing keys become null and are
		// left unset.
		if ((arrList = (ArrayList)attributes.get("krbHostServer")) != null) {
			hostServerVal = (String[])arrList.toArray (new String[0]);
		}
		serviceFlagsVal = (String)attributes.get("krbServiceFlags");
		logFileVal = (String)attributes.get("krbLogFile");
		replayCacheFileVal = (String)attributes.get("krbReplayCacheFile");

		if ((arrList = (ArrayList)attributes.get("krbRealmReferences"))
			!= null)
		{	
					realmReferencesVal = (String[])arrList.toArray (new String[0]);
		}	

		// userPassword is taken from the table only on create. modify(Hashtable) ignores it; use
		// setLDAPPassword instead.
		passwordVal = (String) attributes.get("userPassword");

		create(hostServerVal, serviceFlagsVal, logFileVal, replayCacheFileVal,
			   realmReferencesVal, passwordVal);
    }

	/**
	 * Creates a Kerberos Service with the values specified as arguments.
	 * It also updates the krbKdcServers or krbPwdServers attribute of the referenced realms
	 * with the FDN of this Kerberos Service. A service flags value of -1 leaves the
	 * flags unset.
	 *
	 * @param hostServerParam host name of this Kerberos Service.
	 * @param serviceFlagsParam service flags of this Kerberos Service.
	 * @param logFileParam log file of this Kerberos Service.
	 * @param replayCacheFileParam replay cache file of this Kerberos Service.
	 * @param realmReferencesParam realm references of this Kerberos Service.
	 *
	 * @throws KerberosException if any error occurs.
	 */
	public void create(String[] hostServerParam, int serviceFlagsParam, String logFileParam,
					   String replayCacheFileParam, String[] realmReferencesParam, String passwordParam)
		throws KerberosException
	{
		String sFlagsParam = null;
		// -1 is the "not set" sentinel, so -1 itself cannot be stored through this overload. Any
		// other value is stored in decimal, e.g. 0x21 becomes "33".
		if (serviceFlagsParam != -1)
			sFlagsParam = Integer.toString(serviceFlagsParam);

		create(hostServerParam, sFlagsParam, logFileParam, replayCacheFileParam,
			   realmReferencesParam, passwordParam);
	}

	/**
	 * Creates a Kerberos Service with the values specified as arguments.
	 * It also updates the krbKdcServers or krbPwdServers attribute of the referenced realms
	 * with the FDN of this Kerberos Service. Null arguments are left unset.
	 *
	 * @param hostServerParam host name of this Kerberos Service.
	 * @param serviceFlagsParam service flags of this Kerberos Service.
	 * @param logFileParam log file of this Kerberos Service.
	 * @param replayCacheFileParam replay cache file of this Kerberos Service.
	 * @param realmReferencesParam realm references of this Kerberos Service.
	 *
	 * @throws KerberosException if any error occurs.
	 */
	public void create(String[] hostServerParam, String serviceFlagsParam, String logFileParam,
					   String replayCacheFileParam, String[] realmReferencesParam, String passwordParam)
		throws KerberosException
	{
		LDAPAttributeSet attrSet = new LDAPAttributeSet();

		// Object Class values (4 - KDC service, 5 - password service)
		if (objectType == KRB_OBJECT_KDC_SERVICE) {
			// Index 8 goes with objectType 4 and index 9 with 5. Any other objectType adds no
			// objectClass value.
			attrSet.add (new LDAPAttribute("objectClass", KerberosConstants.KRB_OBJECT_CLASS_NAME[KRB_KDC_SERVICE]));
		}
		else if (objectType == KRB_OBJECT_PWD_SERVICE) {
			attrSet.add (new LDAPAttribute("objectClass", KerberosConstants.KRB_OBJECT_CLASS_NAME[KRB_PWD_SERVICE]));
		}

		// All other values
		if (hostServerParam != null) {
			attrSet.add (new LDAPAttribute("krbHostServer", hostServerParam));
		}

		if (serviceFlagsParam != null) {
			 attrSet.add (new LDAPAttribute("krbServiceFlags", serviceFlagsParam));
		}

		if (logFileParam != null) {
			 attrSet.add (new LDAPAttribute("krbLogFile", logFileParam));
		}

		if (replayCacheFileParam != null) {
			 attrSet.add (new LDAPAttribute("krbReplayCacheFile", replayCacheFileParam));
		}

		if (realmReferencesParam != null) {
			 attrSet.add (new LDAPAttribute("krbRealmReferences", realmReferencesParam));
		}

		if (passwordParam != null) { 
			attrSet.add (new LDAPAttribute("userPassword", passwordParam));
		}

		// Create a new KerberosService object using mFDN and attrSet
		LDAPEntry newKerberosService = new LDAPEntry (mFDN, attrSet);
		try {
			// The service entry is added before any realm is changed, so realm attributes only
			// ever receive the FDN of an entry that exists.
			ldapConn.add(newKerberosService);
		} catch (LDAPException le) {
			throw new KerberosException (objectType, KADM_OP_CREATE, mFDN, -1, le);
		}

		// If there are krbRealmReferences, add this service to the krbKdcServers or
		// krbPwdServers attribute of this list of realms.
		if (realmReferencesParam != null) {
			try { 
				// If any realm update fails, the new entry is deleted and the realm error is
				// rethrown. Realms earlier in the array that were already updated keep this FDN.
				updateRealmsWithKerberosService(realmReferencesParam);
			} catch (KerberosException ke) {
				// Delete this krbService.
				delete();
				throw ke;
			}
		}
	}

	/**
	 * For each realm, this reads the current server list, appends mFDN and REPLACEs the whole
	 * attribute. A failed read fails the update of that realm, so its list is not replaced.
	 */
	private void updateRealmsWithKerberosService(String[] realmReferences)
		throws KerberosException
	{
		// If there are krbRealmReferences, add this service to the krbKdcServers or
		// krbPwdServers attribute of the list of realms.
		if (realmReferences != null) 
		{
			for (int i=0; i<realmReferences.length; i++) {
				
				try {		
					LDAPModification[] modifications = new LDAPModification [1];
					LDAPAttribute attribute = null;
					LDAPAttribute currentServers = null;

					// A failed read fails this realm below, so its list is not replaced with this
					// FDN alone.
					LDAPEntry realmEntry = ldapConn.read(realmReferences[i]);
					if (objectType == KRB_OBJECT_KDC_SERVICE) {
						currentServers = realmEntry.getAttribute ("krbKdcServers");
					}
					else if (objectType == KRB_OBJECT_PWD_SERVICE) {
						currentServers = realmEntry.getAttribute ("krbPwdServers");
					}

					// If above attribute is null create a new one.
					if (currentServers != null) {
						if (objectType == KRB_OBJECT_KDC_SERVICE) {
							attribute = new LDAPAttribute ("krbKdcServers",
														   currentServers.getStringValueArray());
						}
						else if (objectType == KRB_OBJECT_PWD_SERVICE) {
							attribute = new LDAPAttribute ("krbPwdServers",
														   currentServers.getStringValueArray());
						}

						attribute.addValue (mFDN);
					} else {
						if (objectType == KRB_OBJECT_KDC_SERVICE) {
							attribute = new LDAPAttribute ("krbKdcServers", mFDN);
						}
						else if (objectType == KRB_OBJECT_PWD_SERVICE) {
							attribute = new LDAPAttribute ("krbPwdServers", mFDN);
						}
					}

					modifications[0] = new LDAPModification (LDAPModification.REPLACE,
															 attribute);
					ldapConn.modify(realmReferences[i], modifications);

				} catch (LDAPException le) {
					// The error names the realm that failed, not this service. Realms earlier in
					// the array stay updated.
					throw new KerberosException (KRB_OBJECT_REALM_CONTAINER, KADM_OP_MODIFY,
												 realmReferences[i], -1, le);
				}
			}
		}
	}

    /**
	 * Delete this Kerberos Service object.
	 *
	 * @throws KerberosException if any error occurs.
	 */
	public void delete()
		throws KerberosException
	{
		try {
			// Only this entry is removed. Realm attributes that list its FDN are not changed here.
			ldapConn.delete(mFDN);
		} catch (LDAPException le) {
			throw new KerberosException (objectType, KADM_OP_DELETE, mFDN, -1, le);
		}
	}

    /**
	 * Modify this Kerberos Service object with values present in the attribute set.
	 *
	 * @param attributes a valid attribute set with attributes.
	 *
	 * @throws KerberosException if any error occurs.
	 */
	public void modify(Hashtable attributes)
		throws KerberosException {

		String[] hostServerVal = null;
		String serviceFlagsVal = null;
		String logFileVal = null;
		String replayCacheFileVal = null;
		String[] realmReferencesVal = null;

        // A null or empty table is rejected before any LDAP call is made.
        if ((attributes == null) || attributes.isEmpty()) {
			throw new KerberosException(KRB_OBJECT_SERVICE, KADM_OP_MODIFY,
										mFDN, 76, null);
		} 

		ArrayList arrList = null;
		if ((arrList = (ArrayList)attributes.get("krbHostServer")) != null) {
			hostServerVal = (String[])arrList.toArray (new String[0]);
		}
		serviceFlagsVal = (String)attributes.get("krbServiceFlags");
		logFileVal = (String)attributes.get("krbLogFile");
		replayCacheFileVal = (String)attributes.get("krbReplayCacheFile");

		if ((arrList = (ArrayList)attributes.get("krbRealmReferences"))
			!= null)
		{	
			realmReferencesVal = (String[])arrList.toArray(new String[0]);
		}	

		modify(hostServerVal, serviceFlagsVal, logFileVal, replayCacheFileVal, realmReferencesVal);
	}

	/**
	 * Modifies this Kerberos Service with the values specified in arguments.
	 * A service flags value of -1 leaves the flags unchanged.
	 *
	 * @param hostServerParam host name of this Kerberos Service.
	 * @param serviceFlagsParam service flags of this Kerberos Service.
	 * @param logFileParam log file of this Kerberos Service.
	 * @param replayCacheFileParam replay cache file of this Kerberos Service.
	 * @param realmReferencesParam realm references of this Kerberos Service.
	 *
	 * @throws KerberosException if any error occurs.
	 */
	public void modify(String[] hostServerParam, int serviceFlagsParam, String logFileParam,
					   String replayCacheFileParam, String[] realmReferencesParam)
		throws KerberosException
	{
		String sFlagsParam = null; 
		if (serviceFlagsParam != -1) {
			sFlagsParam  = Integer.toString(serviceFlagsParam);
		}

		modify (hostServerParam, sFlagsParam, logFileParam, replayCacheFileParam, realmReferencesParam);
	} 
	

	/**
	 * Modifies this Kerberos Service with the values specified in arguments.
	 * Null arguments are left unchanged.
	 *
	 * @param hostServerParam host name of this Kerberos Service.
	 * @param serviceFlagsParam service flags of this Kerberos Service.
	 * @param logFileParam log file of this Kerberos Service.
	 * @param replayCacheFileParam replay cache file of this Kerberos Service.
	 * @param realmReferencesParam realm references of this Kerberos Service.
	 *
	 * @throws KerberosException if any error occurs.
	 */
	public void modify(String[] hostServerParam, String serviceFlagsParam, String logFileParam,
					   String replayCacheFileParam, String[] realmReferencesParam)
		throws KerberosException
	{
		// Each non-null argument REPLACEs the whole attribute, and null leaves it unchanged, so no
		// attribute can be cleared through this method. At most five modifications are added.
		ArrayList ldapModificationList = new ArrayList (15);

		if (hostServerParam != null) {
			ldapModificationList.add (new LDAPModification(LDAPModification.REPLACE,
														 new LDAPAttribute ("krbHostServer",
																			hostServerParam)));
		}

		if (serviceFlagsParam != null) {
			ldapModificationList.add (new LDAPModification(LDAPModification.REPLACE,
													new LDAPAttribute("krbServiceFlags",
													serviceFlagsParam)));
		}

		if (logFileParam != null) {
			ldapModificationList.add (new LDAPModification(LDAPModification.REPLACE,
														 new LDAPAttribute("krbLogFile",
														logFileParam)));
		}

		if (replayCacheFileParam != null) {
			ldapModificationList.add (new LDAPModification(LDAPModification.REPLACE, new 
														 LDAPAttribute("krbReplayCacheFile",
														replayCacheFileParam)));
		}

		// Realms named in the new list get this FDN added below. Realms dropped from the list keep
		// their reference to this service.
		if (realmReferencesParam != null) {
			ldapModificationList.add (new LDAPModification(LDAPModification.REPLACE, new 
														 LDAPAttribute("krbRealmReferences",
																	   realmReferencesParam)));
		}

		ldapModificationList.trimToSize();
		LDAPModification[] modify = new LDAPModification[ldapModificationList.size()];
		for (int i=0; i<ldapModificationList.size(); i++) {
			modify[i] = (LDAPModification) ldapModificationList.get(i);
		}

		try {
			// If every argument is null, an empty modification array is still sent.
			ldapConn.modify (mFDN, modify);
			isCacheValid = false;
		} catch (LDAPException le) {
			throw new KerberosException (objectType, KADM_OP_MODIFY, mFDN, -1, le);
		}

		// Add/Update the service reference in the realms when realmReferences is set.
		updateRealmsWithKerberosService(realmReferencesParam);
	}

	/**
	 * Sets specified password for the LDAP password attribute.
	 *
	 * @param password String to be set as LDAP password.
	 *
	 * @throws KerberosException if any LDAPException occurs.
	 */
	public void setLDAPPassword (String password)
		throws KerberosException
	{
		LDAPModification[] modification = new LDAPModification[1];
		LDAPAttribute newPassword = new LDAPAttribute
									("userPassword", password);
		// Only the directory entry changes. Cached fields and isCacheValid are not touched.
		modification[0] = new LDAPModification (LDAPModification.REPLACE, newPassword);

		try {
			ldapConn.modify(mFDN, modification);
		} catch (LDAPException le) {
			throw new KerberosException (objectType, KADM_OP_SET_PASSWORD, mFDN, -1, le);
		}
	}
}
