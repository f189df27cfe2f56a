/*
 * Defines a Kerberos extension to an LDAP directory schema as 26 attribute definitions and 11
 * object class definitions held in static fields, and offers calls that check, add and remove them
 * on a server through an LDAPConnection. Static initializer blocks attach X-NDS qualifiers to most
 * definitions when the class loads. Two private arrays fix the order definitions are sent in:
 * attributes before object classes when adding, and both arrays walked backwards, classes first,
 * when removing. isSchemaValid checks hard-coded names against the server's fetched schema rather
 * than walking the arrays. createContainer asks KerberosContainer to create the container entry
 * when it reports none.
 */
package com.novell.security.kerberos;

import com.novell.ldap.LDAPAttributeSchema;
import com.novell.ldap.LDAPConnection;
import com.novell.ldap.LDAPException;
import com.novell.ldap.LDAPModification;
import com.novell.ldap.LDAPObjectClassSchema;
import com.novell.ldap.LDAPSchema;

/**
 *
 * Provides attribute and class schema definitions and methods
 * for extending the eDir schema to support Kerberos services.
 *
 */
public class KerberosSchema {

    /**
     * Attribute definitions use the positional JLDAP constructor: names, OID, description, syntax
     * OID, single-valued flag, superior, obsolete flag, equality, ordering and substring matching
     * rules, collective flag, user-modifiable flag, usage. Every attribute here passes no superior
     * or matching rules, is neither obsolete nor collective, and is user-modifiable, so only the
     * syntax and the single-valued flag vary. krbPrincipalName is multi-valued (false), optional
     * in krbPrincipalAux, and both the required and the naming attribute of krbPrincipal.
     */
    static LDAPAttributeSchema krbPrincipalName
                        = new LDAPAttributeSchema (new String[] {"krbPrincipalName"},
                                            "2.16.840.1.113719.1.301.4.1",
                                            "This is the principal name in the RFC 1510 specified format",
                                            "1.3.6.1.4.1.1466.115.121.1.26", // IA5 String
                                            false, null, false, null, null, null, false, true, LDAPAttributeSchema.USER_APPLICATIONS);
    static{
        // Static blocks run in textual order when the class initializes, so this and every later
        // setQualifier call finish before any static method can read the definitions; the
        // qualifier travels as an extension inside the definition's schema string.
        krbPrincipalName.setQualifier( "X-NDS_NOT_SCHED_SYNC_IMMEDIATE", new String[] {"1"});
    }

    /**
     * Multi-valued IA5 string, used only as the single optional attribute of
     * krbForeignPrincipalAux.
     */
    static LDAPAttributeSchema krbForeignPrincipalName
                        = new LDAPAttributeSchema (new String[] {"krbForeignPrincipalName"},
                                                "2.16.840.1.113719.1.301.4.2",
                                                "This is the foreign principal name in the RFC 1510 specified format",
                                                "1.3.6.1.4.1.1466.115.121.1.26", // IA5 String
                                                false, null, false, null, null, null, false, true, LDAPAttributeSchema.USER_APPLICATIONS);
    static{
        krbForeignPrincipalName.setQualifier( "X-NDS_NOT_SCHED_SYNC_IMMEDIATE", new String[] {"1"});
    }

    /**
     * Single-valued integer; the only class that names it is krbPrincipal, as its sole optional
     * attribute.
     */
    static LDAPAttributeSchema krbPrincipalType
                        = new LDAPAttributeSchema (new String[] {"krbPrincipalType"},
                                                "2.16.840.1.113719.1.301.4.3",
                                                "This specifies the type of the principal",
                                                "1.3.6.1.4.1.1466.115.121.1.27", // Integer
                                                true, null, false, null, null, null, false, true, LDAPAttributeSchema.USER_APPLICATIONS);
    static{
        krbPrincipalType.setQualifier( "X-NDS_NOT_SCHED_SYNC_IMMEDIATE", new String[] {"1"});
    }

    /**
     * Multi-valued octet string, optional in krbPrincipalAux. No static block follows it, so it
     * carries no X-NDS qualifier; krbMasterKey and krbPrincipalReferences are the other two
     * attributes without one.
     */
    static LDAPAttributeSchema krbSecretKey
                        = new LDAPAttributeSchema (new String[] {"krbSecretKey"},
                                                "2.16.840.1.113719.1.301.4.4",
                                                "This attribute holds the secret key of a principal and the key is encrypted with the master key",
                                                "1.3.6.1.4.1.1466.115.121.1.40", // Octet String
                                                false, null, false, null, null, null, false, true, LDAPAttributeSchema.USER_APPLICATIONS);

    /**
     * Single-valued Boolean that appears in two classes: krbRealmContainer and krbPrincipalAux
     * both list it as optional.
     */
    static LDAPAttributeSchema krbUPEnabled
                        = new LDAPAttributeSchema (new String[] {"krbUPEnabled"},
                                                "2.16.840.1.113719.1.301.4.5",
                                                "This flag is used to find whether NSPM Password is to be used as kerberos password",
                                                "1.3.6.1.4.1.1466.115.121.1.7", // Boolean
                                                true, null, false, null, null, null, false, true, LDAPAttributeSchema.USER_APPLICATIONS);
    static{
        krbUPEnabled.setQualifier( "X-NDS_NOT_SCHED_SYNC_IMMEDIATE", new String[] {"1"});
    }

    /**
     * Single-valued generalized-time attribute, optional in krbPrincipalAux only.
     */
    static LDAPAttributeSchema krbPrincipalExpiration
                        = new LDAPAttributeSchema (new String[] {"krbPrincipalExpiration"},
                                                "2.16.840.1.113719.1.301.4.6",
                                                "The time at which the principal expires",
                                                "1.3.6.1.4.1.1466.115.121.1.24", // Generalized time
                                                true, null, false, null, null, null, false, true, LDAPAttributeSchema.USER_APPLICATIONS);
    static{
        krbPrincipalExpiration.setQualifier( "X-NDS_NOT_SCHED_SYNC_IMMEDIATE", new String[] {"1"});
    }

