/*
 * Holds the shared codes, names and defaults of the Kerberos administration classes, which
 * KerberosBase implements so that subclasses use them unqualified. Most int codes index a parallel
 * string array: KRB_OBJECT_* index KADM_OBJECTS, the object-class codes index
 * KRB_OBJECT_CLASS_NAME, and KADM_OP_* index KADM_OPS. Because of this pairing, adding, removing
 * or reordering a code needs the same change in its array.
 */
package com.novell.security.kerberos;

/**
 * Constants used by the Kerberos administration classes.
 */
public interface KerberosConstants 
{
	// Krb Object types
	static final int KRB_OBJECT_INVALID=-1;
	static final int KRB_OBJECT_KRB_CONTAINER=0;
	static final int KRB_OBJECT_REALM_CONTAINER=1;
	static final int KRB_OBJECT_PRINCIPAL=2;
	static final int KRB_OBJECT_POLICY=3;
	
	static final int KRB_OBJECT_KDC_SERVICE=4;
	static final int KRB_OBJECT_PWD_SERVICE=5;
	
	static final int KRB_OBJECT_SCHEMA=6;
	static final int KRB_OBJECT_FOREIGN_PRINCIPAL=7;
	
	static final int KRB_OBJECT_SERVICE=8;
	
	static final int KRB_OBJECT_KERBEROS=9;
	
	/**
	 * The ten labels line up with the object-type codes 0 to 9; KRB_OBJECT_INVALID (-1) has no
	 * label here.
	 */
	static final String[] KADM_OBJECTS = {
		"Kerberos Container",
		"Realm Container",
		"Principal",
		"Policy",
		
		"KDC Service",
		"Kerberos Password Service",
		
		"Schema",
		"Foreign Principal",
		"Kerberos Service (KDC or Password Service)",
		
		"Kerberos Object"
		};
	
	// Krb LDAP object classes
	static final int KRB_CONTAINER=0;
	static final int KRB_REALM_CONTAINER=1;
	static final int KRB_PRINCIPAL=2;
	static final int KRB_PRINCIPAL_AUX=3;
	static final int KRB_POLICY=4;
	static final int KRB_POLICY_AUX=5;
	static final int KRB_FOREIGN_PRINCIPAL_AUX=6;	
	static final int KRB_SERVICE=7;
	static final int KRB_KDC_SERVICE=8;
	static final int KRB_PWD_SERVICE=9;
	
	/**
	 * Indexed by the object-class codes 0 to 9. For example, KerberosContainer.create() writes
	 * KRB_OBJECT_CLASS_NAME[KRB_CONTAINER], which is "krbContainer", as the objectClass value.
	 */
	static final String KRB_OBJECT_CLASS_NAME[] = {
		"krbContainer",
		"krbRealmContainer",
		"krbPrincipal",
		"krbPrincipalAux",
		"krbPolicy",
		"krbPolicyAux",
		"krbForeignPrincipalAux",
		"krbService",
		"krbKdcService",
		"krbPwdService"
	};
	
	// For reporting exception operations
	static final int KADM_OP_CREATE = 0;
	static final int KADM_OP_MODIFY = 1;
	static final int KADM_OP_DELETE = 2;
	static final int KADM_OP_CPW = 3;
	static final int KADM_OP_ASSN_RIGHT = 4;
	static final int KADM_OP_REM_RIGHT = 5;
	static final int KADM_OP_RENAME = 6;
	static final int KADM_OP_VERIFY = 7;
	static final int KADM_OP_EXTEND = 8;
	static final int KADM_OP_READ = 9;
	static final int KADM_OP_SEARCH = 10;
	static final int KADM_OP_SET_PASSWORD = 11;
	static final int KADM_OP_CONSTRUCT = 12;
	static final int KADM_OP_SET_MASTER_KEY = 13;
	static final int KADM_OP_SET_PRINCIPAL_KEY = 14;
	
	/**
	 * The fifteen phrases line up with the KADM_OP_* codes 0 to 14. For example, KADM_OP_READ (9)
	 * selects "reading" and KADM_OP_CONSTRUCT (12) selects "constructing".
	 */
	static final String[] KADM_OPS = {
		"creating", "modifying", "deleting", "changing password for", "assigning rights to",
		"removing rights to", "renaming", "verifying", "extending", "reading",
		"search", "setting password for ", "constructing", "setting master key for",
		"setting principal key for"};

	// DEFAULT timings used while creating policy
	static final int DEFAULT_TICKET_FLAG_VALUE = 0;
	// default is set to 8 hours
	static final long DEFAULT_MAX_TICKET_LIFE = 28800;
	// default is set to 7 days
	static final long DEFAULT_MAX_RENEWABLE_LIFE = 604800;
        // default is set to 90 days
        static final long DEFAULT_MAX_PWD_LIFE = 7776000; 
       // default is set to 1 day 
        static final long DEFAULT_MIN_PWD_LIFE = 86400; 

