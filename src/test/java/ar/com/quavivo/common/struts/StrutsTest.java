/*
 * Runs the webapp in an embedded Jetty with the struts overlay and checks the Struts integration.
 * The framework plug-in must be installed first and must reuse the framework built from the
 * overlay's folder. The navigation actions must forward to the named page and module, and
 * ScheduleAction's service must run only when validation passes. The populate process must copy
 * MBean attributes into a DynaBean. start configures the framework before Jetty starts, then
 * initializes the framework resource server once the webapp is up.
 */
package ar.com.quavivo.common.struts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.management.ManagementFactory;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BasicDynaBean;
import org.apache.commons.beanutils.BasicDynaClass;
import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaProperty;
import org.apache.struts.Globals;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.PlugIn;
import org.apache.struts.validator.DynaValidatorActionForm;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ar.com.quavivo.common.core.FrameworkBuilder;
import ar.com.quavivo.common.core.ProcessException;
import ar.com.quavivo.common.core.ProcessRequest;
import ar.com.quavivo.common.services.ServiceLocator;
import ar.com.quavivo.common.support.FrameworkTestSupport;
import ar.com.quavivo.common.util.CoreUtilities;

/**
 * The shipped webapp in Jetty with Struts: the overlay "struts" (ServiceLocator on, a POJO service,
 * the populator, action-config.xml) and the application's form and action from src/test/webapp
 * (struts-test.xml, validation.xml), which comes before src/main/webapp.
 */
public class StrutsTest {

	/**
	 * The interface the action passes to ServiceLocator as its key.
	 */
	public interface Greeter {
		String greet(String salutation, String name);
	}

	/**
	 * The configured POJO service; greet joins the two arguments with one space, giving "Hello
	 * ana".
	 */
	public static class Greeting implements Greeter {
		public String greet(String salutation, String name) {
			return salutation + " " + name;
		}
	}

	/** The application's action: its service and its configured salutation. */
	public static class ScheduleAction extends BaseAction {
		protected ActionForward executeService(ActionMapping mapping, DynaValidatorActionForm form, HttpServletRequest request,
				HttpServletResponse response, ActionErrors errors, ServiceLocator serviceLocator) throws Exception {
			// The salutation is read from the mapping's configured condition under the key
			// Salutation; the page check for "Hello ana" needs it to be Hello.
			String salutation = ActionConfiguration.getInstance().getActionCondition(mapping).returnValue("@key=Salutation;value");
			Greeter greeter = (Greeter) serviceLocator.getService(Greeter.class);
			request.setAttribute("greeting", greeter.greet(salutation, (String) form.get("name")));
			return null;
		}
	}

	static Server server;
	static WebAppContext webapp;
	static String base;
	static String path;

	@BeforeClass
	public static void start() throws Exception {
		// configure copies the configuration and points FrameworkBuilder at it; the trailing slash
		// matches the form that FrameworkBuilder.getPath returns in the plug-in test.
		path = FrameworkTestSupport.configure("struts").getPath() + "/";
		// The platform MBean server is set before the webapp starts; it holds the runtime MXBean
		// that the populate test reads.
		FrameworkBuilder.setMBeanServer(ManagementFactory.getPlatformMBeanServer());
		webapp = new WebAppContext();
		webapp.setContextPath("/");
		webapp.setBaseResource(new ResourceCollection(new String[] { "src/test/webapp", "src/main/webapp" }));
		// The override descriptor is applied after the webapp's own web.xml, so its settings take
		// precedence.
		webapp.addOverrideDescriptor("src/test/webapp/WEB-INF/web-test.xml");
		server = FrameworkTestSupport.startJetty(webapp);
		base = FrameworkTestSupport.baseUrl(server);
		// Runs after Jetty has started, so it initializes the container the webapp uses.
		FrameworkTestSupport.initializeBehindLicence(FrameworkBuilder.getInstance().getContainerServer(), "framework");
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	static String get(String query) throws Exception {
		// A new client for each call; the body is returned whatever the status, so the tests judge
		// by page content alone.
		return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(base + query)).build(),
				HttpResponse.BodyHandlers.ofString()).body();
	}

	@Test
	public void thePlugInSharesTheFrameworkTheServletsBuilt() throws Exception {
		PlugIn[] plugIns = (PlugIn[]) webapp.getServletContext().getAttribute(Globals.PLUG_INS_KEY);
		// plugIns[0] is the first plug-in registered; the message prints the whole array when it
		// is not FrameworkPlugIn.
		assertTrue(Arrays.toString(plugIns), plugIns[0] instanceof FrameworkPlugIn);
		assertNotNull(FrameworkBuilder.getInstance().getCommunicationManager().getCommunication("HTTP"));
		// the plug-in kept the folder the framework was built from
		assertEquals(path, FrameworkBuilder.getPath());
	}

	@Test
	public void theNavigationActionsForwardToTheNamedPageInTheNamedModule() throws Exception {
		assertTrue(get("/navigate.do?forwardName=/index.html").contains("The framework is running."));
		// module=/other must serve that module's index.html, whose text contains "module other".
		assertTrue(get("/switch.do?module=/other&forwardName=/index.html").contains("module other"));
	}

	@Test
	public void aBaseActionRunsItsServiceOnlyForAValidForm() throws Exception {
		// The cron value is URL-encoded because its spaces and ? would otherwise break the query
		// string.
		String cron = URLEncoder.encode("0 0 12 * * ?", StandardCharsets.UTF_8);
		String page = get("/schedule.do?name=ana&cron=" + cron);
		assertTrue(page, page.contains("<dt>greeting</dt><dd>Hello ana</dd>"));
		page = get("/schedule.do?name=&cron=" + cron);
		// An empty name fails the required rule; the page shows the errors map and sets no
		// greeting.
		assertTrue(page, page.contains("{name=[errors.required"));
		assertFalse(page, page.contains("greeting"));
		// 61 is outside the seconds range 0 to 59, so the cronExpression rule rejects it even
		// though the name is valid.
		page = get("/schedule.do?name=ana&cron=61+0+12+*+*+%3F");
		assertTrue(page, page.contains("{cron=[errors.cronExpression"));
		assertFalse(page, page.contains("greeting"));
	}

	@Test
	public void thePopulatorCopiesTheAttributesOfAnMBeanTheBeanHas() throws Exception {
		// A DynaBean with only VmName and SpecVersion; the populator is expected to fill the
		// properties the bean declares from the MBean attributes of the same name.
		DynaBean bean = new BasicDynaBean(new BasicDynaClass("runtime", null, new DynaProperty[] {
				new DynaProperty("VmName", String.class), new DynaProperty("SpecVersion", String.class) }));
		ProcessRequest request = new ProcessRequest();
		request.set("ObjectName", ManagementFactory.RUNTIME_MXBEAN_NAME);
		request.set("DynaBean", bean);
		CoreUtilities.executeProcess("/framework/populate", request);
		assertEquals(ManagementFactory.getRuntimeMXBean().getVmName(), bean.get("VmName"));
		assertEquals(ManagementFactory.getRuntimeMXBean().getSpecVersion(), bean.get("SpecVersion"));
		// Reusing the request with an ObjectName that is not registered must end in
		// ProcessException.
		request.set("ObjectName", "quavivo:type=Missing");
		try {
			CoreUtilities.executeProcess("/framework/populate", request);
			fail("an MBean that is not registered");
		} catch (ProcessException expected) {
		}
	}
}