    /**
     * Single-valued DN and the most widely used attribute here, listed as optional by
     * krbContainer, krbRealmContainer and krbPrincipalAux.
     */
    static LDAPAttributeSchema krbPolicyReference
                        = new LDAPAttributeSchema (new String[] {"krbPolicyReference"},
                                                "2.16.840.1.113719.1.301.4.7",
                                                "FDN pointing to a Kerberos Policy object",
                                                "1.3.6.1.4.1.1466.115.121.1.12", // Distinguished Name
                                                true, null, false, null, null, null, false, true, LDAPAttributeSchema.USER_APPLICATIONS);
    static{
        krbPolicyReference.setQualifier( "X-NDS_NOT_SCHED_SYNC_IMMEDIATE", new String[] {"1"});
    }

    /**
     * First of three single-valued integers that make up the optional attributes of krbPolicyAux,
     * with krbMaxTicketLife and krbMaxRenewableAge; all three get the same pair of qualifiers.
     */
    static LDAPAttributeSchema krbTicketFlags
                        = new LDAPAttributeSchema (new String[] {"krbTicketFlags"},
                                                "2.16.840.1.113719.1.301.4.8",
                                                "The krbTicketFlags attribute holds information about the kerberos flags for a principal",
                                                "1.3.6.1.4.1.1466.115.121.1.27", // Integer
                                                true, null, false, null, null, null, false, true, LDAPAttributeSchema.USER_APPLICATIONS);
    static{
        krbTicketFlags.setQualifier( "X-NDS_NOT_SCHED_SYNC_IMMEDIATE", new String[] {"1"});
        // Thirteen attributes get X-NDS_PUBLIC_READ, each an optional attribute of
        // krbRealmContainer, krbService or krbPolicyAux; other attributes of those classes, such
        // as krbLogFile, krbSubTree and krbMasterKey, do not get it.
        krbTicketFlags.setQualifier( "X-NDS_PUBLIC_READ", new String[] {"1"});
    }

    /**
     * Single-valued integer in krbPolicyAux; the schema records only integer syntax, so the
     * seconds unit in the description is not enforced by the server.
     */
    static LDAPAttributeSchema krbMaxTicketLife
                        = new LDAPAttributeSchema (new String[] {"krbMaxTicketLife"},
                                                "2.16.840.1.113719.1.301.4.9",
                                                "The maximum ticket lifetime for a principal in seconds",
                                                "1.3.6.1.4.1.1466.115.121.1.27", // Integer
                                                true, null, false, null, null, null, false, true, LDAPAttributeSchema.USER_APPLICATIONS);
    static{
        krbMaxTicketLife.setQualifier( "X-NDS_NOT_SCHED_SYNC_IMMEDIATE", new String[] {"1"});
        krbMaxTicketLife.setQualifier( "X-NDS_PUBLIC_READ", new String[] {"1"});
    }

    /**
     * Same shape and qualifiers as krbMaxTicketLife: single-valued integer, optional in
     * krbPolicyAux.
     */
    static LDAPAttributeSchema krbMaxRenewableAge
                        = new LDAPAttributeSchema (new String[] {"krbMaxRenewableAge"},
                                                "2.16.840.1.113719.1.301.4.10",
                                                "Maximum renewable lifetime for the ticket of a principal in seconds",
                                                "1.3.6.1.4.1.1466.115.121.1.27", // Integer
                                                true, null, false, null, null, null, false, true, LDAPAttributeSchema.USER_APPLICATIONS);
    static{
        krbMaxRenewableAge.setQualifier( "X-NDS_NOT_SCHED_SYNC_IMMEDIATE", new String[] {"1"});
        krbMaxRenewableAge.setQualifier( "X-NDS_PUBLIC_READ", new String[] {"1"});
    }

    /**
     * Single-valued integer, optional in the abstract krbService class and so reachable from
     * krbKdcService and krbPwdService, which derive from it.
     */
    static LDAPAttributeSchema krbServiceFlags
                        = new LDAPAttributeSchema (new String[] {"krbServiceFlags"},
                                                "2.16.840.1.113719.1.301.4.11",
                                                "This is a set of flags that a Kerberos server requires to enable/disable support of certain features",
                                                "1.3.6.1.4.1.1466.115.121.1.27", // Integer
                                                true, null, false, null, null, null, false, true, LDAPAttributeSchema.USER_APPLICATIONS);
    static{
        krbServiceFlags.setQualifier( "X-NDS_NOT_SCHED_SYNC_IMMEDIATE", new String[] {"1"});
        krbServiceFlags.setQualifier( "X-NDS_PUBLIC_READ", new String[] {"1"});
    }

    /**
     * Single-valued IA5 string on krbService; with krbReplayCacheFile it is one of the two
     * krbService attributes given only the sync qualifier and not X-NDS_PUBLIC_READ.
     */
    static LDAPAttributeSchema krbLogFile
                        = new LDAPAttributeSchema (new String[] {"krbLogFile"},
                                                "2.16.840.1.113719.1.301.4.12",
                                                "This attribute stores the full path name of the log file",
                                                "1.3.6.1.4.1.1466.115.121.1.26", // IA5 String
                                                true, null, false, null, null, null, false, true, LDAPAttributeSchema.USER_APPLICATIONS);
    static{
        krbLogFile.setQualifier( "X-NDS_NOT_SCHED_SYNC_IMMEDIATE", new String[] {"1"});
    }

