/*
 * Tests the schema extension and its removal. Validity is checked before and after each step.
 * createContainer must answer false while the schema is missing. The second argument of
 * extendSchema and unextendSchema decides whether repeating an extension, or removing definitions
 * that are not there, throws.
 */
package com.novell.security.kerberos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.novell.ldap.LDAPException;
import org.junit.jupiter.api.Test;

class KerberosSchemaTest extends DirectoryTest {

	@Test
	void extendAndUnextendSchema() throws Exception {
		assertFalse(KerberosSchema.isSchemaValid(lc));
		// Without the schema the container can't be made, and that is reported.
		assertFalse(KerberosSchema.createContainer(lc));
		KerberosSchema.extendSchema(lc, false);
		assertTrue(KerberosSchema.isSchemaValid(lc));
		// With true, extending again over existing definitions succeeds and the schema stays
		// valid.
		KerberosSchema.extendSchema(lc, true);
		assertTrue(KerberosSchema.isSchemaValid(lc));

		KerberosSchema.unextendSchema(lc, false);
		assertFalse(KerberosSchema.isSchemaValid(lc));
		// With true, removing definitions that are already gone does not throw.
		KerberosSchema.unextendSchema(lc, true);
	}

	@Test
	void withoutRecoverExistingOrMissingDefinitionsFail() throws Exception {
		// With false, removing absent definitions throws NO_SUCH_ATTRIBUTE, and a second extension
		// throws ATTRIBUTE_OR_VALUE_EXISTS.
		LDAPException e = assertThrows(LDAPException.class,
				() -> KerberosSchema.unextendSchema(lc, false));
		assertEquals(LDAPException.NO_SUCH_ATTRIBUTE, e.getResultCode());

		KerberosSchema.extendSchema(lc, false);
		e = assertThrows(LDAPException.class, () -> KerberosSchema.extendSchema(lc, false));
		assertEquals(LDAPException.ATTRIBUTE_OR_VALUE_EXISTS, e.getResultCode());
	}
}
