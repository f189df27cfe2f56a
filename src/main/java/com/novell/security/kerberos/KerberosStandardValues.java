/*
 * Holds int constants shared by the Kerberos classes. The capability and service-flag groups are
 * single-bit masks, combined with bitwise OR and tested with AND. The name, key, encryption and
 * salt groups are plain codes compared as whole values. Interface fields are implicitly public
 * static final, so implementing classes use them unqualified.
 */
package com.novell.security.kerberos;

/**
 *
 * This interface contains standard Kerberos flag and type constants.
 *
 */
public interface KerberosStandardValues {

	/* ********************************* For PrincipCapabilities ******************************* */
	public static final int KRB5_KDB_DISALLOW_POSTDATED = 0x00000001;
	/**
	 * Each capability mask sets one bit, so a set of them is their OR; DISALLOW_POSTDATED |
	 * DISALLOW_FORWARDABLE gives 0x3.
	 */
	public static final int KRB5_KDB_DISALLOW_FORWARDABLE = 0x00000002;
	public static final int KRB5_KDB_DISALLOW_TGT_BASED	= 0x00000004;
	public static final int KRB5_KDB_DISALLOW_RENEWABLE = 0x00000008;
	public static final int KRB5_KDB_DISALLOW_PROXIABLE	= 0x00000010;
	public static final int KRB5_KDB_DISALLOW_DUP_SKEY = 0x00000020;
	public static final int KRB5_KDB_DISALLOW_ALL_TIX = 0x00000040;
	public static final int KRB5_KDB_REQUIRES_PRE_AUTH = 0x00000080;
	public static final int KRB5_KDB_REQUIRES_HW_AUTH = 0x00000100;
	public static final int KRB5_KDB_REQUIRES_PWCHANGE = 0x00000200;
	/**
	 * Bits 0x400 and 0x800 are unassigned, so the masks jump from 0x200 to 0x1000.
	 */
	public static final int KRB5_KDB_DISALLOW_SVR = 0x00001000;
	public static final int KRB5_KDB_PWCHANGE_SERVICE = 0x00002000;

	/* ********************************** For krbServiceFlags ********************************** */
	public static final int KRB_SERVICE_AUTO_RESTART = 0x00000001;
	/**
	 * Service flags combine the same way; AUTO_RESTART | USE_TCP is 0x21, or 33 in decimal.
	 */
	public static final int KRB_SERVICE_CHECK_ADDRESSES	= 0x00000002;
	public static final int KRB_SERVICE_SUPPORT_V4 = 0x00000004;
	public static final int KRB_SERVICE_USE_PRI_PORT = 0x00000008;
	public static final int KRB_SERVICE_USE_SEC_PORT = 0x00000010;
	public static final int KRB_SERVICE_USE_TCP	= 0x00000020;
	public static final int KRB_SERVICE_UNIXTIME_OLD_PATYPE	= 0x00000040;

	/* ********************************** Name Type ********************************** */
	public static final int NC5c_NT_UNKNOWN = 0;
	public static final int	NC5c_NT_PRINCIPAL = 1;
	public static final int	NC5c_NT_SRV_INST = 2;
	public static final int	NC5c_NT_SRV_HST	= 3;
	public static final int	NC5c_NT_SRV_XHST = 4;
	public static final int	NC5c_NT_UID = 5;

	/* ************************************ Principal Key Type ********************************* */
	public static final int	NC5c_CRS_KT_NULL = 0x0000;
	/**
	 * Key type codes are plain values, not bits; DES3 uses 5, the same number as DES3_CBC_MD5.
	 */
	public static final int	NC5c_CRS_KT_DES = 0x0001;
	public static final int	NC5c_CRS_KT_DES3 = 0x0005;

	/* ************************************* Encryption Type ********************************* */
	public final static int NULL = 0x0000;
	/**
	 * Encryption codes 2 and 4 are not defined; NULL above is an int equal to zero, not a null
	 * reference.
	 */
	public final static int DES_CBC_CRC = 0x0001; 
	public final static int	DES_CBC_MD5 = 0x0003;
	public final static int	DES3_CBC_MD5 = 0x0005;

	/* ************************************* Default Salt Type ********************************* */
	public final static int KRB5_KDB_SALTTYPE_NORMAL = 0x0000;
	/**
	 * Salt types run consecutively from 0 to 4.
	 */
	public final static int KRB5_KDB_SALTTYPE_V4 = 0x0001;
	public final static int KRB5_KDB_SALTTYPE_NOREALM = 0x0002;
	public final static int KRB5_KDB_SALTTYPE_ONLYREALM = 0x0003;
	public final static int KRB5_KDB_SALTTYPE_SPECIAL = 0x0004;
}