    /**
     * Same shape as krbLogFile: single-valued IA5 string, optional in krbService.
     */
    static LDAPAttributeSchema krbReplayCacheFile
                        = new LDAPAttributeSchema (new String[] {"krbReplayCacheFile"},
                                                "2.16.840.1.113719.1.301.4.13",
                                                "This attribute holds the full path name for storing the kerberos replay cache",
                                                "1.3.6.1.4.1.1466.115.121.1.26", // IA5 String
                                                true, null, false, null, null, null, false, true, LDAPAttributeSchema.USER_APPLICATIONS);
    static{
        krbReplayCacheFile.setQualifier( "X-NDS_NOT_SCHED_SYNC_IMMEDIATE", new String[] {"1"});
    }

    /**
     * Multi-valued DN on krbService, so one service entry can hold several DN values here.
     */
    static LDAPAttributeSchema krbRealmReferences
                        = new LDAPAttributeSchema (new String[] {"krbRealmReferences"},
                                                 "2.16.840.1.113719.1.301.4.14",
                                                 "Forward reference to the Realm object",
                                                 "1.3.6.1.4.1.1466.115.121.1.12", // Distinguished Name
                                                 false, null, false, null, null, null, false, true, LDAPAttributeSchema.USER_APPLICATIONS);
    static{
        krbRealmReferences.setQualifier( "X-NDS_NOT_SCHED_SYNC_IMMEDIATE", new String[] {"1"});
        krbRealmReferences.setQualifier( "X-NDS_PUBLIC_READ", new String[] {"1"});
    }

    /**
     * Multi-valued DN, optional in krbRealmContainer, which lists twelve optional attributes and
     * requires only cn.
     */
    static LDAPAttributeSchema krbLdapServers
                        = new LDAPAttributeSchema (new String[] {"krbLdapServers"},
                                                "2.16.840.1.113719.1.301.4.15",
                                                "List of LDAP servers that kerberos servers can contact",
                                                "1.3.6.1.4.1.1466.115.121.1.12", // Distinguished Name
                                                false, null, false, null, null, null, false, true, LDAPAttributeSchema.USER_APPLICATIONS);
    static{
        krbLdapServers.setQualifier( "X-NDS_NOT_SCHED_SYNC_IMMEDIATE", new String[] {"1"});
        krbLdapServers.setQualifier( "X-NDS_PUBLIC_READ", new String[] {"1"});
    }

    /**
     * Single-valued DN in krbRealmContainer; krbSearchScope, defined further down, sits on the
     * same class.
     */
    static LDAPAttributeSchema krbSubTree
                        = new LDAPAttributeSchema (new String[] {"krbSubTree"},
                                                "2.16.840.1.113719.1.301.4.16",
                                                "Forward reference to an entry that starts a sub-tree where principals and other kerberos objects in the realm are configured",
                                                "1.3.6.1.4.1.1466.115.121.1.12", // Distinguished Name
                                                true, null, false, null, null, null, false, true, LDAPAttributeSchema.USER_APPLICATIONS);
    static{
        krbSubTree.setQualifier( "X-NDS_NOT_SCHED_SYNC_IMMEDIATE", new String[] {"1"});
    }

    /**
     * Multi-valued DN list on krbRealmContainer, defined the same way as krbPwdServers below, with
     * both qualifiers.
     */
    static LDAPAttributeSchema krbKdcServers
                        = new LDAPAttributeSchema (new String[] {"krbKdcServers"},
                                                "2.16.840.1.113719.1.301.4.17",
                                                "A set of forward references to the KDC Service objects",
                                                "1.3.6.1.4.1.1466.115.121.1.12", // Distinguished Name
                                                false, null, false, null, null, null, false, true, LDAPAttributeSchema.USER_APPLICATIONS);
    static{
        krbKdcServers.setQualifier( "X-NDS_NOT_SCHED_SYNC_IMMEDIATE", new String[] {"1"});
        krbKdcServers.setQualifier( "X-NDS_PUBLIC_READ", new String[] {"1"});
    }

    static LDAPAttributeSchema krbPwdServers
                        = new LDAPAttributeSchema (new String[] {"krbPwdServers"},
                                                "2.16.840.1.113719.1.301.4.18",
                                                "A set of forward references to the Password Service objects",
                                                "1.3.6.1.4.1.1466.115.121.1.12", // Distinguished Name
                                                false, null, false, null, null, null, false, true, LDAPAttributeSchema.USER_APPLICATIONS);
    static{
        krbPwdServers.setQualifier( "X-NDS_NOT_SCHED_SYNC_IMMEDIATE", new String[] {"1"});
        krbPwdServers.setQualifier( "X-NDS_PUBLIC_READ", new String[] {"1"});
    }

    /**
     * Multi-valued integer list on krbRealmContainer, paired with the single-valued
     * krbDefaultEncType below.
     */
    static LDAPAttributeSchema krbSupportedEncTypes
                        = new LDAPAttributeSchema (new String[] {"krbSupportedEncTypes"},
                                                "2.16.840.1.113719.1.301.4.19",
                                                "List of encryption types supported by the Realm",
                                                "1.3.6.1.4.1.1466.115.121.1.27", // Integer
                                                false, null, false, null, null, null, false, true, LDAPAttributeSchema.USER_APPLICATIONS);
    static{
        krbSupportedEncTypes.setQualifier( "X-NDS_NOT_SCHED_SYNC_IMMEDIATE", new String[] {"1"});
        krbSupportedEncTypes.setQualifier( "X-NDS_PUBLIC_READ", new String[] {"1"});
    }

