/*
 * Stand-in for the LDAP client class of the same name that the library imports. It holds only
 * the members the library calls: the entries a search returned and, after them, the error
 * (such as a size limit) that ended the search.
 */
package com.novell.ldap;

import com.unboundid.ldap.sdk.SearchResultEntry;

import java.util.Iterator;
import java.util.List;

public class LDAPSearchResults {

	private final Iterator<SearchResultEntry> entries;
	private LDAPException pending;

	LDAPSearchResults(List<SearchResultEntry> entries, LDAPException pending) {
		this.entries = entries.iterator();
		this.pending = pending;
	}

	public boolean hasMore() {
		return entries.hasNext() || (pending != null);
	}

	public LDAPEntry next() throws LDAPException {
		if (entries.hasNext()) {
			return new LDAPEntry(entries.next());
		}
		LDAPException e = pending;
		pending = null;
		throw e;
	}
}
