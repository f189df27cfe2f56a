package com.novell.security.kerberos;

import com.novell.ldap.LDAPAttribute;
import com.novell.ldap.LDAPAttributeSet;
import com.novell.ldap.LDAPConnection;
import com.novell.ldap.LDAPEntry;
import com.novell.ldap.LDAPException;
import com.novell.ldap.LDAPExtendedOperation;
import com.novell.ldap.LDAPExtendedResponse;
import com.novell.ldap.LDAPModification;
import com.novell.ldap.LDAPSearchResults;
import com.novell.security.kerberos.ldapextension.SetPrincipalKeyRequest;
import com.novell.security.kerberos.ldapextension.SetPrincipalKeyResponse;
import com.novell.security.kerberos.ldapextension.SetPrincipalPasswordRequest;
import com.novell.security.kerberos.ldapextension.SetPrincipalPasswordResponse;

import java.util.ArrayList;
import java.util.Hashtable;

import javax.security.auth.kerberos.KerberosKey;
import javax.security.auth.kerberos.KerberosPrincipal;

import sun.security.krb5.EncryptionKey;
import sun.security.krb5.KrbException;
import sun.security.krb5.PrincipalName;

/**
  * The Class <code>Principal</code> implements the methods to do all operations for Principal object.
  */
public class Principal extends KerberosBase
{
	private boolean upEnabled			= false;
	private String principalExpiration	= null;
	private String defaultPolicy		= null;
	private String [] principalNames		= null;
	private String [] foreignPrincipalNames = null;
	/**
	 * The value -1 means the attribute was never read or is absent on the entry.
	 */
	private int principalType			= -1;
	private int ticketFlags				= -1;
	private int maxTicketLife			= -1;
	private int maxRenewableAge			= -1;
	private int [] supportedEncTypes	= null;
	private int [] supportedSaltTypes	= null;
	/**
	 * These are the fallback types when setPrincipalKey runs without create having read realm
	 * values; readRealmAttributes uses the same 1 and 0.
	 */
	private int defaultEncType			= KRB_DEFAULT_ENCRYPTION_TYPE_INT;
	private int defaultSaltType			= KRB_DEFAULT_SALT_TYPE_INT;
	/**
	 * readRealmAttributes sets subTree, searchScope and the supported type lists, and create reads
	 * them right after. Once it has run, subTree is never null.
	 */
	private String subTree				= null;
	private int searchScope				= -1;

	/** Cache Status for the principal values
	  *
	  *	<code>isCacheValid</code> gives the status of the principal value cache status.
	  *				valid		- cache reflects the directory value and the cache is still valid.
	  *				invalid		- cache does not reflect the directory value or the value cannot be trusted.
	  */
	public boolean isCacheValid = false;	// cache status is not valid (The principal value is not read).