    /**
     * Multi-valued integer list on krbRealmContainer, paired with the single-valued
     * krbDefaultSaltType below.
     */
    static LDAPAttributeSchema krbSupportedSaltTypes
                        = new LDAPAttributeSchema (new String[] {"krbSupportedSaltTypes"},
                                                "2.16.840.1.113719.1.301.4.20",
                                                "List of salt types supported by the Realm",
                                                "1.3.6.1.4.1.1466.115.121.1.27", // Integer
                                                false, null, false, null, null, null, false, true, LDAPAttributeSchema.USER_APPLICATIONS);
    static{
        krbSupportedSaltTypes.setQualifier( "X-NDS_NOT_SCHED_SYNC_IMMEDIATE", new String[] {"1"});
        krbSupportedSaltTypes.setQualifier( "X-NDS_PUBLIC_READ", new String[] {"1"});
    }

    /**
     * Single-valued counterpart of krbSupportedEncTypes; nothing in these definitions ties its
     * value to the values of the multi-valued list.
     */
    static LDAPAttributeSchema krbDefaultEncType
                        = new LDAPAttributeSchema (new String[] {"krbDefaultEncType"},
                                                "2.16.840.1.113719.1.301.4.21",
                                                "Default encryption type supported by the Realm",
                                                "1.3.6.1.4.1.1466.115.121.1.27", // Integer
                                                true, null, false, null, null, null, false, true, LDAPAttributeSchema.USER_APPLICATIONS);
    static{
        krbDefaultEncType.setQualifier( "X-NDS_NOT_SCHED_SYNC_IMMEDIATE", new String[] {"1"});
        krbDefaultEncType.setQualifier( "X-NDS_PUBLIC_READ", new String[] {"1"});
    }

    static LDAPAttributeSchema krbDefaultSaltType
                        = new LDAPAttributeSchema (new String[] {"krbDefaultSaltType"},
                                                "2.16.840.1.113719.1.301.4.22",
                                                "Default salt type supported by the Realm",
                                                "1.3.6.1.4.1.1466.115.121.1.27", // Integer
                                                true, null, false, null, null, null, false, true, LDAPAttributeSchema.USER_APPLICATIONS);
    static{
        krbDefaultSaltType.setQualifier( "X-NDS_NOT_SCHED_SYNC_IMMEDIATE", new String[] {"1"});
        krbDefaultSaltType.setQualifier( "X-NDS_PUBLIC_READ", new String[] {"1"});
    }

    /**
     * Multi-valued octet string, optional in krbRealmContainer; with no static block after it, it
     * carries no qualifiers.
     */
    static LDAPAttributeSchema krbMasterKey
                        = new LDAPAttributeSchema (new String[] {"krbMasterKey"},
                                                "2.16.840.1.113719.1.301.4.23",
                                                "This attribute holds the kerberos master key",
                                                "1.3.6.1.4.1.1466.115.121.1.40", // Octet String
                                                false, null, false, null, null, null, false, true, LDAPAttributeSchema.USER_APPLICATIONS);

    /**
     * Multi-valued IA5 string, optional in krbService, and the only IA5 attribute here given
     * X-NDS_PUBLIC_READ.
     */
    static LDAPAttributeSchema krbHostServer
                        = new LDAPAttributeSchema(new String[] {"krbHostServer"},
                                               "2.16.840.1.113719.1.301.4.24",
                                               "This attribute holds the Host Name and ports of the kerberos service host",
                                               "1.3.6.1.4.1.1466.115.121.1.26", // IA5 String
                                               false, null, false, null, null, null, false, true, LDAPAttributeSchema.USER_APPLICATIONS);
    static{
        krbHostServer.setQualifier( "X-NDS_NOT_SCHED_SYNC_IMMEDIATE", new String[] {"1"});
        krbHostServer.setQualifier( "X-NDS_PUBLIC_READ", new String[] {"1"});
    }

    /**
     * Single-valued integer, optional in krbRealmContainer; only the sync qualifier is set on it.
     */
    static LDAPAttributeSchema krbSearchScope
                        = new LDAPAttributeSchema(new String[] {"krbSearchScope"},
                                              "2.16.840.1.113719.1.301.4.25",
                                              "This attribute holds the scope for searching the principals under krbSubTree attribute of krbRealmContainer",
                                              "1.3.6.1.4.1.1466.115.121.1.27", // Integer
                                              true, null, false, null, null, null, false, true, LDAPAttributeSchema.USER_APPLICATIONS);
    static{
        krbSearchScope.setQualifier( "X-NDS_NOT_SCHED_SYNC_IMMEDIATE", new String[] {"1"});
    }

    /**
     * Multi-valued DN, the sole optional attribute of krbPrincRefAux, and the last of the three
     * attributes left without qualifiers.
     */
    static LDAPAttributeSchema krbPrincipalReferences
                        = new LDAPAttributeSchema(new String[] {"krbPrincipalReferences"},
                                              "2.16.840.1.113719.1.301.4.26",
                                              "This attribute holds the FDNs pointing to Kerberos Service principals",
                                              "1.3.6.1.4.1.1466.115.121.1.12", // Distinguished Name
                                              false, null, false, null, null, null, false, true, LDAPAttributeSchema.USER_APPLICATIONS);

    /**
     * Array order is the order extendSchema adds attributes and the reverse of the order
     * unextendSchema deletes them. Its 26 entries are the attribute fields above; a new attribute
     * must be listed here to be installed and, separately, in isSchemaValid to be checked. Because
     * static initializers run in textual order, this array is built after every field above;
     * moving it earlier would fill it with nulls.
     */
    private static final LDAPAttributeSchema[] kerberosAttributes= {
        krbPrincipalName,
        krbForeignPrincipalName,
        krbPrincipalType,
        krbSecretKey,
        krbUPEnabled,
        krbPrincipalExpiration,
        krbPolicyReference,
        krbTicketFlags,
        krbMaxTicketLife,
        krbMaxRenewableAge,
        krbServiceFlags,
        krbLogFile,
        krbReplayCacheFile,
        krbRealmReferences,
        krbLdapServers,
        krbSubTree,
        krbKdcServers,
        krbPwdServers,
        krbSupportedEncTypes,
        krbSupportedSaltTypes,
        krbDefaultEncType,
        krbDefaultSaltType,
        krbMasterKey,
        krbHostServer,
        krbSearchScope,
        krbPrincipalReferences
    };

