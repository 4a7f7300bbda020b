package ar.com.quavivo.common.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;

import org.junit.Test;

import ar.com.synthesis.util.NotFoundException;
import ar.com.synthesis.util.NotValidException;

/**
 * Condition queries on one small configuration, read by both configuration families.
 */
public class ConditionTest {

	static final File FILE = new File("src/test/resources/condition/config.xml");
	static final File RULES = new File("src/main/webapp/WEB-INF/conf/conf-rules/containerserver-rules.xml");

	@Test
	public void xmlBuilder() throws Exception {
		queries(read(new DefaultConfigurationAbstractFactory()));
	}

	@Test
	public void digesterWithRules() throws Exception {
		queries(read(new DigesterConfigurationAbstractFactory()));
	}

	@Test
	public void clearingACollectionLeavesItsParentAlone() throws Exception {
		Configuration configuration = read(new DefaultConfigurationAbstractFactory());
		ParameterCollection pos = configuration.getParameterCollection("/ROOT/RESOURCESERVER/pos");
		pos.setParentParameterCollection(configuration.getParameterCollection("/ROOT"));
		pos.clear();
		// pos's own key is gone, so the root's shows through
		assertEquals("root", configuration.createCondition("ROOT/RESOURCESERVER/pos").returnValue("@key=Shadowed;value"));
		assertEquals("fromRoot", configuration.createCondition().returnValue("@key=Inherited;value"));
	}

	static Configuration read(ConfigurationAbstractFactory factory) throws Exception {
		Configuration configuration = factory.createConfiguration();
		configuration.setConfigurable(new DigesterConfigurable(FILE, RULES));
		configuration.setConfigurationAbstractFactory(factory);
		configuration.initialize();
		return configuration;
	}

	static void queries(Configuration configuration) throws Exception {
		Condition root = configuration.createCondition();
		Condition pos = configuration.createCondition("ROOT/RESOURCESERVER/pos");
		// path resolution: root, absolute path, path relative to a base, a key of the nearest collection
		assertEquals("root", root.returnValue("@key=Shadowed;value"));
		assertEquals("pos", pos.returnValue("@key=Shadowed;value"));
		assertEquals("example.PosServer", root.returnValue("/ROOT/RESOURCESERVER@name=pos;classname"));
		assertEquals("example.PosServer", configuration.createCondition("ROOT").returnValue("RESOURCESERVER@name=pos;classname"));
		// a key missing in a collection is inherited from its ancestors
		assertEquals("fromRoot", pos.returnValue("@key=Inherited;value"));
		// not found and not valid are told apart
		try {
			pos.returnValue("@key=Missing;value");
			fail("missing key");
		} catch (NotFoundException expected) {
		}
		try {
			pos.returnValue("@key=Shadowed");
			fail("query without getter");
		} catch (NotValidException expected) {
		}
		// the default stands for what is not found, never for what is not valid
		assertEquals("default", pos.returnValue("@key=Missing;value", "default"));
		try {
			pos.returnValue("@key=Shadowed", "default");
			fail("query without getter");
		} catch (NotValidException expected) {
		}
	}
}
