/*
 * Stand-in for the directory server that the library targets (its comments call it eDirectory).
 * It is not that server: it runs UnboundID's InMemoryDirectoryServer on 127.0.0.1 with the
 * entries, schema and behaviour that the library relies on:
 * - the base entries cn=Security (SASSecurity) and o=Example, and a simple bind as cn=admin with
 *   the password "secret";
 * - the standard schema plus the host classes that the Kerberos schema names (SASSecurity,
 *   Server, ndsLoginProperties, User), changeable over LDAP, with attribute syntax not enforced;
 * - removing an object class from an entry also removes the attributes that only it allowed;
 * - the key-setting extended operations (KeyExtension).
 * Run it as "DirectoryStandIn <port>"; tests call start(0) for a free port.
 */
package directory;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedModifyRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.unboundid.ldap.sdk.ModifyRequest;
import com.unboundid.ldap.sdk.ReadOnlyModifyRequest;
import com.unboundid.ldap.sdk.schema.AttributeTypeDefinition;
import com.unboundid.ldap.sdk.schema.ObjectClassDefinition;
import com.unboundid.ldap.sdk.schema.Schema;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class DirectoryStandIn extends InMemoryOperationInterceptor {

	/** The host classes that the Kerberos schema names; the OIDs are under the example arc. */
	private static final String[] HOST_CLASSES = {
		"( 1.3.6.1.4.1.32473.1.1 NAME 'SASSecurity' SUP top STRUCTURAL MUST cn )",
		"( 1.3.6.1.4.1.32473.1.2 NAME 'Server' SUP top ABSTRACT MAY cn )",
		"( 1.3.6.1.4.1.32473.1.3 NAME 'ndsLoginProperties' SUP top ABSTRACT MAY userPassword )",
		"( 1.3.6.1.4.1.32473.1.4 NAME 'User' SUP inetOrgPerson STRUCTURAL )"
	};

	private InMemoryDirectoryServer server;

	public static void main(String[] args) throws Exception {
		InMemoryDirectoryServer server = start(Integer.parseInt(args[0]));
		System.out.println("Directory stand-in listening on 127.0.0.1:" + server.getListenPort()
				+ ", bind as cn=admin with password secret");
	}

	/** Starts the stand-in on 127.0.0.1 and the given port (0 for a free one). */
	public static InMemoryDirectoryServer start(int port) throws Exception {
		Entry schemaEntry = Schema.getDefaultStandardSchema().getSchemaEntry().duplicate();
		schemaEntry.addAttribute("objectClasses", HOST_CLASSES);

		InMemoryDirectoryServerConfig config =
				new InMemoryDirectoryServerConfig("cn=Security", "o=Example");
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
				InetAddress.getByName("127.0.0.1"), port, null));
		config.addAdditionalBindCredentials("cn=admin", "secret");
		config.setSchema(new Schema(schemaEntry));
		config.setEnforceAttributeSyntaxCompliance(false);
		config.addExtendedOperationHandler(new KeyExtension());
		DirectoryStandIn interceptor = new DirectoryStandIn();
		config.addInMemoryOperationInterceptor(interceptor);

		InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
		interceptor.server = server;
		server.add("dn: cn=Security", "objectClass: top", "objectClass: SASSecurity",
				"cn: Security");
		server.add("dn: o=Example", "objectClass: top", "objectClass: organization",
				"o: Example");
		server.startListening();
		return server;
	}

	/**
	 * Like the host, a modify that removes object classes also removes the attributes that only
	 * those classes allowed: a REPLACE with no values is added for each.
	 */
	@Override
	public void processModifyRequest(InMemoryInterceptedModifyRequest request) {
		ReadOnlyModifyRequest modify = request.getRequest();
		Set<String> removed = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
		for (Modification m : modify.getModifications()) {
			if ((m.getModificationType() == ModificationType.DELETE)
					&& m.getAttributeName().equalsIgnoreCase("objectClass")) {
				removed.addAll(List.of(m.getValues()));
			}
		}
		Entry entry;
		Schema schema;
		try {
			entry = removed.isEmpty() ? null : server.getEntry(modify.getDN());
			schema = server.getSchema();
		} catch (LDAPException e) {
			return;
		}
		if (entry == null) {
			return;
		}
		Set<String> kept = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
		Set<String> dropped = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
		for (String name : entry.getObjectClassValues()) {
			ObjectClassDefinition oc = schema.getObjectClass(name);
			if (oc != null) {
				allowed(oc, schema, removed.contains(name) ? dropped : kept);
			}
		}
		dropped.removeAll(kept);
		List<Modification> mods = new ArrayList<>(modify.getModifications());
		for (String name : dropped) {
			if (entry.hasAttribute(name)) {
				mods.add(new Modification(ModificationType.REPLACE, name));
			}
		}
		request.setRequest(new ModifyRequest(modify.getDN(), mods));
	}

	private static void allowed(ObjectClassDefinition oc, Schema schema, Set<String> names) {
		for (AttributeTypeDefinition a : oc.getRequiredAttributes(schema, true)) {
			names.add(a.getNameOrOID());
		}
		for (AttributeTypeDefinition a : oc.getOptionalAttributes(schema, true)) {
			names.add(a.getNameOrOID());
		}
	}
}