    /**
     * Object class definitions use the JLDAP constructor order: names, OID, superior classes,
     * description, required attributes, optional attributes, class type, obsolete flag. Every
     * required or optional name in these classes other than cn is one of the attributes above,
     * which is why extendSchema sends attributes first. krbContainer is structural, requires cn
     * and may hold krbPolicyReference.
     */
    static LDAPObjectClassSchema krbContainer
                        = new LDAPObjectClassSchema( new String[] { "krbContainer" },
                                                    "2.16.840.1.113719.1.301.6.1",
                                                    new String[] { "top" },
                                                    "This is a kerberos container for all the realms in a tree",
                                                    new String[] { "cn" }, // required
                                                    new String[] { "krbPolicyReference" }, // optional
                                                    LDAPObjectClassSchema.STRUCTURAL,
                                                    false);
    static{
        krbContainer.setQualifier( "X-NDS_NAMING", new String[] {"cn"});
        // SASSecurity is not among the classes added here, so adding this definition relies on the
        // server's schema already defining it.
        krbContainer.setQualifier( "X-NDS_CONTAINMENT", new String[] {"SASSecurity"});
    }

    /**
     * Structural realm class named by cn, with twelve optional attributes, all of which must
     * already be in the schema when this definition is added.
     */
    static LDAPObjectClassSchema krbRealmContainer
                        = new LDAPObjectClassSchema( new String[] { "krbRealmContainer" },
                                                    "2.16.840.1.113719.1.301.6.2",
                                                    new String[] { "top" },
                                                    "The krbRealmContainer is created per realm and holds realm specific data",
                                                    new String[] { "cn" }, // required
                                                    new String[] { "krbMasterKey",
                                                        "krbUPEnabled",
                                                        "krbSubTree",
                                                        "krbSearchScope",
                                                        "krbLdapServers",
                                                        "krbSupportedEncTypes",
                                                        "krbSupportedSaltTypes",
                                                        "krbDefaultEncType",
                                                        "krbDefaultSaltType",
                                                        "krbPolicyReference",
                                                        "krbKdcServers",
                                                        "krbPwdServers"
                                                   }, // optional
                                                   LDAPObjectClassSchema.STRUCTURAL,
                                                   false);
    static{
        krbRealmContainer.setQualifier( "X-NDS_NAMING", new String[] {"cn"});
        // The containment value names krbContainer, which sits before this class in
        // kerberosObjectClasses, so in either extendSchema mode krbContainer is sent first.
        krbRealmContainer.setQualifier( "X-NDS_CONTAINMENT", new String[] {"krbContainer"});
    }

    /**
     * Abstract base for krbKdcService and krbPwdService. Besides top it lists Server and
     * ndsLoginProperties as superiors; neither is added here, so those classes must already exist
     * on the server. Its five optional attributes apply to both subclasses through inheritance.
     */
    static LDAPObjectClassSchema krbService
                        = new LDAPObjectClassSchema( new String[] { "krbService" },
                                                    "2.16.840.1.113719.1.301.6.3",
                                                    new String[] { "top",
                                              "Server",
                                              "ndsLoginProperties" },
                                                    "krbKdcService and krbPwdService derive from this class",
                                                    new String[] { "cn" }, // required
                                                    new String[] { "krbHostServer",
                                                        "krbServiceFlags",
                                                        "krbLogFile",
                                                        "krbReplayCacheFile",
                                                        "krbRealmReferences"
                                                    }, // optional
                                                    LDAPObjectClassSchema.ABSTRACT,
                                                    false);
    static{
        krbService.setQualifier( "X-NDS_NAMING", new String[] {"cn"});
        // The same five container classes are listed again for krbPolicy and, with
        // krbRealmContainer added, for krbPrincipal.
        krbService.setQualifier( "X-NDS_CONTAINMENT", new String[] {"organization",
                                                    "organizationalUnit",
                                                    "country",
                                                    "locality",
                                                    "domain"
                                                });
        // Each subclass below sets X-NDS_NOT_CONTAINER on its own definition as well rather than
        // relying on this one.
        krbService.setQualifier( "X-NDS_NOT_CONTAINER", new String[] {"1"});
    }

    /**
     * Passes null for both attribute lists, so every attribute it allows comes through krbService
     * and that class's superiors; it sets no naming or containment qualifier of its own.
     */
    static LDAPObjectClassSchema krbKdcService
                        = new LDAPObjectClassSchema(new String[] { "krbKdcService" },
                                                    "2.16.840.1.113719.1.301.6.4",
                                                    new String[] { "krbService" },
                                                    "Representative object for the KDC server to log onto eDirectory and have a connection Id to access Kerberos data and have the required ACLs",
                                                    null, null,
                                                    LDAPObjectClassSchema.STRUCTURAL,
                                                    false);

    static{
        krbKdcService.setQualifier( "X-NDS_NOT_CONTAINER", new String[] {"1"});
    }
    /**
     * Defined the same way as krbKdcService, differing only in name, OID and description.
     */
    static LDAPObjectClassSchema krbPwdService
                        = new LDAPObjectClassSchema( new String[] { "krbPwdService" },
                                                    "2.16.840.1.113719.1.301.6.5",
                                                    new String[] { "krbService" },
                                                    "Representative object for the Kerberos Password server to log into eDirectory and have a connection Id to access Kerberos data and have the required ACLs",
                                                    null, null,
                                                    LDAPObjectClassSchema.STRUCTURAL,
                                                    false);

