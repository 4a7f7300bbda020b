/*
 * Starts the services overlay and binds two EJB homes into an in-memory Tyrex JNDI context. The
 * tests then ask ServiceLocator for services by interface. Callable must give the POJO service;
 * Supplier and IntSupplier must give services created from those homes. Runnable, for which no
 * service is configured, must give NotFoundException.
 */
package ar.com.quavivo.common.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.concurrent.Callable;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import javax.ejb.EJBHome;
import javax.ejb.EJBMetaData;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.BeforeClass;
import org.junit.Test;

import ar.com.quavivo.common.support.FrameworkTestSupport;
import ar.com.synthesis.util.NotFoundException;

/**
 * The shipped start (ServiceLocator=true) with a servicelayer.xml that configures one POJO and two
 * EJB services.
 */
public class ServiceLocatorTest {

	/**
	 * The POJO service the locator returns for Callable; call answers hello.
	 */
	public static class Greeter implements Callable<String> {
		public String call() {
			return "hello";
		}
	}

	/** What the EJB homes create: a counter whose get and getAsInt count the calls. */
	public static class Counter {
		/**
		 * Shared by get and getAsInt, so every call raises it by one; a new Counter starts from
		 * zero.
		 */
		int calls;
		public String get() {
			return "call " + ++calls;
		}
		public int getAsInt() {
			return ++calls;
		}
	}

	public interface CounterHome extends EJBHome {
		Counter create();
	}

	@BeforeClass
	public static void start() throws Exception {
		FrameworkTestSupport.start("services");
		Hashtable<String, String> environment = new Hashtable<>();
		environment.put(Context.INITIAL_CONTEXT_FACTORY, "tyrex.naming.MemoryContextFactory");
		environment.put(Context.PROVIDER_URL, "framework");
		Context context = new InitialContext(environment);
		// Each JNDI name gets its own home proxy, and each proxy creates its own Counters.
		context.bind("LocalCounterHome", home());
		context.bind("RemoteCounterHome", home());
	}

	private static Object home() {
		// The metadata proxy answers every call with CounterHome.class, so getters such as
		// getHomeInterfaceClass yield the home interface.
		EJBMetaData metaData = (EJBMetaData) Proxy.newProxyInstance(EJBMetaData.class.getClassLoader(),
				new Class[] { EJBMetaData.class }, (proxy, method, args) -> CounterHome.class);
		// The home proxy returns a new Counter for create and the metadata proxy for any other
		// method, such as getEJBMetaData.
		return Proxy.newProxyInstance(CounterHome.class.getClassLoader(), new Class[] { CounterHome.class },
				(proxy, method, args) -> method.getName().equals("create") ? new Counter() : metaData);
	}

	@Test
	public void aPojoServiceIsFoundByItsInterfaceAndCalled() throws Exception {
		Callable<?> service = (Callable<?>) ServiceLocator.getInstance().getService(Callable.class);
		assertEquals("hello", service.call());
	}

	@Test
	public void ejbServicesAreCreatedFromTheirHomesInJndi() throws Exception {
		Supplier<?> local = (Supplier<?>) ServiceLocator.getInstance().getService(Supplier.class);
		// call 1 and then call 2 show that both calls reach the same Counter, so the service is
		// not recreated on each call.
		assertEquals("call 1", local.get());
		assertEquals("call 2", local.get());
		IntSupplier remote = (IntSupplier) ServiceLocator.getInstance().getService(IntSupplier.class);
		// The remote service is backed by a different Counter, so its count starts again at 1.
		assertEquals(1, remote.getAsInt());
	}

	@Test
	public void anUnknownInterfaceFails() throws Exception {
		try {
			ServiceLocator.getInstance().getService(Runnable.class);
			fail();
		} catch (NotFoundException expected) {
		}
	}
}
