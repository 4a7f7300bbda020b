/*
 * Starts the core overlay and reads ContainerServer's private licenseManager by reflection to see
 * which resource servers are registered licensees. The licences depend on
 * TestLicensedResourceServer.VALID. refused is not listed, so the test expects it to be
 * unregistered and unable to run a process. revoked is listed at start, runs /revoked/upper, and
 * is then dropped from the list. The test then waits for revoked to be unregistered and removed
 * from the container.
 */
package ar.com.quavivo.common.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;

import org.junit.Test;

import ar.com.quavivo.common.core.ContainerServer;
import ar.com.quavivo.common.core.ProcessException;
import ar.com.quavivo.common.core.ResourceServer;
import ar.com.quavivo.common.support.FrameworkTestSupport;
import ar.com.quavivo.common.util.CoreUtilities;

public class LicenceTest {

	@Test
	public void anInvalidLicenceRefusesAndARevokedOneStopsTheResourceServer() throws Exception {
		// Added before start, so that revoked passes the validation done while the container
		// starts up.
		TestLicensedResourceServer.VALID.add("revoked");
		ContainerServer containerServer = FrameworkTestSupport.start("core");
		Field field = ContainerServer.class.getDeclaredField("licenseManager");
		field.setAccessible(true);
		LicenseManager licenseManager = (LicenseManager) field.get(containerServer);

		ResourceServer refused = containerServer.getResourceServer("refused", null);
		ResourceServer revoked = containerServer.getResourceServer("revoked", null);
		assertFalse(registered(licenseManager, refused));
		try {
			containerServer.findProcess("/refused/upper");
			fail("a refused resource server runs no process");
		} catch (ProcessException expected) {
		}
		assertTrue(registered(licenseManager, revoked));
		assertEquals("ABC", CoreUtilities.executeProcess("/revoked/upper", "abc"));

		// the licence stops being valid: the RamScheduler job re-validates it and stops the server
		TestLicensedResourceServer.VALID.remove("revoked");
		// Polls every 100 ms for up to 10 s until revoked leaves the licence list.
		long end = System.currentTimeMillis() + 10000;
		while (registered(licenseManager, revoked) && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		assertFalse(registered(licenseManager, revoked));
		try {
			containerServer.getResourceServer("revoked", null);
			fail("an invalidated resource server is stopped and removed");
		} catch (ProcessException expected) {
		}
	}

	private static boolean registered(LicenseManager licenseManager, ResourceServer resourceServer) {
		// Locks the manager while walking its licenses, so the walk does not overlap the
		// revalidation that removes entries; licensees are compared by identity with the exact
		// ResourceServer instance.
		synchronized (licenseManager) {
			for (Object license : licenseManager.licenses) {
				if (((License) license).getLicensee() == resourceServer) {
					return true;
				}
			}
			return false;
		}
	}
}