    static{
        krbPwdService.setQualifier( "X-NDS_NOT_CONTAINER", new String[] {"1"});
    }

    /**
     * Auxiliary class with null superiors and no required attributes; it makes krbTicketFlags,
     * krbMaxTicketLife and krbMaxRenewableAge available to an entry it is attached to, and no
     * static block gives it qualifiers.
     */
    static LDAPObjectClassSchema krbPolicyAux
                        = new LDAPObjectClassSchema( new String[] { "krbPolicyAux" },
                                                    "2.16.840.1.113719.1.301.6.6",
                                                    null,
                                                    "The krbPolicy object is a template policy holder that can be applied to principals when they are created. Each principal holds its own policy",
                                                    null, //Required
                                                    new String[] {
                                                        "krbTicketFlags",
                                                        "krbMaxTicketLife",
                                                        "krbMaxRenewableAge"
                                                    },
                                                    LDAPObjectClassSchema.AUXILIARY,
                                                    false);

    /**
     * Structural class requiring only cn and listing no optional attributes, so its entries hold
     * krbPolicyAux attributes only when that auxiliary class is added to them.
     */
    static LDAPObjectClassSchema krbPolicy
                        = new LDAPObjectClassSchema(new String[] { "krbPolicy" },
                                                    "2.16.840.1.113719.1.301.6.7",
                                                    new String[] { "top" },
                                                    "The krbPolicy object is an effective policy that is associated with a realm or a principal",
                                                    new String[] { "cn" }, // required
                                                    null, // optional
                                                    LDAPObjectClassSchema.STRUCTURAL,
                                                    false);

    static{
        krbPolicy.setQualifier( "X-NDS_NAMING", new String[] {"cn"});
        krbPolicy.setQualifier( "X-NDS_CONTAINMENT", new String[] {"organization",
                                                          "organizationalUnit",
                                                          "country",
                                                          "locality",
                                                          "domain"
                                                     });
        krbPolicy.setQualifier( "X-NDS_NOT_CONTAINER", new String[] {"1"});
    }

    /**
     * Auxiliary class bundling five optional attributes; because it requires nothing, adding it to
     * an existing entry needs no extra values at the same time.
     */
    static LDAPObjectClassSchema krbPrincipalAux
                        = new LDAPObjectClassSchema(new String[] { "krbPrincipalAux" },
                                                     "2.16.840.1.113719.1.301.6.8",
                                                     null,
                                                     "The principal data auxiliary class. Holds principal information and is used to store principal information for Users and any services",
                                                     null, //Required
                                                     new String[] {
                                                         "krbPrincipalName",
                                                         "krbUPEnabled",
                                                         "krbSecretKey",
                                                         "krbPolicyReference",
                                                         "krbPrincipalExpiration"
                                                     },
                                                     LDAPObjectClassSchema.AUXILIARY,
                                                     false);

    /**
     * Structural class whose one required attribute, krbPrincipalName, is also its naming
     * attribute, with krbPrincipalType as the only optional one.
     */
    static LDAPObjectClassSchema krbPrincipal
                        = new LDAPObjectClassSchema(new String[] { "krbPrincipal" },
                                                    "2.16.840.1.113719.1.301.6.9",
                                                    new String[] { "top" },
                                                    "This object is created to hold principals of type other than USER",
                                                    new String[] { "krbPrincipalName" }, // required
                                                    new String[] { "krbPrincipalType" }, // optional
                                                    LDAPObjectClassSchema.STRUCTURAL,
                                                    false);

    static{
        krbPrincipal.setQualifier( "X-NDS_NAMING", new String[] {"krbPrincipalName"});
        // The containment list is the five classes used for krbService and krbPolicy plus
        // krbRealmContainer, which comes earlier in kerberosObjectClasses and so is added first.
        krbPrincipal.setQualifier( "X-NDS_CONTAINMENT", new String[] {"organization",
                                                          "organizationalUnit",
                                                          "country",
                                                          "locality",
                                                          "domain",
                                                          "krbRealmContainer"
                                                        });
        krbPrincipal.setQualifier( "X-NDS_NOT_CONTAINER", new String[] {"1"});
    }
    /**
     * Auxiliary class with one optional attribute, krbForeignPrincipalName, and null superiors.
     */
    static LDAPObjectClassSchema krbForeignPrincipalAux
                        = new LDAPObjectClassSchema(new String[] { "krbForeignPrincipalAux" },
                                                     "2.16.840.1.113719.1.301.6.10",
                                                     null,
                                                     "The foreign principal data auxiliary class. Holds all foreign principal information and is used to store foreign principal information for Users",
                                                     null, //Required
                                                     new String[] { "krbForeignPrincipalName" },
                                                     LDAPObjectClassSchema.AUXILIARY,
                                                     false);

    /**
     * Auxiliary class with one optional attribute, krbPrincipalReferences; with no static block
     * after it, it carries no qualifiers.
     */
    static LDAPObjectClassSchema krbPrincRefAux
                        = new LDAPObjectClassSchema(new String[] { "krbPrincRefAux" },
                                                    "2.16.840.1.113719.1.301.6.11",
                                                    null,
                                                    "The principal references auxiliary class. Holds all principals referred from a service",
                                                    null, //Required
                                                    new String[] { "krbPrincipalReferences" },
                                                    LDAPObjectClassSchema.AUXILIARY,
                                                    false);
    /**
     * Order matters: krbService precedes krbKdcService and krbPwdService, which name it as
     * superior, and krbContainer precedes krbRealmContainer, which names it for containment.
     * extendSchema adds in this order and unextendSchema deletes in reverse, so a class is removed
     * before any class it depends on.
     */
    private static final LDAPObjectClassSchema[] kerberosObjectClasses = {
            krbContainer,
            krbRealmContainer,
            krbService,
            krbKdcService,
            krbPwdService,
            krbPolicyAux,
            krbPolicy,
            krbPrincipalAux,
            krbPrincipal,
            krbForeignPrincipalAux,
            krbPrincRefAux
    };