	/** Invokes the super class constructor which creates the instance of <code>Principal</code>.
	  *
	  */
	public Principal(LDAPConnection ld, String fdn) throws KerberosException
	{
		// invoke the super class constructor which creates the instance of KerberosBase
		super(ld, fdn);

		// A Java constructor must call super(ld, fdn) first, so KerberosBase receives the
		// arguments before these null checks run.
		if(ld == null)
		{
			throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_CONSTRUCT, fdn, 196, null);
		}
		// check for null parameters
		if(fdn == null)
		{
			throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_CONSTRUCT, fdn, 197, null);
		}
	}

	/** Invokes the super class constructor which creates the instance of <code>Principal</code>.
	  *
	  */
	public Principal(LDAPConnection ld, String fdn, boolean resolve) throws KerberosException
	{
		// invoke the super class constructor which creates the instance of KerberosBase
		super(ld, fdn);

		if(ld == null)
		{
			throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_CONSTRUCT, fdn, 196, null);
		}
		// check for null parameters
		if(fdn == null)
		{
			throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_CONSTRUCT, fdn, 197, null);
		}
		if(resolve)
		{
			// With resolve set, the entry is read at once, so a missing or unreadable entry makes
			// construction fail.
			readPrincipalValues();
		}
	}

	/** read the principal attributes from the directory.
	  *
	  */
	private void readPrincipalValues() throws KerberosException
	{
		Debug.out("---Debug--- Entering Principal.readPrincipalValues()...");
		LDAPEntry entry = null;
		LDAPAttribute attr = null;

		// get the Entry for the object
		try
		{
			// A field changes only when its attribute is present on the entry; absent attributes
			// keep the earlier values. isCacheValid becomes true only after every attribute has
			// been read and parsed.
			entry = ldapConn.read(mFDN);

			// get the value of the up enabled attribute
			if((attr = entry.getAttribute("krbUPEnabled")) != null)
			{
				upEnabled = attr.getStringValue().equalsIgnoreCase("true");
			}

			// get the value of the up principal expiration attribute
			if((attr = entry.getAttribute("krbPrincipalExpiration")) != null)
			{
				principalExpiration = attr.getStringValue();
			}

			// get the value of the defaultPolicy attribute
			if((attr = entry.getAttribute("krbPolicyReference")) != null)
			{
				defaultPolicy = attr.getStringValue();
			}

			// get the value of the krbPrincipalName attribute
			if((attr = entry.getAttribute("krbPrincipalName")) != null)
			{
				principalNames = attr.getStringValueArray();
			}

			// get the value of the krbForeignPrincipalName attribute
			if((attr = entry.getAttribute("krbForeignPrincipalName")) != null)
			{
				foreignPrincipalNames = attr.getStringValueArray();
			}

			// get the value of the krbPrincipalType attribute
			if((attr = entry.getAttribute("krbPrincipalType")) != null)
			{
				// Integer.parseInt throws NumberFormatException on a non-numeric value, and that
				// exception is not wrapped in KerberosException.
				principalType = Integer.parseInt(attr.getStringValue());
			}

			// get the value of the krbTicketFlags attribute
			if((attr = entry.getAttribute("krbTicketFlags")) != null)
			{
				ticketFlags = Integer.parseInt(attr.getStringValue());
			}

			// get the value of the krbMaxTicketLife attribute
			if((attr = entry.getAttribute("krbMaxTicketLife")) != null)
			{
				maxTicketLife = Integer.parseInt(attr.getStringValue());
			}

			// get the value of the krbMaxRenewableAge attribute
			if((attr = entry.getAttribute("krbMaxRenewableAge")) != null)
			{
				maxRenewableAge = Integer.parseInt(attr.getStringValue());
			}

			isCacheValid = true;	// We have a valid cache
		}
		catch (LDAPException le)
		{
			throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_READ, mFDN, -1, le);
		}
		Debug.out("---Debug--- Exiting Principal.readPrincipalValues()...");
	}

	public boolean getUpEnabled(boolean useCache) throws KerberosException
	{
		// With useCache false the entry is always re-read. With true it is read only when no read
		// has succeeded yet. Writes in this class never clear isCacheValid, so pass false after a
		// change to see the new values.
		if(!isCacheValid || !useCache)
		{
			readPrincipalValues();
		}
		return upEnabled;
	}

	/** The method <code>getPrincipalExpiration</code> gives user principal's expiration.
	  *
	  */
	public String getPrincipalExpiration(boolean useCache) throws KerberosException
	{
		if(!isCacheValid || !useCache)
		{
			readPrincipalValues();
		}
		return principalExpiration;
	}

	/** The method <code>getDefaultPolicy</code> gives principal's default policy reference.
	  *
	  */
	public String getDefaultPolicy(boolean useCache) throws KerberosException
	{
		if(!isCacheValid || !useCache)
		{
			readPrincipalValues();
		}
		return defaultPolicy;
	}

	/** The method <code>getPrincipalNames</code> gives principal's own and alias names.
	  *
	  */
	public String [] getPrincipalNames(boolean useCache) throws KerberosException
	{
		if(!isCacheValid || !useCache)
		{
			readPrincipalValues();
		}
		return principalNames;
	}

	/** The method <code>getForeignPrincipalNames</code> gives principal's foreign principal names.
	  *
	  */
	public String [] getForeignPrincipalNames(boolean useCache) throws KerberosException
	{
		if(!isCacheValid || !useCache)
		{
			readPrincipalValues();
		}
		return foreignPrincipalNames;
	}

	/** The method <code>getPrincipalType</code> gives principal's type.
	  *
	  */
	public int getPrincipalType(boolean useCache) throws KerberosException
	{
		if(!isCacheValid || !useCache)
		{
			readPrincipalValues();
		}
		return principalType;
	}

	/** The method <code>getTicketFlags</code> gives principal's ticket flags.
	  *
	  */
	public int getTicketFlags(boolean useCache) throws KerberosException
	{
		if(!isCacheValid || !useCache)
		{
			readPrincipalValues();
		}
		return ticketFlags;
	}

	/** The method <code>getMaxTicketLife</code> gives principal's maxTicketLife.
	  *
	  */
	public int getMaxTicketLife(boolean useCache) throws KerberosException
	{
		if(!isCacheValid || !useCache)
		{
			readPrincipalValues();
		}
		return maxTicketLife;
	}

	/** The method <code>getMaxRenewableAge</code> gives principal's maxRenewableAge.
	  *
	  */
	public int getMaxRenewableAge(boolean useCache) throws KerberosException
	{
		if(!isCacheValid || !useCache)
		{
			readPrincipalValues();
		}
		return maxRenewableAge;
	}

	/** The method <code>addForeignPrincipal</code> adds foreign principals to principal object
	  *
	  * @param foreignPrincipalNamesParam Array of strings representing the Foreign Principals to be added.
	  */
	public void addForeignPrincipal(String [] foreignPrincipalNamesParam) throws KerberosException
	{
		Debug.out("---Debug--- Entering Principal.addForeignPrincipal()...");
		boolean add = false;
		// find out whether (mFDN) has krbForeignPrincipalAux or not.
		try
		{
			// This base-scope search returns attribute types only. A result means the entry
			// already has krbForeignPrincipalAux. A missing entry makes the search throw, which is
			// reported as an error.
			LDAPSearchResults searchResults = ldapConn.search(mFDN, LDAPConnection.SCOPE_BASE, "(objectclass=krbForeignPrincipalAux)", null, true);
			if(!searchResults.hasMore())
			{
				add = true;
			}
		}
		catch (LDAPException le)
		{
			throw new KerberosException(KRB_OBJECT_FOREIGN_PRINCIPAL, KADM_OP_CREATE, mFDN, -1, le);
		}
		Debug.out("---Debug--- " + mFDN + " exists");
		Debug.out("---Debug--- add: " + add);

		LDAPModification[] modify = null;

		// A null array writes nothing and returns normally, though the class search has already
		// run.
		if(foreignPrincipalNamesParam != null)
		{
			// Without the class, the class and the names are added together. With it, the names
			// REPLACE the whole existing list: existing {A, B} plus a call with {C} leaves {C}.
			if(add)
			{
				modify = new LDAPModification[2];

				// create an attrib for (objectClass=krbForeignPrincipalAux)
				modify[0] = new LDAPModification(LDAPModification.ADD,
						new LDAPAttribute("objectClass", KerberosConstants.KRB_OBJECT_CLASS_NAME[KRB_FOREIGN_PRINCIPAL_AUX]));

				// create an attrib for (krbForeignPrincipalName=foreignPrincipalNames)
				modify[1] = new LDAPModification(LDAPModification.ADD,
						new LDAPAttribute("krbForeignPrincipalName", foreignPrincipalNamesParam));
			}
			else
			{
				modify = new LDAPModification[1];

				// create an attrib for (krbForeignPrincipalName=foreignPrincipalNames)
				modify[0] = new LDAPModification(LDAPModification.REPLACE,
						new LDAPAttribute("krbForeignPrincipalName", foreignPrincipalNamesParam));
			}

			try
			{
				ldapConn.modify(mFDN, modify);
			}
			catch (LDAPException le)
			{
				throw new KerberosException(KRB_OBJECT_FOREIGN_PRINCIPAL, KADM_OP_MODIFY, mFDN, -1, le);
			}
		}
		Debug.out("---Debug--- Exiting Principal.addForeignPrincipal()...");
	}

	/** The method <code>deleteForeignPrincipal</code> deletes foreign principals from principal object
	  *
	  * @param foreignPrincipalNamesParam Array of strings representing the Foreign Principals to be deleted.
	  */

	public void deleteForeignPrincipal(String [] foreignPrincipalNamesParam) throws KerberosException
	{
		Debug.out("---Debug--- Entering Principal.deleteForeignPrincipal()...");
		// find out whether (mFDN) has krbForeignPrincipalAux or not.
		try
		{
			LDAPSearchResults searchResults = ldapConn.search(mFDN, LDAPConnection.SCOPE_BASE, "(objectclass=krbForeignPrincipalAux)", null, true);
			// Deleting names requires the class to be present.
			if(!searchResults.hasMore())
			{
				throw new KerberosException(KRB_OBJECT_FOREIGN_PRINCIPAL, KADM_OP_MODIFY, mFDN, 188, null);
			}
		}
		catch (LDAPException le)
		{
			throw new KerberosException(KRB_OBJECT_FOREIGN_PRINCIPAL, KADM_OP_MODIFY, mFDN, -1, le);
		}
		Debug.out("---Debug--- " + mFDN + " exists");

		LDAPModification[] modify = null;

		if(foreignPrincipalNamesParam != null)
		{
			// DELETE with values removes only those names. A name that is not present makes the
			// server reject the whole change.
			modify = new LDAPModification[1];

			// create an attrib for (krbForeignPrincipalName=foreignPrincipalNames)
			modify[0] = new LDAPModification(LDAPModification.DELETE,
					new LDAPAttribute("krbForeignPrincipalName", foreignPrincipalNamesParam));

			try
			{
				ldapConn.modify(mFDN, modify);
			}
			catch (LDAPException le)
			{
				throw new KerberosException(KRB_OBJECT_FOREIGN_PRINCIPAL, KADM_OP_MODIFY, mFDN, -1, le);
			}
		}
		Debug.out("---Debug--- Exiting Principal.deleteForeignPrincipal()...");
	}

	/** The method <code>create</code> creates user or non-user principal.
	  *
	  * @param attributes Hashtable with all of the attributes necessary for principal creation.
	  */
	public void create(Hashtable attributes) throws KerberosException
	{
		Debug.out("---Debug--- Entering Principal.create(Hashtable attributes)...");
		String upEnabledVal				= null;
		String principalExpirationVal	= null;
		String defaultPolicyVal			= null;
		String principalNameVal			= null;
		String password					= null;
		String randomKeyValString		= null;
		String keyFileValString			= null;
		String [] keyTypesValString		= null;
		String [] saltTypesValString	= null;
		String principalTypeValString	= null;
		String ticketFlagsVal			= null;
		String maxTicketLifeVal			= null;
		String maxRenewableAgeVal		= null;
		String [] salt					= null;
		boolean randomKeyVal			= false;
		int [] keyTypesVal				= null;
		int [] saltTypesVal				= null;
		int principalTypeVal			= -1;
		String realmNameVal				= null;

		// A null or empty table is rejected. Keys that are missing become null, or the defaults
		// set below, and the other create checks them.
		if((attributes == null) || attributes.isEmpty())
		{
			throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_CREATE, mFDN, 76, null);
		}
		ArrayList arrList = null;
		// put the values into local variable for the key
		upEnabledVal			= (String)attributes.get("krbUPEnabled");
		principalExpirationVal	= (String)attributes.get("krbPrincipalExpiration");
		defaultPolicyVal		= (String)attributes.get("krbPolicyReference");
		principalNameVal		= (String)attributes.get("krbPrincipalName");
		password				= (String)attributes.get("password");
		keyFileValString		= (String)attributes.get("keyFile");
		// Boolean.parseBoolean is true only for "true" in any case; any other text gives false.
		if((randomKeyValString = (String)attributes.get("randomKey")) != null)
		{
			randomKeyVal = Boolean.parseBoolean(randomKeyValString);
		}
		// List values must be ArrayLists of Strings, and an empty list counts as absent. A
		// non-numeric type string throws NumberFormatException, which is not wrapped.
		if(((arrList = (ArrayList)attributes.get("keyTypes")) != null) && (arrList.size() != 0))
		{
			keyTypesValString = (String[])arrList.toArray(new String[0]);
			keyTypesVal = new int[keyTypesValString.length];
			for(int i = 0; i < keyTypesValString.length; i++)
			{
				keyTypesVal[i] = Integer.parseInt(keyTypesValString[i]);
			}
		}
		if(((arrList = (ArrayList)attributes.get("saltTypes")) != null) && (arrList.size() != 0))
		{
			saltTypesValString = (String[])arrList.toArray(new String[0]);
			saltTypesVal = new int[saltTypesValString.length];
			for(int i = 0; i < saltTypesValString.length; i++)
			{
				saltTypesVal[i] = Integer.parseInt(saltTypesValString[i]);
			}
		}

		if(((arrList = (ArrayList)attributes.get("salt")) != null) && (arrList.size() != 0))
		{
			salt = (String[])arrList.toArray(new String[0]);
		}

		// Without krbPrincipalType the value stays -1, which the range check in create rejects.
		if((principalTypeValString = (String)attributes.get("krbPrincipalType")) != null)
		{
			principalTypeVal = Integer.parseInt(principalTypeValString);
		}

		ticketFlagsVal		= (String)attributes.get("krbTicketFlags");
		maxTicketLifeVal	= (String)attributes.get("krbMaxTicketLife");
		maxRenewableAgeVal	= (String)attributes.get("krbMaxRenewableAge");
		realmNameVal		= (String)attributes.get("realmName");
		// invoke the create() with individual arguments
		create(upEnabledVal, principalExpirationVal, defaultPolicyVal,
			principalNameVal, password, randomKeyVal, keyFileValString,
			keyTypesVal, saltTypesVal, salt, principalTypeVal, ticketFlagsVal,
			maxTicketLifeVal, maxRenewableAgeVal, realmNameVal);
		Debug.out("---Debug--- Exiting Principal.create(Hashtable attributes)...");
	}

	/** The method <code>create</code> creates user or non-user principal.
	  *
	  */
	public void create(String upEnabledParam,
		String principalExpirationParam,
		String defaultPolicyParam,
		String principalNameParam,
		String password,
		boolean randomKey,
		String keyFile,
		int [] keyTypesParam,
		int [] saltTypesParam,
		String [] salt,
		int principalTypeParam,
		String ticketFlagsParam,
		String maxTicketLifeParam,
		String maxRenewableAgeParam,
		String realmNameParam) throws KerberosException
	{
		// Every check runs before any write: name, realm scope, duplicate search, type range,
		// object classes, key source and expiration rules. Only then does one LDAP write happen, a
		// modify for a user object or an add for anything else. Setting the key comes last.
		Debug.out("---Debug--- Entering Principal.create(String, String.....)...");
		LDAPEntry entry				= null;
		LDAPAttributeSet attrSet	= new LDAPAttributeSet();
		ArrayList modifyList 		= new ArrayList();	// This will be needed for user principal modification.
		boolean isUser				= false;
		boolean hasPrincipalAux		= false;
		boolean hasPolicyAux		= false;

		// Mandatory value. Not present
		if((principalNameParam == null) || (principalNameParam.equalsIgnoreCase("")))
		{
			Debug.out("---Debug--- principalNameParam is null");
			throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_CREATE, principalNameParam, 130, null);
		}

		// A bare name gets "@" and the realm appended: "svc" with realm "R1" becomes "svc@R1". A
		// name that already has '@' keeps its text. A missing realm is then taken from everything
		// after the first '@', so "a@B@C" gives realm "B@C".
		if(principalNameParam.indexOf('@') == -1)
		{
			if((realmNameParam == null) || (realmNameParam.equalsIgnoreCase("")))
			{
				throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_CREATE, realmNameParam, 189, null);
			}
			principalNameParam = principalNameParam + "@" + realmNameParam;
		}
		else
		{
			if((realmNameParam == null) || (realmNameParam.equalsIgnoreCase("")))
			{
				realmNameParam = principalNameParam.substring(principalNameParam.indexOf('@') + 1, principalNameParam.length());
			}
		}
		Debug.out("Principal Name: " + principalNameParam);
		Debug.out("Realm Name: " + realmNameParam);

		// Validation of supported attributes of Realm is performed
		Debug.out("---Debug--- Before readRealmAttributes()");
		// This must run before the scope check and the duplicate search. It fills subTree,
		// searchScope and the supported type lists, which are null until then.
		readRealmAttributes(realmNameParam);
		Debug.out("---Debug--- After readRealmAttributes()");
		Debug.out("---Debug--- mFDN: " + mFDN);
		Debug.out("---Debug--- mParentObjectFDN: " + mParentObjectFDN);

		// validate the principal to be added with the realm search criteria
		if(!principalNameParam.toLowerCase().startsWith("krbtgt/")
			&& !principalNameParam.toLowerCase().startsWith("kadmin/changepw"))
		{
			// Names starting with krbtgt/ or kadmin/changepw, ignoring case, skip this container
			// check. For other names, an empty realm subtree with one-level scope only allows an
			// entry whose mParentObjectFDN is null. A non-empty subtree requires the parent to end
			// with it under subtree scope, or to equal it under one-level scope, both ignoring
			// case.
			if(subTree.equalsIgnoreCase(""))
			{
				if((searchScope == LDAPConnection.SCOPE_ONE) && (mParentObjectFDN != null))
				{
					// SCOPE is One-Level and principal is not child of the container.
					throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_CREATE, principalNameParam, 199, null);
				}
			}
			else
			{
				if((searchScope == LDAPConnection.SCOPE_SUB) && (!mParentObjectFDN.toLowerCase().endsWith(subTree.toLowerCase())))
				{
					// SCOPE is Sub-Tree and principal is not under the sub-tree.
					throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_CREATE, principalNameParam, 199, null);
				}
				if((searchScope == LDAPConnection.SCOPE_ONE) && !(mParentObjectFDN.equalsIgnoreCase(subTree)))
				{
					// SCOPE is One-Level and principal is not child of the container.
					throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_CREATE, principalNameParam, 199, null);
				}
			}
		}
		for(int i=0; i < supportedEncTypes.length; i++)
		{
			Debug.out("---Debug--- supportedEncTypes - "+i+" : "+supportedEncTypes[i]);
		}
		Debug.out("---Debug--- defaultEncType - "+defaultEncType);
		for(int i=0; i < supportedSaltTypes.length; i++)
		{
			Debug.out("---Debug--- supportedSaltTypes - "+i+" : "+supportedSaltTypes[i]);
		}
		Debug.out("---Debug--- defaultSaltType - "+defaultSaltType);
		Debug.out("---Debug--- subTree - "+subTree);
		Debug.out("---Debug--- searchScope - "+searchScope);


		// make sure that there is no duplicate principal.
		try
		{
			// The search uses the realm's subtree and scope, and an empty subtree becomes an empty
			// search base. A match anywhere in that range blocks creation, whether it is held by a
			// user object or a separate entry.
			LDAPSearchResults searchResults = ldapConn.search(subTree, searchScope,
					"(krbPrincipalName=" + escapeFilterValue(principalNameParam) + ")", null, true);

			if(searchResults.hasMore())
			{
				Debug.out("---Debug--- Principal already exists with the name \"" + principalNameParam + "\"");
				throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_CREATE, principalNameParam, 11, null);
			}
		}
		catch (LDAPException le)
		{
			Debug.out("---Debug--- LDAPException happened while searching for the duplicate principal");
			Debug.out("---Debug--- LDAPException: " + le.getMessage());
			throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_CREATE, principalNameParam, -1, le);
		}

		// check whether add krbPolicyAux is necessary or not
		boolean addPolicyAux = false;
		// Setting any of the three policy attributes needs the krbPolicyAux class on the entry.
		if((ticketFlagsParam != null) || (maxTicketLifeParam != null) || (maxRenewableAgeParam != null))
		{
			Debug.out("---Debug--- addPolicyAux: " + addPolicyAux);
			addPolicyAux = true;
		}


		// Check for a supported principal type and see whether this principalType is allowed or not
		if((principalTypeParam < NC5c_NT_UNKNOWN) || (principalTypeParam > NC5c_NT_UID))
		{
			// Only types 0 to 5 pass. The -1 that create(Hashtable) passes when krbPrincipalType
			// is absent fails here. Type 1 takes the user-object path; every other type creates a
			// new entry.
			Debug.out("---Debug--- Invalid Principal Type - principalTypeParam: " + principalTypeParam);
			throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_CREATE, principalNameParam, 26, null);
		}

		// add (add / modify) objectclasses depending upon whether it is user or non-user principal
		if(principalTypeParam != NC5c_NT_PRINCIPAL)
		{
			Debug.out("---Debug--- <<<<<   Non User Principal Creation   >>>>>");

			// Add objectclass krbPrincipal and krbPrincipalAux to the entry. Also add krbPolicyAux if we need to add Policy
			// parameters (krbTicketFlags, krbMaxTicketLife, krbMaxRenewableAge)
			if(addPolicyAux)
			{
				attrSet.add(new LDAPAttribute("objectClass", new String[] {KerberosConstants.KRB_OBJECT_CLASS_NAME[KRB_PRINCIPAL],
																			KerberosConstants.KRB_OBJECT_CLASS_NAME[KRB_PRINCIPAL_AUX],
																			KerberosConstants.KRB_OBJECT_CLASS_NAME[KRB_POLICY_AUX]}));
				Debug.out("---Debug--- Added krbPrincipal, krbPrincipalAux and krbPolicyAux to \"attrSet\"");
			}
			else
			{
				attrSet.add(new LDAPAttribute("objectClass", new String[] {KerberosConstants.KRB_OBJECT_CLASS_NAME[KRB_PRINCIPAL],
																			KerberosConstants.KRB_OBJECT_CLASS_NAME[KRB_PRINCIPAL_AUX]}));
				Debug.out("---Debug--- Added krbPrincipal and krbPrincipalAux to \"attrSet\"");
			}
		}
		else // user principal type
		{
			Debug.out("---Debug--- <<<<<   User Principal Creation   >>>>>");

			// Check whether we are dealing with USER. This will be needed while adding krbUPEnabled, if present.
			LDAPAttribute attribute 		= null;
			String [] objectClasses			= null;
			try
			{
				// The user path never creates an entry. mFDN must already exist and carry User,
				// inetOrgPerson, person or organizationalPerson, compared without case. A missing
				// entry gets its own error.
				entry = ldapConn.read(mFDN, new String[] {"objectclass"});

				attribute = entry.getAttribute("objectclass");

				objectClasses = attribute.getStringValueArray();

				Debug.out("---Debug--- Object \"" + mFDN + "\" exists.");

				// Determine whether this is a USER object or not
				for(int i = 0; i < objectClasses.length; i++)
				{
					if((objectClasses[i].equalsIgnoreCase("User")) ||
						(objectClasses[i].equalsIgnoreCase("inetOrgPerson")) ||
						(objectClasses[i].equalsIgnoreCase("person")) ||
						(objectClasses[i].equalsIgnoreCase("organizationalPerson")))
					{
						isUser = true;
						Debug.out("---Debug--- isUser: " + isUser);
					}
					if(objectClasses[i].equalsIgnoreCase("krbPrincipalAux"))
					{
						hasPrincipalAux = true;
						Debug.out("---Debug--- hasPrincipalAux: " + hasPrincipalAux);
					}
					if(objectClasses[i].equalsIgnoreCase("krbPolicyAux"))
					{
						hasPolicyAux = true;
						Debug.out("---Debug--- hasPolicyAux: " + hasPolicyAux);
					}
				}
			}
			catch (LDAPException le)
			{
				if(le.getResultCode() == LDAPException.NO_SUCH_OBJECT)
				{
					Debug.out("---Debug--- Object \"" + mFDN + "\" does not exist.");
					throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_CREATE, mFDN, 29, le);
				}
				else
				{
					Debug.out("---Debug--- LDAPException occured while reading the object \"" + mFDN + "\"");
					Debug.out("---Debug--- LDAPException: " + le.getMessage());
					throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_CREATE, principalNameParam, -1, le);
				}
			}

			// If the object is NOT a user object. Exit. OK!! Exit.
			if(!isUser)
			{
				Debug.out("---Debug--- Principal type is \"User\" but the object" + "\"" + mFDN + "\" is not of type USER");
				throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_CREATE, principalNameParam, 125, null);
			}
			// The object is a user object. If the object does not have krbPrincipalAux, we will have to add it.
			else // (isUser)
			{
				// Classes are added only when absent, because the server rejects adding a value
				// the attribute already holds.
				if(!hasPrincipalAux) // Add objectclass krbPrincipalAux ( Also add krbPolicyAux (if we need to add Policy parameters))
				{
					Debug.out("---Debug--- Inside \"(!hasPrincipalAux)\"");

					// Add objectclass krbPrincipalAux to the entry. Also add krbPolicyAux if we need to add Policy
					// parameters (krbTicketFlags, krbMaxTicketLife, krbMaxRenewableAge)
					if(addPolicyAux && !hasPolicyAux)
					{
						Debug.out("---Debug--- Inside \"(addPolicyAux && !hasPolicyAux)\"");
						modifyList.add(new LDAPModification(LDAPModification.ADD,
							new LDAPAttribute("objectClass", new String[] {KerberosConstants.KRB_OBJECT_CLASS_NAME[KRB_PRINCIPAL_AUX],
																			KerberosConstants.KRB_OBJECT_CLASS_NAME[KRB_POLICY_AUX]})));
						Debug.out("---Debug--- Added PrincipalAux and krbPolicyAux to the modificationList");
					}
					else
					{
						Debug.out("---Debug--- Inside ELSE PART OF \"(addPolicyAux && !hasPolicyAux)\"");
						modifyList.add(new LDAPModification(LDAPModification.ADD,
							new LDAPAttribute("objectClass", KerberosConstants.KRB_OBJECT_CLASS_NAME[KRB_PRINCIPAL_AUX])));
						Debug.out("---Debug--- Added PrincipalAux to the modificationList");
					}
				}
				else // (hasPrincipalAux)
				{
					Debug.out("---Debug--- Inside ELSE PART OF \"(!hasPrincipalAux)\"");

					if(addPolicyAux && !hasPolicyAux)
					{
						Debug.out("---Debug--- Inside \"(addPolicyAux && !hasPolicyAux)\"");
						modifyList.add(new LDAPModification(LDAPModification.ADD,
							new LDAPAttribute("objectClass", KerberosConstants.KRB_OBJECT_CLASS_NAME[KRB_POLICY_AUX])));
						Debug.out("---Debug--- Added krbPolicyAux to the modificationList");
					}
				}
			}
		}

		// Additional check to ensure that
		//"(krbUPEnabled is true) && (password is not present) && (keyFile is not present) && (randomKey is not true)"
		if((upEnabledParam != null) && (upEnabledParam.equalsIgnoreCase("true")))
		{
			Debug.out("---Debug--- upEnabledParam: " + upEnabledParam);
			// USER check
			if(!isUser)
			{
				Debug.out("---Debug--- [UP] can not be specified for a non user principal");
				throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_CREATE, principalNameParam, 201, null);
			}

			// Key check
			if((randomKey) || (password != null) || (keyFile != null))
			{
				Debug.out("---Debug--- [UP] and [RANDOM KEY] or [KEY FROM FILE] or [PASSWORD] are together.");
				throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_CREATE, principalNameParam, 192, null);
			}

		}
		// adding objects
		if(principalNameParam != null)
		{
			if(isUser)
			{
				// ADD rather than REPLACE keeps principal names already on the user object; the
				// other user attributes below are replaced.
				modifyList.add(new LDAPModification(LDAPModification.ADD,
						new LDAPAttribute("krbPrincipalName", principalNameParam)));
			}
			else
			{
				attrSet.add(new LDAPAttribute("krbPrincipalName", principalNameParam));
			}
		}
		if(upEnabledParam != null)
		{
			if(isUser)
			{
				modifyList.add(new LDAPModification(LDAPModification.REPLACE,
						new LDAPAttribute("krbUPEnabled", upEnabledParam)));
			}
		}
		// This parameter can not be used for Users !!!
		if(!isUser)
		{
			// krbPrincipalType is written only to non-user entries.
			attrSet.add(new LDAPAttribute("krbPrincipalType", String.valueOf(principalTypeParam)));
		}
		// check whether this is a non-user principal. then if principalExpiration is null, put the default expiration value.
		if(!isUser && (principalExpirationParam == null))
		{
			// Non-user entries always get a krbPrincipalExpiration. A user principal given one
			// fails below, still before anything is written.
			principalExpirationParam = DEFAULT_PRINCIPAL_EXPIRATION;
		}
		if(principalExpirationParam != null)
		{
			if(isUser)
			{
				throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_CREATE, principalNameParam, 191, null);
			}
			else
			{
				attrSet.add(new LDAPAttribute("krbPrincipalExpiration", principalExpirationParam));
			}
		}
		if(defaultPolicyParam != null)
		{
			if(isUser)
			{
				modifyList.add(new LDAPModification(LDAPModification.REPLACE,
						new LDAPAttribute("krbPolicyReference", defaultPolicyParam)));
			}
			else
			{
				attrSet.add(new LDAPAttribute("krbPolicyReference", defaultPolicyParam));
			}
		}
		if(ticketFlagsParam != null)
		{
			if(isUser)
			{
				modifyList.add(new LDAPModification(LDAPModification.REPLACE,
					new LDAPAttribute("krbTicketFlags", ticketFlagsParam)));
			}
			else
			{
				attrSet.add(new LDAPAttribute("krbTicketFlags", ticketFlagsParam));
			}
		}
		if(maxTicketLifeParam != null)
		{
			if(isUser)
			{
				modifyList.add(new LDAPModification(LDAPModification.REPLACE,
					new LDAPAttribute("krbMaxTicketLife", maxTicketLifeParam)));
			}
			else
			{
				attrSet.add(new LDAPAttribute("krbMaxTicketLife", maxTicketLifeParam));
			}
		}
		if(maxRenewableAgeParam != null)
		{
			if(isUser)
			{
				modifyList.add(new LDAPModification(LDAPModification.REPLACE,
					new LDAPAttribute("krbMaxRenewableAge", maxRenewableAgeParam)));
			}
			else
			{
				attrSet.add(new LDAPAttribute("krbMaxRenewableAge", maxRenewableAgeParam));
			}
		}

		if(isUser)
		{
			modifyList.trimToSize();

			Object [] objectArr = null;
			objectArr = modifyList.toArray();

			// the modify array always holds at least the principal name addition
			{
				Debug.out("---Debug--- Length of modify array: " + objectArr.length);

				LDAPModification [] modify = new LDAPModification[objectArr.length];

				// Populate the modify array from the arrayList
				for(int i = 0; i < objectArr.length; i++)
				{
					modify[i] = (LDAPModification)objectArr[i];
				}

				Debug.out("---Debug--- FDN of the user object to be modified: " + mFDN);

				try
				{
					// All user changes go in one modify, so the server applies them together or
					// rejects the whole call.
					ldapConn.modify(mFDN, modify);
					Debug.out("---Debug--- Successfully added principal attributes to the user object.");
				}
				catch (LDAPException le)
				{
					Debug.out("---Debug--- Failed to add principal attibutes to the user object.");
					Debug.out("---Debug--- LDAPException: " + le.getMessage());
					throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_CREATE, principalNameParam, -1, le);
				}
			}
		}
		else // (!isUser)
		{
			entry = new LDAPEntry(mFDN, attrSet);
			Debug.out("---Debug--- FDN of the principal object to be created: " + mFDN);
			// Add the principal object to the Directory
			try
			{
				// The entry is added with all classes and attributes at once, so an existing entry
				// at mFDN makes the add fail.
				ldapConn.add(entry);
				Debug.out("---Debug--- Successfully created the principal object.");
			}
			catch (LDAPException le)
			{
				Debug.out("---Debug--- Failed to create principal object.");
				Debug.out("---Debug--- LDAPException: " + le.getMessage());
				throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_CREATE, mFDN, -1, le);
			}
		}
		// set the key of the new principal; undo the creation if that fails
		Debug.out("---Debug--- Before setPrincipalKey()...");
		try
		{
			// This runs after the write because setPrincipalKey looks up the principal name on
			// mFDN. If it fails, the write is undone: a non-user entry is deleted whole, and a
			// user object is asked to drop this principal name. The original exception is then
			// rethrown, unless the undo itself throws first.
			setPrincipalKey(principalNameParam, realmNameParam, password, randomKey, keyFile, keyTypesParam, saltTypesParam, salt);
		}
		catch (KerberosException ke)
		{
			Debug.out("---Debug--- As the principal key can not be set, principal has been deleted");
			Debug.out("---Debug--- principalNameParam: "+principalNameParam);
			if(!isUser)
			{
				// Delete the object
				delete();
			}
			else
			{
				// Delete the principal
				String [] principals = new String[1];
				principals[0] = principalNameParam;

				delete(principals);
			}
			// throw this exception for the caller
			throw ke;
		}
		Debug.out("---Debug--- After setPrincipalKey()...");
		Debug.out("---Debug--- Exiting Principal.create(String, String.....)...");
	}

	/** The method <code>delete</code> deletes (krbPrincipal) non-user principal.
	  *
	  */
	public void delete() throws KerberosException
	{
		Debug.out("---Debug--- Entering Principal.delete()...");

		// check whether mFDN is a krbPrincipal object or not. This operation has to be committed only for non-user principal.
		try
		{
			// Only entries with the krbPrincipal class are deleted, so a user object holding
			// principals is never removed here.
			LDAPSearchResults searchResults = ldapConn.search(mFDN, LDAPConnection.SCOPE_BASE, "(objectclass=krbPrincipal)", null, true);
			Debug.out("---Debug--- Check (search) whether \"" + mFDN + "\" is a krbPrincipal is OVER");

			if(searchResults.hasMore())
			{
				Debug.out("---Debug--- \"" + mFDN + "\" is a krbPrincipal");
				// delete the object from the directory i.e. the non-user principal
				try
				{
					ldapConn.delete(mFDN);
				}
				catch (LDAPException le)
				{
					throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_DELETE, mFDN, -1, le);
				}
				Debug.out("---Debug--- Successfully deleted \"" + mFDN + "\"");
			}
			else
			{
				Debug.out("---Debug--- Failed to delete \"" + mFDN + "\"");
				throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_DELETE, mFDN, 193, null);
			}
		}
		catch (LDAPException le)
		{
			Debug.out("---Debug--- Failed to delete \"" + mFDN + "\"");
			Debug.out("---Debug--- LDAPException: " + le.getMessage());
			throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_DELETE, mFDN, -1, le);
		}
		Debug.out("---Debug--- Exiting Principal.delete()...");
	}

	/** The method <code>delete</code> deletes (user or non-user) principals.
	  *
	  */
	public void delete(String [] principalNames) throws KerberosException
	{
		Debug.out("---Debug--- Entering Principal.delete(String[])...");
		LDAPEntry entry = null;
		// The entry must be a user with at least one principal name and one secret key; otherwise
		// nothing changes and an error is thrown.
		String ldapFilter = "(&(objectClass=user)(krbPrincipalName=*)(krbSecretKey=*))";
		LDAPAttribute attribute = null;
		String [] objectClasses = null;
		boolean hasPolicyAux 			= false;

		if((principalNames == null) || (principalNames.length == 0))
		{
			throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_DELETE, mFDN, 203, null);
		}

		for(int i = 0; i < principalNames.length; i++)
		{
			Debug.out("---Debug--- Principals to be deleted: " + i + " " + principalNames[i]);
		}

		// do a search using the attributes "krbPrincipalName"
		try
		{
			LDAPSearchResults searchResults = ldapConn.search(mFDN, LDAPConnection.SCOPE_BASE, ldapFilter,
							new String[] {"objectclass", "krbPrincipalName", "krbSecretKey"}, false);
			Debug.out("---Debug--- Check (search) whether \"" + mFDN + "\" is a USER with krbPrincipalAux, krbPrincipalName and krbSecretKey is OVER");

			if(!searchResults.hasMore())
			{
				throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_DELETE, mFDN, 193, null);
			}
			else
			{
				Debug.out("---Debug--- \"" + mFDN + "\" is a USER with krbPrincipalAux, krbPrincipalName and krbSecretKey");

				ArrayList modifyList 			= new ArrayList();
				entry							= searchResults.next();
				attribute 						= entry.getAttribute("krbSecretKey");
				byte [][] keys 					= attribute.getByteValueArray();
				int noOfPrincipalsToBeDeleted	= 0;
				boolean isTheOnlyPrincipal 		= false;

				attribute 				= entry.getAttribute("objectclass");
				objectClasses 	= attribute.getStringValueArray();
				for(int k = 0; k < objectClasses.length; k++)
				{
					if(objectClasses[k].equalsIgnoreCase("krbPolicyAux"))
					{
						hasPolicyAux = true;
					}
				}

				attribute = entry.getAttribute("krbPrincipalName");

				String [] principalNamesRead = attribute.getStringValueArray();

				Debug.out("---Debug--- Number of principalNames in in \"" + mFDN + "\" is: " + principalNamesRead.length);
				Debug.out("---Debug--- Number of keys in \"" + mFDN + "\" is: " + keys.length);

				// check whether this is the only principal this user object is holding
				if((keys.length == 1) && (principalNamesRead.length == 1))
				{
					isTheOnlyPrincipal = true;
				}

				// Each requested name is matched, ignoring case, against the name embedded in
				// every key value, using the layout read in setPrincipalKey. Each matching key is
				// queued for removal. If the object holds exactly one key and one name, the first
				// match stops both loops, and the principal is removed through its classes
				// instead.
				principalLoop:
				for(int j = 0; j < principalNames.length; j++)
				{
					for(int i = 0; i < keys.length; i++)
					{
						// A value under 20 bytes aborts the delete before anything is written.
						if(keys[i].length < 20)
						{
							throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_DELETE, mFDN + ": " + principalNames[j], 195, null);
						}

						// Calculate the length of the Principal Name in the Key
						int principalNameLength = 0;
						principalNameLength += (keys[i][0] & 0xff) << 8;
						principalNameLength += (keys[i][1] & 0xff) << 0;

						Debug.out("");
						Debug.out("---Debug--- Length of the principal name read from secret key: " + principalNameLength);

						// Calculate the number of keys for this key
						int noOfKeys = 0;
						noOfKeys += (keys[i][10] & 0xff) << 8;
						noOfKeys += (keys[i][11] & 0xff) << 0;
						Debug.out("---Debug--- Number of keys read from secret key: " + noOfKeys);

						// Calculate the Principal Offset (12 byte header, 8 bytes per key entry)
						int principalNameOffset = 12 + noOfKeys * 8;
						Debug.out("---Debug--- principalNameOffset: " + principalNameOffset);

						// Read the principal Name from Secret Key
						String principalNameFromKey = null;

						principalNameFromKey = new String(keys[i], principalNameOffset, principalNameLength);
						Debug.out("---Debug--- principalNameFromKey: " + principalNameFromKey);

						if(principalNameFromKey == null)
						{
							throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_DELETE, mFDN + ": " + principalNames[j], 1, null);
						}

						// now, compare principalNames[j] and principalNameFromKey
						if(principalNameFromKey.equalsIgnoreCase(principalNames[j]))
						{
							Debug.out("---Debug--- principal to be deleted: \"" + principalNames[j] + "\"");

							if(isTheOnlyPrincipal)
							{
								// the only principal of the user object is removed with its auxiliary class
								noOfPrincipalsToBeDeleted += 1;
								break principalLoop;
							}
							else
							{
								modifyList.add(new LDAPModification(LDAPModification.DELETE,
								new LDAPAttribute("krbSecretKey", keys[i])));
								noOfPrincipalsToBeDeleted += 1;
							}
						}
					}
				}

				// When the match count equals the number of principal names the entry holds,
				// krbPrincipalAux is removed instead of the names, along with krbPolicyAux if
				// present. Otherwise the requested names are deleted as values.
				if(principalNamesRead.length == noOfPrincipalsToBeDeleted)
				{
					modifyList.add(new LDAPModification(LDAPModification.DELETE,
					new LDAPAttribute("objectClass", "krbPrincipalAux")));

					if(hasPolicyAux)
					{
						modifyList.add(new LDAPModification(LDAPModification.DELETE,
						new LDAPAttribute("objectClass", "krbPolicyAux")));
					}
				}
				else
				{
					modifyList.add(new LDAPModification(LDAPModification.DELETE,
					new LDAPAttribute("krbPrincipalName", principalNames)));
				}
				modifyList.trimToSize();
				Debug.out("---Debug--- Size of modifyList: " + modifyList.size());

				Object [] objectArr = null;
				objectArr = modifyList.toArray();

				Debug.out("---Debug--- Length of modify array: " + objectArr.length);

				LDAPModification [] modify = new LDAPModification[objectArr.length];

				// Populate the modify array from the arrayList
				for(int i = 0; i < objectArr.length; i++)
				{
					modify[i] = (LDAPModification)objectArr[i];
				}
				try
				{
					// Key removals and class or name removals go in one modify, so they apply
					// together.
					ldapConn.modify(mFDN, modify);
				}
				catch (LDAPException le)
				{
					throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_DELETE, mFDN, -1, le);
				}
			}
		}
		catch (LDAPException le)
		{
			throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_DELETE, mFDN, -1, le);
		}
		Debug.out("---Debug--- Exiting Principal.delete(String[])...");
	}

	/** The method <code>modify</code> modifies (krbPrincipal) principal.
	  *
	  * @param attributes Hashtable with all of the attributes necessary for principal modification.
	  */
	public void modify(Hashtable attributes) throws KerberosException
	{
		Debug.out("---Debug--- Entering Principal.modify(Hashtable attributes)...");
		String upEnabledVal				= null;
		String principalExpirationVal	= null;
		String defaultPolicyVal			= null;
		String ticketFlagsVal			= null;
		String maxTicketLifeVal			= null;
		String maxRenewableAgeVal		= null;

		if((attributes == null) || attributes.isEmpty())
		{
			throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_MODIFY, mFDN, 76, null);
		}
		// put the values into local variable for the key
		upEnabledVal			= (String)attributes.get("krbUPEnabled");
		principalExpirationVal	= (String)attributes.get("krbPrincipalExpiration");
		defaultPolicyVal		= (String)attributes.get("krbPolicyReference");
		ticketFlagsVal			= (String)attributes.get("krbTicketFlags");
		maxTicketLifeVal		= (String)attributes.get("krbMaxTicketLife");
		maxRenewableAgeVal		= (String)attributes.get("krbMaxRenewableAge");

		// Invoke the modify with these local variable as arguments
		modify(upEnabledVal, principalExpirationVal, defaultPolicyVal, ticketFlagsVal,
			maxTicketLifeVal, maxRenewableAgeVal);
		Debug.out("---Debug--- Exiting Principal.modify(Hashtable attributes)...");
	}

	/** The method <code>modify</code> modifies (krbPrincipal) principal.
	  *
	  */
	public void modify(String upEnabledParam,
		String principalExpirationParam,
		String defaultPolicyParam,
		String ticketFlagsParam,
		String maxTicketLifeParam,
		String maxRenewableAgeParam) throws KerberosException
	{
		Debug.out("---Debug--- Entering Principal.modify(String....)...");
		ArrayList modifyList	= new ArrayList();
		LDAPEntry objectEntry	= null;
		boolean isUser 			= false;
		boolean hasPolicyAux 	= false;
		boolean hasPrincipalAux = false;

		try
		{
			// Only objectclass is read, to decide which rules apply.
			objectEntry = ldapConn.read(mFDN, new String[] {"objectclass"});
		}
		catch (LDAPException le)
		{
			if(le.getResultCode() == LDAPException.NO_SUCH_OBJECT)
			{
				Debug.out("---Debug--- Object \"" + mFDN + "\" does not exist.");
				throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_MODIFY, mFDN, 1, le);
			}
			else
			{
				Debug.out("---Debug--- LDAPException occured while reading the object \"" + mFDN + "\"");
				Debug.out("---Debug--- LDAPException: " + le.getMessage());
				throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_MODIFY, mFDN, -1, le);
			}
		}

		Debug.out("---Debug--- Object \"" + mFDN + "\" exists.");
		LDAPAttribute attribute 		= objectEntry.getAttribute("objectclass");
		String [] objectClasses			= attribute.getStringValueArray();

		// Determine whether this is a USER object or not
		for(int i = 0; i < objectClasses.length; i++)
		{
			if((objectClasses[i].equalsIgnoreCase("User")) ||
				(objectClasses[i].equalsIgnoreCase("inetOrgPerson")) ||
				(objectClasses[i].equalsIgnoreCase("person")) ||
				(objectClasses[i].equalsIgnoreCase("organizationalPerson")))
			{
				isUser = true;
			}
			if(objectClasses[i].equalsIgnoreCase("krbPrincipalAux"))
			{
				hasPrincipalAux = true;
			}
			if(objectClasses[i].equalsIgnoreCase("krbPolicyAux"))
			{
				hasPolicyAux = true;
			}
		}
		Debug.out("---Debug--- isUser: " + isUser);
		Debug.out("---Debug--- hasPolicyAux: " + hasPolicyAux);

		// if the object does not have krbPrincipalAux objectclass, exit. It is not a principal.
		if(!hasPrincipalAux)
		{
			// An entry without krbPrincipalAux is rejected before any change is queued.
			throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_MODIFY, mFDN, 193, null);
		}

		if(upEnabledParam != null)
		{
			Debug.out("---Debug--- upEnabledParam != null and it is: " + upEnabledParam);
			// USER check
			if(!isUser)
			{
				Debug.out("---Debug--- [UP] can not be specified for a non user principal");
				throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_MODIFY, mFDN, 201, null);
			}

			// This is allowed only on user entries, and the value is written as given, without a
			// check for true or false.
			modifyList.add(new LDAPModification(LDAPModification.REPLACE,
				new LDAPAttribute("krbUPEnabled", upEnabledParam)));
		}
		if(defaultPolicyParam != null)
		{
			Debug.out("---Debug--- defaultPolicyParam != null and it is: " + defaultPolicyParam);
			modifyList.add(new LDAPModification(LDAPModification.REPLACE,
				new LDAPAttribute("krbPolicyReference", defaultPolicyParam)));
		}
		if(principalExpirationParam != null)
		{
			Debug.out("---Debug--- principalExpirationParam != null and is: " + principalExpirationParam);
			// Expiration follows the reverse rule: only non-user entries may change it.
			if(isUser)
			{
				throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_MODIFY, mFDN, 191, null);
			}
			modifyList.add(new LDAPModification(LDAPModification.REPLACE,
				new LDAPAttribute("krbPrincipalExpiration", principalExpirationParam)));
		}

		if((ticketFlagsParam != null) || (maxTicketLifeParam != null) || (maxRenewableAgeParam != null))
		{
			// check whether krbPolicyAux objectclass is present or not
			if(!hasPolicyAux)
			{
				// add krbPolicyAux objectclass
				modifyList.add(new LDAPModification(LDAPModification.ADD,
					new LDAPAttribute("objectClass", new String[] {KerberosConstants.KRB_OBJECT_CLASS_NAME[KRB_POLICY_AUX]})));
			}
			Debug.out("---Debug--- Added krbPolicyAux to the modifyList");
		}

		if(ticketFlagsParam != null)
		{
			Debug.out("---Debug--- ticketFlagsParam != null and is: " + ticketFlagsParam);
			modifyList.add(new LDAPModification(LDAPModification.REPLACE,
				new LDAPAttribute("krbTicketFlags", ticketFlagsParam)));
		}
		if(maxTicketLifeParam != null)
		{
			Debug.out("---Debug--- ticketFlagsParam != null and is: " + ticketFlagsParam);
			modifyList.add(new LDAPModification(LDAPModification.REPLACE,
				new LDAPAttribute("krbMaxTicketLife", maxTicketLifeParam)));
		}
		if(maxRenewableAgeParam != null)
		{
			Debug.out("---Debug--- ticketFlagsParam != null and is: " + ticketFlagsParam);
			modifyList.add(new LDAPModification(LDAPModification.REPLACE,
				new LDAPAttribute("krbMaxRenewableAge", maxRenewableAgeParam)));
		}

		modifyList.trimToSize();

		// All changes go in one modify, so they apply together or not at all.
		LDAPModification [] modify = new LDAPModification[modifyList.size()];
		for(int i = 0; i < modifyList.size(); i++)
		{
			modify[i] = (LDAPModification)modifyList.get(i);
		}

		Debug.out("---Debug--- modifyList.size: " + modifyList.size());

		Debug.out("---Debug--- modify.length: " + modify.length);

		try
		{
			ldapConn.modify(mFDN, modify);
			Debug.out("---Debug--- Successfully modified the principal: "+mFDN);
		}
		catch (LDAPException le)
		{
			throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_MODIFY, mFDN, -1, le);
		}
		Debug.out("---Debug--- Exiting Principal.modify(String....)...");
	}

	/** The method <code>setPrincipalKey</code> sets the secret key of the given principal from a password,
	  * a random key or a key file.
	  *
	  */
	public void setPrincipalKey(String principalNameParam,
		String realmNameParam,
		String password,
		boolean randomKey,
		String keyFile,
		int [] keyTypesParam,
		int [] saltTypesParam,
		String [] salt) throws KerberosException
	{
		Debug.out("---Debug--- Entering Principal.setPrincipalKey(String, String.....)...");
		String ldapxErrorMessage = KerberosError.kadmMessage[46];

		// Mandatory value. Not present
		if((principalNameParam == null) || (principalNameParam.equalsIgnoreCase("")))
		{
			Debug.out("---Debug--- principalNameParam is null");
			throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_CREATE, principalNameParam, 130, null);
		}

		// Name and realm completion works as in create, so both calls build the same principal
		// string for the same input.
		if(principalNameParam.indexOf('@') == -1)
		{
			if((realmNameParam == null) || (realmNameParam.equalsIgnoreCase("")))
			{
				throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_CREATE, realmNameParam, 189, null);
			}
			principalNameParam = principalNameParam + "@" + realmNameParam;
		}
		else
		{
			if((realmNameParam == null) || (realmNameParam.equalsIgnoreCase("")))
			{
				realmNameParam = principalNameParam.substring(principalNameParam.indexOf('@') + 1, principalNameParam.length());
			}
		}
		Debug.out("Principal Name: " + principalNameParam);
		Debug.out("Realm Name: " + realmNameParam);
		if(keyFile != null) Debug.out("keyFile: " + keyFile);

		// Randomkey, keyFile and Password check
		if(password == null)
		{
			Debug.out("---Debug--- ((password == null) && (!randomKey && keyFile == null)");
			// Exactly one key source is allowed: password, randomKey or keyFile. Giving none and
			// giving more than one are rejected with different errors, before anything is sent.
			if((keyFile == null) && (!randomKey))
			{
				throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_SET_PASSWORD, principalNameParam, 202, null);
			}
			if((keyFile != null) && (randomKey))
			{
				throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_SET_PASSWORD, principalNameParam, 105, null);
			}
		}
		if(password != null)
		{
			Debug.out("---Debug--- ((password != null) && (randomKey))");
			if((keyFile != null) || (randomKey))
			{
				throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_SET_PASSWORD, principalNameParam, 105, null);
			}
		}
		//Now determine whether it is an import key operation or not
		boolean importKey = false;
		if(keyFile != null)
		{
			importKey = true;
		}
		Debug.out("---Debug--- Import Key from a file: " + importKey);

		LDAPExtendedOperation keyRequest = null;
		LDAPExtendedResponse response 			= null;
		// *************************
		// IMPORT KEY FROM KEYTABLE
		// *************************
		if(importKey)
		{
			EncryptionKey encKey	= null;
			PrincipalName principal = null;
			KerberosKey kerbKey 	= null;

			try
			{
				// The keytab is searched for this exact name with the plain principal name type.
				principal = new PrincipalName(principalNameParam, PrincipalName.KRB_NT_PRINCIPAL);
			}
			catch (KrbException e)
			{
				Debug.out("Exception caught while forming the principal name: " + e.getMessage());
				throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_SET_PASSWORD, principalNameParam, -1, e);
			}
			try
			{
				// The newest key of the principal is obtained from the keytab; a keytab without
				// one fails here and is reported below.
				encKey = EncryptionKey.acquireSecretKeys(principal, keyFile)[0];

				// A keytab entry without a key version is sent as version 0.
				Integer keyVersionNumber = encKey.getKeyVersionNumber();
				kerbKey = new KerberosKey(new KerberosPrincipal(principal.getName()),
									encKey.getBytes(),
									encKey.getEType(),
									(keyVersionNumber == null)?0:keyVersionNumber.intValue());
			}
			catch (Exception e)
			{
				Debug.out("Exception caught while acquiring key: " + e.getMessage());
				throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_SET_PASSWORD, principalNameParam, 207, e);
			}

			if(kerbKey == null)
			{
				Debug.out("Key for the principal " + principal + " not available in the file: " + keyFile);
				throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_SET_PASSWORD, principalNameParam, 207, null);
			}

			Debug.out("principal's key obtained from the keytab");
			Debug.out("Algorithm: " + kerbKey.getAlgorithm());
			Debug.out("Key Type: " + kerbKey.getKeyType());
			Debug.out("Key Version: " + kerbKey.getVersionNumber());
			Debug.out("Key Format: " + kerbKey.getFormat());
			Debug.out("Key Length: " + kerbKey.getEncoded().length);
			Debug.out("Principal Name: " + kerbKey.getPrincipal().getName());
			Debug.out("Principal Type: " + kerbKey.getPrincipal().getNameType());
			Debug.out("Realm Name: " + kerbKey.getPrincipal().getRealm());

			try
			{
				// An imported key keeps the version and enc type from the keytab. Key types, salt
				// types and salts passed in are not used on this path, and the directory's stored
				// key is never read.
				keyRequest = new SetPrincipalKeyRequest(principalNameParam,
							mFDN,
							realmNameParam,
							kerbKey.getEncoded(),
							kerbKey.getVersionNumber(),
							kerbKey.getKeyType());

				response = ldapConn.extendedOperation(keyRequest);
			}
			catch (LDAPException le)
			{
				Debug.out("---Debug--- Get result code " + le.getResultCode());
				Debug.out("---Debug--- LDAPEXception: " + le.getMessage());
				throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_SET_PRINCIPAL_KEY, principalNameParam, -1, new Exception(le.getMessage() + ","));
			}
			catch (Exception e)
			{
				Debug.out("---Debug--- Exception: " + e.getMessage());
				throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_SET_PRINCIPAL_KEY, principalNameParam, -1, new Exception(e.getMessage() + ","));
			}

			// Check for the response type
			if(!(response instanceof SetPrincipalKeyResponse))
			{
				Debug.out("Unexpected reply from server, while setting the principal key");
				throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_SET_PRINCIPAL_KEY, principalNameParam, 46, null);
			}

			int error = ((SetPrincipalKeyResponse)response).getErrorCode();
			if(error != 0)
			{
				Debug.out("Error while setting the principal key " + error);
				ldapxErrorMessage = ldapxErrorMessage + " " + error;
				// A nonzero code is looked up by its decimal string. A known code is replaced by
				// its mapped message; an unknown one is appended to the generic message.
				Integer ldapxErr = (Integer)LDAPExtensionError.ldapxErrors.get("" + error);
				if(ldapxErr != null)
				{
					ldapxErrorMessage = KerberosError.kadmMessage[ldapxErr.intValue()];
				}
				throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_SET_PRINCIPAL_KEY, mFDN, -1, new Exception(ldapxErrorMessage + ","));
			}
			Debug.out("Successfully set the principal with random key");
		}
		else // this operation is not importKey operation
		{
			// Read the existing secret keys of the principal to find the current key version and,
			// when not supplied, the key types, salt types and salt values to reuse.

			boolean isResetKey				= false;
			// This is the version sent for a principal that has no krbSecretKey yet; a matching
			// existing key changes it below.
			int keyVersion					= 1;
			int [] keyTypes					= null;
			int [] saltTypes				= null;
			String [] saltValues			= null;
			// The name is escaped so characters such as '*' or '(' in a principal name match
			// literally instead of widening the filter.
			String ldapFilter 				= "(&(objectClass=krbPrincipalAux)(krbPrincipalName=" + escapeFilterValue(principalNameParam) + "))";
			LDAPAttribute attribute 		= null;

			// do a search using the filter "(&(objectClass=krbPrincipalAux)(krbPrincipalName="principalName"))"
			try
			{
				// Base scope on mFDN: the key is set only on this entry, and only if it already
				// carries krbPrincipalAux and this exact principal name. This is why create writes
				// the entry before it sets the key.
				LDAPSearchResults searchResults = ldapConn.search(mFDN, LDAPConnection.SCOPE_BASE, ldapFilter,
								new String[] {"krbPrincipalName", "krbSecretKey"}, false);
				Debug.out("---Debug--- Check (search) whether \"" + mFDN + "\" has krbPrincipalAux, krbPrincipalName is OVER");

				if(!searchResults.hasMore())
				{
					throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_SET_PRINCIPAL_KEY, principalNameParam, 1, null);
				}
				else
				{
					Debug.out("---Debug--- \"" + mFDN + "\" has krbPrincipalAux, krbPrincipalName ");

					ArrayList modifyList = new ArrayList();

					LDAPEntry entry = searchResults.next();
					// Get the secret key attribute.
					attribute = entry.getAttribute("krbSecretKey");

					if(attribute != null) // Get the current value of the SecretKey from the attribute and
					{						// set the key for this principal with the supplied password.
						Debug.out("---Debug---  This operation is set key for an existing principal with a key");

						// This operation is set key for an existing principal, hence set reset key to true
						isResetKey = true;

						byte [][] keys 			= attribute.getByteValueArray();

						// Since the principal exists, it has a value for SecretKey. Read all the values and pick the ones of this principal.
						for(int i = 0; i < keys.length; i++)
						{
							// The 20-byte floor comes before any fixed byte from 0 to 11 is read.
							// A shorter value aborts the whole operation rather than being
							// skipped.
							if(keys[i].length < 20)
							{
								throw new KerberosException(KRB_OBJECT_PRINCIPAL,
											KADM_OP_SET_PRINCIPAL_KEY,
											mFDN + ": " + principalNameParam,
											195, null);
							}

							// Calculate the length of the Principal Name in the Key
							int principalNameLength = 0;
							// Each krbSecretKey value is a packed big-endian record. Bytes 0-1
							// hold the name length, 2-3 the key version, 10-11 the key count, and
							// from offset 12 there are 8 bytes per key, then the principal name,
							// then each key's bytes followed by its salt. A user object may hold
							// several such values, one per principal name, so only the value whose
							// embedded name matches is used.
							principalNameLength += (keys[i][0] & 0xff) << 8;
							principalNameLength += (keys[i][1] & 0xff) << 0;

							Debug.out("");
							Debug.out("---Debug--- Length of the principal name read from secret key: " + principalNameLength);

							// Calculate the number of keys for this key
							int noOfKeys = 0;
							noOfKeys += (keys[i][10] & 0xff) << 8;
							noOfKeys += (keys[i][11] & 0xff) << 0;
							Debug.out("---Debug--- Number of keys read from secret key: " + noOfKeys);

							// Calculate the Principal Offset (12 byte header, 8 bytes per key entry)
							int principalNameOffset = 12
										+ noOfKeys
										* 8;
							Debug.out("---Debug--- principalNameOffset: " + principalNameOffset);

							// Read the principal Name from Secret Key
							String principalNameFromKey = null;

							// The name sits right after the key entries. A key count of 2 puts it
							// at 12 + 2 * 8 = 28, and a name length of 17 ends it at byte 44. The
							// comparison ignores case.
							principalNameFromKey = new String(keys[i], principalNameOffset, principalNameLength);
							Debug.out("---Debug--- principalNameFromKey: " + principalNameFromKey);

							if(principalNameFromKey == null)
							{
								throw new KerberosException(KRB_OBJECT_PRINCIPAL,
											KADM_OP_SET_PRINCIPAL_KEY,
											mFDN + ": " + principalNameParam,
											1, null);
							}

							// now, compare principalName read and principalNameParam
							if(principalNameFromKey.equalsIgnoreCase(principalNameParam))
							{
								Debug.out("---Debug--- key is to be set for principal : \"" + principalNameParam + "\"");
								// Calculate the Key Version Number
								keyVersion = (keys[i][2] & 0xff) << 8;
								keyVersion += (keys[i][3] & 0xff) << 0;

								Debug.out("---Debug--- Old Key version: " + keyVersion);

								// Increment the Key Version Number
								keyVersion++;

								Debug.out("---Debug--- New Key version: " + keyVersion);

								// reuse the key types, salt types and salts of the existing key when they are not supplied
								if(	((keyTypesParam == null) || (saltTypesParam == null))
									&& (noOfKeys > 0) )
								{
									// Stored types and salts are collected only when the caller
									// left out key types or salt types. They later stand in for
									// whichever list is missing. A stored key count of 0 leaves
									// them null, so the defaults apply instead.
									keyTypes = new int[noOfKeys];
									saltTypes = new int[noOfKeys];
									saltValues = new String[noOfKeys];
									int [] keyLength = new int[noOfKeys];
									int [] saltLength = new int[noOfKeys];
									// Initialise the offset of the first key
									int saltOffset = 12
											+ noOfKeys
											* 8
											+ principalNameLength;

									Debug.out("---Debug--- First Key Offset: " + saltOffset);

									// The first key's data starts right after the name: with 2
									// keys and a 17-byte name, 12 + 16 + 17 = 45. Each pass skips
									// that key's bytes, reads its salt, then skips the salt. With
									// key lengths 8 and salt lengths 10, the salts sit at bytes
									// 53-62 and 71-80.
									int keyDataIdx = 0;
									for(int j = 0; j < noOfKeys; j++)
									{
										// Entry j holds four two-byte fields: enc type, key
										// length, salt type and salt length.
										keyDataIdx = 12 + (j * 8);
										Debug.out("---Debug--- keyDataIdx: " + keyDataIdx);

										// Calculate the EncType for this key
										keyTypes[j] = 0;
										keyTypes[j] += (keys[i][keyDataIdx] & 0xff) << 8;
										keyTypes[j] += (keys[i][keyDataIdx + 1] & 0xff) << 0;
										Debug.out("---Debug--- keyTypes[" + j + "]: " + keyTypes[j]);

										// Calculate the key length for this key
										keyLength[j] = 0;
										keyLength[j] += (keys[i][keyDataIdx + 2] & 0xff) << 8;
										keyLength[j] += (keys[i][keyDataIdx + 3] & 0xff) << 0;
										Debug.out("---Debug--- keyLength[" + j + "]: " + keyLength[j]);

										// Calculate the SaltType for this key
										saltTypes[j] = 0;
										saltTypes[j] += (keys[i][keyDataIdx + 4] & 0xff) << 8;
										saltTypes[j] += (keys[i][keyDataIdx + 5] & 0xff) << 0;
										Debug.out("---Debug--- saltTypes[" + j + "]: " + saltTypes[j]);

										// Calculate the saltlength for this key
										saltLength[j] = 0;
										saltLength[j] += (keys[i][keyDataIdx + 6] & 0xff) << 8;
										saltLength[j] += (keys[i][keyDataIdx + 7] & 0xff) << 0;
										Debug.out("---Debug--- saltLength[" + j + "]: " + saltLength[j]);

										saltOffset += keyLength[j];
										Debug.out("---Debug--- Salt Offset: " + saltOffset);

										// Read the salt from Secret Key
										saltValues[j] = new String(keys[i], saltOffset, saltLength[j]);
										Debug.out("---Debug--- saltValues[" + j + "]: " + saltValues[j]);

										saltOffset += saltLength[j];
									}
								}
							}
						}
					}
					else
					{	// there is no value for krbSecretKey
						Debug.out("---Debug---  This operations is set key for a new principal (Create)");
					}

					// By the key-source checks above, a request reaching the non-import branch has
					// either a password or randomKey, never a key file.
					if((randomKey) || (password != null))
					{
						boolean [] unSupportedType 	= null;
						int keyTypesLength			= -1;
						int saltTypesLength			= -1;

						//---------------------------------
						// Check the enctypes
						//---------------------------------
						if((keyTypesParam != null) && (supportedEncTypes != null))
						{
							// Every requested enc type must appear in the realm's list. When
							// setPrincipalKey is called on its own, readRealmAttributes has not
							// run and supportedEncTypes is still null, so this check is skipped.
							// The field defaults 1 and 0 then serve as fallback types.
							keyTypesLength 	= keyTypesParam.length;
							unSupportedType = new boolean[keyTypesLength];
							for(int i = 0; i < keyTypesParam.length; i++)
							{
								// set to true at first
								unSupportedType[i] = true;

								for(int j = 0; j < supportedEncTypes.length; j++)
								{
									if(keyTypesParam[i] == supportedEncTypes[j])
									{
										// compare
										unSupportedType[i] = false;
									}
								}
							}
						}
						for(int i = 0; (unSupportedType != null) && (i < unSupportedType.length); i++)
						{
							if(unSupportedType[i])
							{
								throw new KerberosException(KRB_OBJECT_PRINCIPAL,
										KADM_OP_CREATE,
										mFDN,
										108, null);
							}
						}

						//---------------------------------
						// Check the salttypes
						//---------------------------------
						unSupportedType = null;
						// Salt types follow the same rule as enc types but fail with a different
						// error. The same null list skips it when no realm values were read.
						if((saltTypesParam != null) && (supportedSaltTypes != null))
						{
							saltTypesLength	= saltTypesParam.length;
							unSupportedType = new boolean[saltTypesLength];
							for(int i = 0; i < saltTypesParam.length; i++)
							{
								// set to true at first
								unSupportedType[i] = true;

								for(int j = 0; j < supportedSaltTypes.length; j++)
								{
									if(saltTypesParam[i] == supportedSaltTypes[j])
									{
										// compare
										unSupportedType[i] = false;
									}
								}
							}
						}
						for(int i = 0; (unSupportedType != null) && (i < unSupportedType.length); i++)
						{
							if(unSupportedType[i])
							{
								throw new KerberosException(KRB_OBJECT_PRINCIPAL,
										KADM_OP_CREATE,
										mFDN,
										109, null);
							}
						}

						// Fall back to the existing or the default key types when none are supplied
						if(keyTypesParam == null)
						{
							Debug.out("---Debug---  (keyTypesParam == null) && isResetKey == " + isResetKey);
							//If this is a reset of the old key, then reuse the existing enctypes
							if((isResetKey) && (keyTypes != null))
							{
								keyTypesParam = keyTypes;
							}
							else
							{
								keyTypesParam = new int[] {defaultEncType};
							}
						}
						for(int k = 0; k < keyTypesParam.length; k++)
						{
							Debug.out("---Debug---  keyTypesParam[" + k + "]: " + keyTypesParam[k]);
						}

						if(saltTypesParam == null)
						{
							Debug.out("---Debug---  (saltTypesParam == null) && isResetKey == " + isResetKey);
							// If this is a reset of the old key, then reuse the existing saltTypes
							if((isResetKey) && (saltTypes != null))
							{
								saltTypesParam = saltTypes;
							}
							else
							{
								saltTypesParam = new int[] {defaultSaltType};
							}
						}
						for(int k = 0; k < saltTypesParam.length; k++)
						{
							Debug.out("---Debug---  saltTypesParam[" + k + "]: " + saltTypesParam[k]);
						}
						// if there is no match once we get to this level, throw an exception and exit.
						if(keyTypesParam.length != saltTypesParam.length)
						{
							throw new KerberosException(KRB_OBJECT_PRINCIPAL,
								KADM_OP_CREATE,
								mFDN,
								190, null);
						}

						// Without supplied or stored salts, each key type gets the literal string
						// "null" as its salt, so the salt count equals the key type count on that
						// path. Reused or supplied salts keep their own count.
						if(salt == null)
						{
							Debug.out("---Debug---  (salt == null) && isResetKey == " + isResetKey);
							if((isResetKey) && (saltValues != null))
							{
								salt = saltValues;
							}
							else
							{
								salt = new String[keyTypesParam.length];
								for(int k = 0; k < salt.length; k++)
								{
									salt[k] = "null";
								}
							}
						}
						for(int k = 0; k < salt.length; k++)
						{
							Debug.out("---Debug---  salt[" + k + "]: " + salt[k]);
						}

						// String.getBytes() uses the JVM's default charset, so the bytes sent for
						// non-ASCII salts depend on that setting.
						byte [][] saltData		= new byte[salt.length][];
						for(int i = 0; i < salt.length; i++)
							saltData[i] = salt[i].getBytes();

						int [] kType = null;


						try
						{
							if(randomKey)
							{
								// A random key is requested for a single type, the highest number
								// in the list: {1, 16, 23} gives 23. Salt types and salts are not
								// sent on this path.
								int randomKeyType = keyTypesParam[0];

								for(int k = 1; k < keyTypesParam.length; k++)
								{
									if(keyTypesParam[k] > randomKeyType) randomKeyType = keyTypesParam[k];
								}
								keyRequest = new SetPrincipalKeyRequest(principalNameParam,
									mFDN,
									realmNameParam,
									null, // generate random key
									keyVersion,
									randomKeyType);
							}
							else
							{
								Debug.out("---Debug---  principalNameParam: "+principalNameParam);
								Debug.out("---Debug---  mFDN: "+mFDN);
								Debug.out("---Debug---  password: ********");

								// Massage the keyTypesParam into kType (a modified keyTypesParam)
								ArrayList kList = new ArrayList();
								boolean isDESPresent = false;

								// Types 1 and 3 collapse into one entry 1, placed where the first
								// of them appears: {3, 17, 1} becomes {1, 17}. saltTypesParam and
								// saltData are sent as they are.
								for(int k = 0; k < keyTypesParam.length; k++)
								{
									// if one of the keytypes is either DES-CBC-CRC (1) or DES-CBC-MD5 (3), then add
									// "single DES" (key type 1) once
									if((keyTypesParam[k] == DES_CBC_MD5)
										|| (keyTypesParam[k] == DES_CBC_CRC))
									{
										if(!isDESPresent)
										{
											isDESPresent = true;
											kList.add(String.valueOf(NC5c_CRS_KT_DES));
										}
									}
									else
									{
										kList.add(String.valueOf(keyTypesParam[k]));
									}
								}
								kList.trimToSize();

								Object [] objArr = kList.toArray();

								kType = new int[objArr.length];
								Debug.out("Number of key types: " + kType.length);

								for(int i = 0; i < objArr.length; i++)
								{
									kType[i] = Integer.parseInt((String)objArr[i]);
									Debug.out("Key Type - " + i + ": " + kType[i]);
								}
								keyRequest = new SetPrincipalPasswordRequest(principalNameParam,
										mFDN,
										realmNameParam,
										password,
										keyVersion,
										kType,
										saltTypesParam,
										saltData);
							}
							response = ldapConn.extendedOperation(keyRequest);
						}
						catch (LDAPException le)
						{
							Debug.out("---Debug--- Get result code " + le.getResultCode());
							Debug.out("---Debug--- LDAPEXception: " + le.getMessage());
							throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_SET_PRINCIPAL_KEY, principalNameParam, -1, new Exception(le.getMessage() + ","));
						}
						catch (Exception e)
						{
							Debug.out("---Debug--- Exception: " + e.getMessage());
							throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_SET_PRINCIPAL_KEY, principalNameParam, -1, new Exception(e.getMessage() + ","));
						}
						// Check for the response type
						if(!(response instanceof SetPrincipalPasswordResponse))
						{
							// The server may answer with either response class. A key response is
							// checked like one from the import path, and any other class is
							// treated as an unexpected reply.
							if(!(response instanceof SetPrincipalKeyResponse))
							{
								Debug.out("Unexpected reply from server, while setting the principal key");
								throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_SET_PRINCIPAL_KEY, principalNameParam, 46, null);
							}
							else
							{
								int error = ((SetPrincipalKeyResponse)response).getErrorCode();
								if(error != 0)
								{
									Debug.out("Error while setting the principal key " + error);
									ldapxErrorMessage = ldapxErrorMessage + " " + error;
									Integer ldapxErr = (Integer) LDAPExtensionError.ldapxErrors.get("" + error);
									if(ldapxErr != null)
									{
										ldapxErrorMessage = KerberosError.kadmMessage[ldapxErr.intValue()];
									}
									throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_SET_PRINCIPAL_KEY, mFDN, -1, new Exception(ldapxErrorMessage + ","));
								}
								Debug.out("Successfully set the principal with random key");
							}
						}
						else
						{
					        	int error = ((SetPrincipalPasswordResponse)response).getErrorCode();
					        	if(error != 0)
					        	{
					            		Debug.out("Error while setting the principal key " + error);
					            		ldapxErrorMessage = ldapxErrorMessage + " " + error;
					            		Integer ldapxErr = (Integer)LDAPExtensionError.ldapxErrors.get("" + error);
					            		if (ldapxErr != null)
					            		{
					                		ldapxErrorMessage = KerberosError.kadmMessage[ldapxErr.intValue()];
					            		}
					            		throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_SET_PRINCIPAL_KEY, mFDN, -1, new Exception(ldapxErrorMessage + ","));
					        	}
						        Debug.out("Successfully set the principal key with the password");
						}
					}
				}
			}
			catch (LDAPException le)
			{
				throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_SET_PRINCIPAL_KEY, principalNameParam, -1, le);
			}
		}
			Debug.out("---Debug--- Exiting Principal.setPrincipalKey(String, String.....)...");
	}

	/** The method <code>getPrincipalKeyInformation</code> returns key information of the given principal.
	  *
	  */
	public PrincipalKeyInformation getPrincipalKeyInformation(String principalNameParam,
		String realmNameParam) throws KerberosException
	{
		Debug.out("---Debug--- Entering Principal.getPrincipalKeyInformation(String, String)...");
		PrincipalKeyInformation keyInfo = null;

		// Mandatory value. Not present
		if((principalNameParam == null) || (principalNameParam.equalsIgnoreCase("")))
		{
			Debug.out("---Debug--- principalNameParam is null");
			throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_READ, principalNameParam, 130, null);
		}

		// Name and realm completion works as in create, so the name searched for matches the one
		// create wrote.
		if(principalNameParam.indexOf('@') == -1)
		{
			if((realmNameParam == null) || (realmNameParam.equalsIgnoreCase("")))
			{
				throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_READ, realmNameParam, 189, null);
			}
			principalNameParam = principalNameParam + "@" + realmNameParam;
		}
		else
		{
			if((realmNameParam == null) || (realmNameParam.equalsIgnoreCase("")))
			{
				realmNameParam = principalNameParam.substring(principalNameParam.indexOf('@') + 1, principalNameParam.length());
			}
		}
		Debug.out("---Debug--- Principal Name: " + principalNameParam);
		Debug.out("---Debug--- Realm Name: " + realmNameParam);

		int keyVersion 			= 0;
		long lastChanged		= 0;	// last changed is not read from the directory
		int mKeyVersion			= 0;
		int [] keyTypes			= null;
		int [] saltTypes		= null;
		String ldapFilter 		= "(&(objectClass=krbPrincipalAux)(krbPrincipalName=" + escapeFilterValue(principalNameParam) + "))";
		LDAPAttribute attribute	= null;

		// do a search using the filter "(&(objectClass=krbPrincipalAux)(krbPrincipalName="principalName"))"
		try
		{
			LDAPSearchResults searchResults = ldapConn.search(mFDN, LDAPConnection.SCOPE_BASE, ldapFilter,
							new String[] {"krbPrincipalName", "krbSecretKey"}, false);
			Debug.out("---Debug--- Check (search) whether \"" + mFDN + "\" has krbPrincipalAux, krbPrincipalName is OVER");

			if(!searchResults.hasMore())
			{
				throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_READ, principalNameParam, 1, null);
			}
			else
			{
				Debug.out("---Debug--- \"" + mFDN + "\" has krbPrincipalAux, krbPrincipalName ");

				LDAPEntry entry = searchResults.next();
				// Get the secret key attribute.
				attribute = entry.getAttribute("krbSecretKey");

				// A principal with no key has no information to return.
				if(attribute == null) // get the secret key attribute
				{						// if no keys present, then it is an error to get key information
						throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_READ, principalNameParam, 206, null);
				}
				else
				{
					Debug.out("---Debug---  This operation is set key for an existing principal with a key");

					byte [][] keys 			= attribute.getByteValueArray();

					// Read the key values until the one of this principal is found.
					for(int i = 0; i < keys.length; i++)
					{
						if(keys[i].length < 20)
						{
							throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_READ, mFDN + ": " + principalNameParam, 195, null);
						}
						// Calculate the length of the Principal Name in the Key
						int principalNameLength = 0;
						principalNameLength += (keys[i][0] & 0xff) << 8;
						principalNameLength += (keys[i][1] & 0xff) << 0;

						Debug.out("");
						Debug.out("---Debug--- Length of the principal name read from secret key: " + principalNameLength);

						// Calculate the number of keys for this key
						int noOfKeys = 0;
						noOfKeys += (keys[i][10] & 0xff) << 8;
						noOfKeys += (keys[i][11] & 0xff) << 0;
						Debug.out("---Debug--- Number of keys read from secret key: " + noOfKeys);
						// Calculate the Principal Offset (12 byte header, 8 bytes per key entry)
						int principalNameOffset = 12 + noOfKeys * 8;
						Debug.out("---Debug--- principalNameOffset: " + principalNameOffset);
						// Read the principal Name from Secret Key
						String principalNameFromKey = null;

						principalNameFromKey = new String(keys[i], principalNameOffset, principalNameLength);
						Debug.out("---Debug--- principalNameFromKey: " + principalNameFromKey);

						if(principalNameFromKey == null)
						{
							throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_READ, mFDN + ": " + principalNameParam, 1, null);
						}

						// now, compare principalName read and principalNameParam
						if(principalNameFromKey.equalsIgnoreCase(principalNameParam))
						{
							Debug.out("---Debug--- key is to be set for principal : \"" + principalNameParam + "\"");
							// Calculate the Key Version Number
							keyVersion += (keys[i][2] & 0xff) << 8;
							keyVersion += (keys[i][3] & 0xff) << 0;

							// Calculate the master Key version Number
							mKeyVersion += (keys[i][4] & 0xff) << 8;
							mKeyVersion += (keys[i][5] & 0xff) << 0;

							Debug.out("---Debug--- no Of Keys: " + noOfKeys);
							Debug.out("---Debug--- Key version: " + keyVersion);
							Debug.out("---Debug--- Master Key version: " + mKeyVersion);

							// For each key only the enc type and salt type are read; lengths and
							// salts are skipped.
							if(noOfKeys > 0)
							{
								keyTypes = new int[noOfKeys];
								saltTypes = new int[noOfKeys];

								int keyDataIdx = 0;
								for(int j = 0; j < noOfKeys; j++)
								{
									keyDataIdx = 12 + (j * 8);

									// Calculate the EncType for this key
									keyTypes[j] = 0;
									keyTypes[j] += (keys[i][keyDataIdx] & 0xff) << 8;
									keyTypes[j] += (keys[i][keyDataIdx + 1] & 0xff) << 0;
									Debug.out("---Debug--- keyTypes[" + j + "]: " + keyTypes[j]);

									// Calculate the SaltType for this key
									saltTypes[j] = 0;
									saltTypes[j] += (keys[i][keyDataIdx + 4] & 0xff) << 8;
									saltTypes[j] += (keys[i][keyDataIdx + 5] & 0xff) << 0;
									Debug.out("---Debug--- saltTypes[" + j + "]: " + saltTypes[j]);
								}
							}
							// The information has been collected. instantiate and return
							keyInfo = new PrincipalKeyInformation(noOfKeys,
										mKeyVersion,
										keyVersion,
										lastChanged,
										keyTypes,
										saltTypes);
							// once a match was found, exit from the LOOP
							break;
						}
					}
				}
			}
		}
		catch (LDAPException le)
		{
			throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_READ, principalNameParam, -1, le);
		}
		// If no key value names this principal, the result is the same error as having no key at
		// all.
		if(keyInfo == null)
		{
			throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_READ, principalNameParam, 206, null);
		}
		Debug.out("---Debug--- Exiting Principal.getPrincipalKeyInformation(String, String)...");
		return keyInfo;
	}

	/** Read attributes of Realm
	  *
	  */
	private void readRealmAttributes(String realmNameParam)throws KerberosException
	{
		Debug.out("---Debug--- Entering Principal.readRealmAttributes(String)...");
		Realm realm = null;
		if(realmNameParam == null)
		{
			Debug.out("---Debug--- Realm Name is null");
			throw new KerberosException(KRB_OBJECT_PRINCIPAL, KADM_OP_CREATE, mFDN, 189, null);
		}

		// Each value the realm lacks falls back: enc and salt types to the KerberosConstants
		// lists, default enc type to 1, default salt type to 0, subtree to "" and scope to
		// subtree.
		realm = new Realm(ldapConn, realmNameParam, true);

		supportedEncTypes = realm.getSupportedEncTypes(true);
		if(supportedEncTypes == null)
		{
			// We make use of KerberosConstants here.
			supportedEncTypes = KerberosConstants.KRB_SUPPORTED_ENCRYPTION_TYPES_INT;
		}
		if(Debug.debug)
		{
			for(int i = 0; i < supportedEncTypes.length; i++)
			{
				Debug.out("---Debug--- supportedEncTypes["+i+"]: "+supportedEncTypes[i]);
			}
		}

		supportedSaltTypes = realm.getSupportedSaltTypes(true);
		if(supportedSaltTypes == null)
		{
			supportedSaltTypes = KerberosConstants.KRB_SUPPORTED_SALT_TYPES_INT;
		}
		if(Debug.debug)
		{
			for(int i = 0; i < supportedSaltTypes.length; i++)
			{
				Debug.out("---Debug--- supportedSaltTypes["+i+"]: "+supportedSaltTypes[i]);
			}
		}

		defaultEncType = realm.getDefaultEncType(true);
		if(defaultEncType == -1)
		{
			defaultEncType = KRB_DEFAULT_ENCRYPTION_TYPE_INT;
		}
		Debug.out("---Debug--- defaultEncType: "+defaultEncType);

		defaultSaltType = realm.getDefaultSaltType(true);
		if(defaultSaltType == -1)
		{
			defaultSaltType = KRB_DEFAULT_SALT_TYPE_INT;
		}
		Debug.out("---Debug--- defaultSaltType: "+defaultSaltType);

		subTree = realm.getSubTree(true);
		if(subTree == null)
		{
			subTree = "";
		}
		Debug.out("---Debug--- subTree: "+subTree);

		searchScope = realm.getSearchScope(true);
		if(searchScope == -1)
		{
			searchScope = LDAPConnection.SCOPE_SUB;
		}
		Debug.out("---Debug--- searchScope: "+searchScope);
		Debug.out("---Debug--- Exiting Principal.readRealmAttributes(String)...");
	}

	/** Escapes the characters that have a special meaning in an LDAP search filter value.
	  *
	  */
	private static String escapeFilterValue(String value)
	{
		// Characters are escaped one at a time, so a backslash added for one character is never
		// escaped again: "a*(b)" becomes "a\2a\28b\29". value must not be null.
		StringBuffer escaped = new StringBuffer();
		for(int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch(c)
			{
				case '\\': escaped.append("\\5c"); break;
				case '*': escaped.append("\\2a"); break;
				case '(': escaped.append("\\28"); break;
				case ')': escaped.append("\\29"); break;
				case '\0': escaped.append("\\00"); break;
				default: escaped.append(c);
			}
		}
		return escaped.toString();
	}
}