	/**
	 * Both time values use the LDAP GeneralizedTime form: four-digit year, then month, day, hour,
	 * minute and second, then Z for UTC.
	 */
	static final String DEFAULT_PRINCIPAL_EXPIRATION ="19700101000000Z";
	static final String KADM_NEVER = "20380101000000Z";



	//Attribute list for Kerberos Container
	static final String KRB_CONTAINER_ATTRIBUTES[] = {
		"cn",
		"krbMasterKey ",
		"krbPolicyReference"
	};

	// Attribute list for Realm Container
	static final String KRB_REALM_CONTAINER_ATTRIBUTES[] = {
		"cn",
		"krbUPEnabled",
		"krbSubTree",
		"krbLdapServers",
		"krbSupportedEncTypes",
		"krbSupportedSaltTypes",
		"krbDefaultEncType",
		"krbDefaultSaltType",
		"krbPolicyReference",
		"krbKdcServers",
		"krbPwdServers"
	};
	
	//Attribute list for kerberos Service
	static final String KRB_SERVICE_ATTRIBUTES[] = {
		"cn",
		"krbRealmReferences",
		"krbFlags",
		"krbLogFile",
		"krbReplayCacheFile"
	};
	
	//Attribute list for KDC service
	static final String KRB_KDC_SERVICE_ATTRIBUTES[] = {
	};

	//Attribute list for password service
	static final String KRB_PWD_SERVICE_ATTRIBUTES[] = {
	};

	//Attribute list for Policy
	static final String KRB_POLICY_AUX_ATTRIBUTES[] = {
		"krbTicketFlags",
		"krbMaxTicketLife",
		"krbMaxRenewableAge",
	};
	
	//Attribute list for Policy
	static final String KRB_POLICY_ATTRIBUTES[] = {
		"cn",
	};
	
	//Attribute list for Principal
	static final String KRB_PRINCIPAL_ATTRIBUTES[] = {
		"krbPrincipalName",
		"krbPrincipalType",
	};
	
	//Attribute list for Principal
	static final String KRB_PRINCIPAL_AUX_ATTRIBUTES[] = {
		"krbPrincipalName",
		"krbUPEnabled",
		"krbSecretKey",
		"krbPolicyReference",
		"krbPrincipalExpiration"
	};

	//Attribute list for Foreign Principal
	static final String KRB_FOREIGN_PRINCIPAL_AUX_ATTRIBUTES[] = {
		"krbForeignPrincipalName"
	};

	//Values used while creating a realm container
	static final String KRB_SUPPORTED_ENCRYPTION_TYPES_STRING[] = {
		String.valueOf(1),
		String.valueOf(3),
                String.valueOf(5)
	};

	/**
	 * This default, "1", must stay one of the supported encryption-type strings above. It must
	 * also match KRB_DEFAULT_ENCRYPTION_TYPE_INT.
	 */
	static final String KRB_DEFAULT_ENCRYPTION_TYPE_STRING = String.valueOf(1);

	static final String KRB_SUPPORTED_SALT_TYPES_STRING[] = {
		String.valueOf(0),
		String.valueOf(1),
		String.valueOf(2),
		String.valueOf(3),
		String.valueOf(4)
	};

	/**
	 * The string and int salt-type tables hold the same numbers. A change to one must be made in
	 * the other.
	 */
	static final String KRB_DEFAULT_SALT_TYPE_STRING = String.valueOf(0);

	static final int KRB_SUPPORTED_ENCRYPTION_TYPES_INT[] = {
		1,
		3,
                5
	};

	/**
	 * This is the int form of the default encryption type, and it must be a member of
	 * KRB_SUPPORTED_ENCRYPTION_TYPES_INT.
	 */
	static final int KRB_DEFAULT_ENCRYPTION_TYPE_INT = 1;

	static final int KRB_SUPPORTED_SALT_TYPES_INT [] = {
		0,
		1,
		2,
		3,
		4
	};

	static final int KRB_DEFAULT_SALT_TYPE_INT = 0;

	//KRB container information
	static final String KRB_DEFAULT_SUBTREE="";
	/**
	 * Both KerberosContainer constructors pass this DN to KerberosBase. KerberosBase takes
	 * "Kerberos" as the object name, the text between the first "=" and the first ",". It takes
	 * "cn=Security" as the parent DN.
	 */
	static final String KRB_CONTAINER_FDN="cn=Kerberos,cn=Security";

	//Search scope
	static final int KRB_DEFAULT_SEARCH_SCOPE = 2;
}