    /**
     * Checks whether all kerberos attributes and object classes exist in the schema
     *
     * @param lc an authenticated LDAP connection
     * @return true if every kerberos attribute and object class is defined
     * @throws LDAPException  LDAPException is thrown for any LDAP Error
     */
    public static boolean isSchemaValid(LDAPConnection lc)
                                        throws LDAPException {
        boolean isValid=true;
        LDAPSchema schema = null;
        // Fetches the subschema entry at the server's schema DN in one request; every check below
        // works on this local copy with no further server calls.
        schema = lc.fetchSchema(lc.getSchemaDN());
        // The else-if chain stops at the first missing attribute; since isValid only moves from
        // true to false, stopping early cannot change the result. The names are written out here
        // rather than taken from kerberosAttributes.
        if(schema.getAttributeSchema("krbPrincipalName") == null)
            isValid=false;
        else if(schema.getAttributeSchema("krbForeignPrincipalName") == null)
            isValid=false;
        else if(schema.getAttributeSchema("krbPrincipalType") == null)
            isValid=false;
        else if(schema.getAttributeSchema("krbSecretKey") == null)
            isValid=false;
        else if(schema.getAttributeSchema("krbUPEnabled") == null)
            isValid=false;
        else if(schema.getAttributeSchema("krbPrincipalExpiration") == null)
            isValid=false;
        else if(schema.getAttributeSchema("krbPolicyReference") == null)
            isValid=false;
        else if(schema.getAttributeSchema("krbTicketFlags") == null)
            isValid=false;
        else if(schema.getAttributeSchema("krbMaxTicketLife") == null)
            isValid=false;
        else if(schema.getAttributeSchema("krbMaxRenewableAge") == null)
            isValid=false;
        else if(schema.getAttributeSchema("krbServiceFlags") == null)
            isValid=false;
        else if(schema.getAttributeSchema("krbLogFile") == null)
            isValid=false;
        else if(schema.getAttributeSchema("krbReplayCacheFile") == null)
            isValid=false;
        else if(schema.getAttributeSchema("krbRealmReferences") == null)
            isValid=false;
        else if(schema.getAttributeSchema("krbLdapServers") == null)
            isValid=false;
        else if(schema.getAttributeSchema("krbSubTree") == null)
            isValid=false;
        else if(schema.getAttributeSchema("krbKdcServers") == null)
            isValid=false;
        else if(schema.getAttributeSchema("krbPwdServers") == null)
            isValid=false;
        else if(schema.getAttributeSchema("krbSupportedEncTypes") == null)
            isValid=false;
        else if(schema.getAttributeSchema("krbSupportedSaltTypes") == null)
            isValid=false;
        else if(schema.getAttributeSchema("krbDefaultEncType") == null)
            isValid=false;
        else if(schema.getAttributeSchema("krbDefaultSaltType") == null)
            isValid=false;
        else if(schema.getAttributeSchema("krbMasterKey") == null)
            isValid=false;
        else if(schema.getAttributeSchema("krbHostServer") == null)
            isValid=false;
        else if(schema.getAttributeSchema("krbSearchScope") == null)
            isValid=false;
        else if(schema.getAttributeSchema("krbPrincipalReferences") == null)
            isValid=false;

        // now object classes
        if(schema.getObjectClassSchema("krbContainer") == null)
            isValid=false;
        else if(schema.getObjectClassSchema("krbRealmContainer") == null)
            isValid=false;
        else if(schema.getObjectClassSchema("krbService") == null)
            isValid=false;
        else if(schema.getObjectClassSchema("krbKdcService") == null)
            isValid=false;
        else if(schema.getObjectClassSchema("krbPwdService") == null)
            isValid=false;
        else if(schema.getObjectClassSchema("krbPolicyAux") == null)
            isValid=false;
        else if(schema.getObjectClassSchema("krbPolicy") == null)
            isValid=false;
        else if(schema.getObjectClassSchema("krbPrincipalAux") == null)
            isValid=false;
        else if(schema.getObjectClassSchema("krbPrincipal") == null)
            isValid=false;
        else if(schema.getObjectClassSchema("krbForeignPrincipalAux") == null)
            isValid=false;
        else if(schema.getObjectClassSchema("krbPrincRefAux") == null)
            isValid=false;

        // False when any of the 26 attributes or 11 object classes is missing; for example, a
        // schema lacking only krbPrincRefAux passes the whole attribute chain and fails on the
        // last class check.
        return isValid;
    }

    /**
     * Extends the schema with the kerberos attributes and object classes
     *
     * @param lc an authenticated LDAP connection
     * @param recover true = add each definition separately and ignore those
     *        that already exist, false = add all at once and raise exceptions
     * @exception com.novell.ldap.LDAPException  LDAPException is thrown
     */
    public static void extendSchema(LDAPConnection lc,
                                    boolean        recover)
                                    throws LDAPException {

        // Each definition is written as a modification of the subschema entry itself, whose DN the
        // connection looks up from the server.
        String dn = lc.getSchemaDN();

        if ( !recover ) {
            // Single-request mode: all 37 definitions go into one modify call, 26 attribute adds
            // followed by 11 object class adds, and any error, such as a definition already
            // present, comes back to the caller as an LDAPException.
            LDAPModification[] modifications = new
                    LDAPModification[kerberosAttributes.length + kerberosObjectClasses.length];

            for (int i = 0, n = kerberosAttributes.length; i < n; i++)
                modifications[i] = new LDAPModification(LDAPModification.ADD,
                        kerberosAttributes[i]);

            // offset is 26, so object class i lands at index 26 + i: krbContainer at 26 through
            // krbPrincRefAux at 36. Attributes fill the lower indices so the classes that name
            // them come later in the request.
            for (int i = 0, n = kerberosObjectClasses.length,
                 offset = kerberosAttributes.length; i < n; i++)
                modifications[offset + i] = new LDAPModification(LDAPModification.ADD,
                        kerberosObjectClasses[i]);

            lc.modify(dn, modifications);
        } else {
            // Recover mode sends one modify per definition, attributes first, so a failure on one
            // definition does not undo those already added.
            for (int i = 0, n = kerberosAttributes.length; i < n; i++) {
                try {
                    lc.modify(dn,
                        new LDAPModification(LDAPModification.ADD,
                                kerberosAttributes[i]));
                } catch (LDAPException ldapException) {
                    // Only ATTRIBUTE_OR_VALUE_EXISTS is ignored, the case of a definition already
                    // present; any other code is rethrown, leaving later definitions unsent while
                    // earlier ones stay added.
                    if (ldapException.getResultCode() !=
                                        LDAPException.ATTRIBUTE_OR_VALUE_EXISTS)
                        throw ldapException;
                }
            }

            // Object classes are sent in array order only after every attribute add has returned
            // or had its error ignored.
            for (int i = 0, n = kerberosObjectClasses.length; i < n; i++) {
                try {
                    lc.modify(dn,
                        new LDAPModification(LDAPModification.ADD,
                                kerberosObjectClasses[i]));
                } catch (LDAPException ldapException) {
                    // Same rule as for attributes: an existing class is skipped and any other
                    // error stops the loop.
                    if (ldapException.getResultCode() !=
                                        LDAPException.ATTRIBUTE_OR_VALUE_EXISTS)
                        throw ldapException;
                }
            }

        }

    }

    /**
     * Creates the kerberos container when exists() reports it absent, passing a null policy.
     * Returns true only when that check found no container and the create succeeded. A
     * KerberosException is caught here and is not passed to the caller.
     */
    public static boolean createContainer(LDAPConnection ldapConnection) {
        KerberosContainer krbCont = null;
        boolean containerCreated = false;
        // Any KerberosException from the constructor, exists() or create() ends in the catch
        // below, leaving containerCreated as it was.
        try {
            krbCont = new KerberosContainer(ldapConnection);
            // When the container already exists nothing is created and false is returned, the same
            // result a failure gives.
            if(!krbCont.exists()) {
                String policy = null;
                // containerCreated is set only after create returns normally.
                krbCont.create(policy);
                containerCreated = true;
            }

            // exists() is called a second time for the debug message; if that call throws after a
            // successful create, the flag is already true, so true is still returned.
            Debug.out("Kerberos Container exists: "+krbCont.exists());
        } catch(KerberosException ke){
            ke.getMessage();
        }
        return containerCreated;
    }

    /**
     * Removes the kerberos object classes and attributes from the schema
     *
     * @param lc an authenticated LDAP connection
     * @param recover true = ignore definitions that do not exist, false =
     *        raise exceptions
     * @exception com.novell.ldap.LDAPException  LDAPException is thrown
     */
    public static void unextendSchema(LDAPConnection lc,
                                      boolean        recover)
                                      throws LDAPException {

        // Deletions target the same subschema entry that extendSchema modifies.
        String dn = lc.getSchemaDN();

        // Walks kerberosObjectClasses from index 10 down to 0: krbPrincRefAux first, krbPrincipal
        // before krbRealmContainer, krbPwdService and krbKdcService before krbService, and
        // krbRealmContainer before krbContainer, so no class is deleted while a later one in the
        // array still refers to it.
        for (int i = kerberosObjectClasses.length -1;
                 i >= 0;
                 i--) {
            // Each delete is its own request, so a rethrown error leaves earlier deletions in
            // place.
            try {
                lc.modify(dn,
                    new LDAPModification(LDAPModification.DELETE,
                        kerberosObjectClasses[i]));
            } catch (LDAPException ldapException) {
                // Without recover any error is rethrown. With recover true and code
                // NO_SUCH_ATTRIBUTE, !recover is false and the && is false, so the exception is
                // dropped; OBJECT_CLASS_VIOLATION is dropped the same way, and any other code is
                // rethrown.
                if (!recover ||
                    (ldapException.getResultCode() !=
                     LDAPException.NO_SUCH_ATTRIBUTE &&
                     ldapException.getResultCode() !=
                     LDAPException.OBJECT_CLASS_VIOLATION))
                    throw ldapException;
            }
        }

        // Attributes are removed only after every object class delete has succeeded or been
        // tolerated, from krbPrincipalReferences at index 25 back to krbPrincipalName at 0.
        for (int i = kerberosAttributes.length -1;
                 i >= 0;
                 i--) {
            try {
                lc.modify(dn,
                    new LDAPModification(LDAPModification.DELETE,
                        kerberosAttributes[i]));
            } catch (LDAPException ldapException) {
                // Attributes tolerate only NO_SUCH_ATTRIBUTE under recover; OBJECT_CLASS_VIOLATION
                // is rethrown here even when recover is true.
                if (!recover ||
                    (ldapException.getResultCode() !=
                     LDAPException.NO_SUCH_ATTRIBUTE))
                    throw ldapException;
            }
        }

    }

}
