/*
 * Routes errors through ErrorHandler to the print and mail processes of the sched configuration
 * and checks what comes out. Printed errors are caught by an appender added to the root log4j
 * logger, and mail is caught by a GreenMail SMTP server. The server and the mail port property are
 * set up before the framework starts. Both the log list and the mailboxes are emptied before each
 * test, so each one sees only its own output.
 */
package ar.com.quavivo.common.errors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import ar.com.quavivo.common.core.ContainerServer;
import ar.com.quavivo.common.mail.Mail;
import ar.com.quavivo.common.mail.MailManager;
import ar.com.quavivo.common.support.FrameworkTestSupport;

/**
 * Errors routed by the ErrorHandling collection to the print and mail processes; the mail goes to
 * a GreenMail SMTP server on 127.0.0.1 (mail.xml Host) at a free port (mail.smtp.port).
 */
public class ErrorHandlerTest {

	static GreenMail smtp;
	static List<String> logged = new ArrayList<String>();

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 together with dynamicPort has GreenMail bind a free port, which is then read
		// back.
		smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
		smtp.start();
		// Set before the framework starts, so the mail configuration is read with this port.
		System.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
		ContainerServer containerServer = FrameworkTestSupport.start("sched");
		FrameworkTestSupport.initializeBehindLicence(containerServer, "framework");
		// Keeps each log event's rendered message, so a test can check that the print process
		// logged the error text.
		org.apache.log4j.Logger.getRootLogger().addAppender(new AppenderSkeleton() {
			protected void append(LoggingEvent event) {
				logged.add(event.getRenderedMessage());
			}
			public void close() {
			}
			public boolean requiresLayout() {
				return false;
			}
		});
	}

	@AfterClass
	public static void stop() {
		smtp.stop();
	}

	@Before
	public void clear() throws Exception {
		logged.clear();
		smtp.purgeEmailFromAllMailboxes();
	}

	@Test
	public void aMappedPriorityRunsThePrintProcess() throws Exception {
		ErrorHandler.getInstance().handleError("FATAL", "disk full");
		assertTrue(logged.toString(), logged.contains("disk full"));
	}

	@Test
	public void theMailProcessSendsThePolicysMail() throws Exception {
		ErrorHandler.getInstance().handleError("MAIL", "disk full");
		ErrorHandler.getInstance().handleError(new IllegalStateException("queue stuck"));
		ErrorHandler.getInstance().handleError("MAIL", new IllegalArgumentException("bad input"));
		// Waits up to 10 seconds for three mails, one for each of the three handleError calls
		// above.
		assertTrue(smtp.waitForIncomingEmail(10000, 3));
		MimeMessage[] messages = smtp.getReceivedMessages();
		for (int i = 0; i < messages.length; i++) {
			assertEquals("framework@localhost", messages[i].getFrom()[0].toString());
			assertEquals("operator@localhost", messages[i].getRecipients(Message.RecipientType.TO)[0].toString());
			assertEquals("Framework error", messages[i].getSubject());
		}
		// Mails are expected in the order they were sent. The plain-text error comes after a fixed
		// heading line and a blank line.
		assertEquals("The framework reports an error:\r\n\r\ndisk full", ((String) messages[0].getContent()).trim());
		assertTrue(((String) messages[1].getContent()).contains("java.lang.IllegalStateException: queue stuck"));
		// When an exception is given, the body carries a Stacktrace section that starts with the
		// exception's string form.
		assertTrue(((String) messages[2].getContent()).contains("Stacktrace:\r\njava.lang.IllegalArgumentException: bad input"));
	}

	@Test
	public void fieldsOfTheMailWinOverThePolicy() throws Exception {
		Mail mail = new Mail();
		mail.setSubjectString("Nightly report");
		mail.setRecipientsString("a@localhost b@localhost");
		mail.setBodyString("all fine");
		// The mail is sent under the errors policy. Its own subject, recipients and body replace
		// the policy's, while the sender still comes from the policy.
		MailManager.getInstance().sendMail("errors", mail);
		// Two recipients give two received messages, one for each mailbox.
		assertTrue(smtp.waitForIncomingEmail(10000, 2));
		MimeMessage message = smtp.getReceivedMessages()[0];
		assertEquals("Nightly report", message.getSubject());
		assertEquals("framework@localhost", message.getFrom()[0].toString());
		assertEquals(2, message.getRecipients(Message.RecipientType.TO).length);
	}

	@Test
	public void anUnmappedPriorityDoesNothing() throws Exception {
		ErrorHandler.getInstance().handleError("NONE", "disk full");
		ErrorHandler.getInstance().handleError(new RuntimeException("disk full"));
		ErrorHandler.getInstance().handleError("NONE", new RuntimeException("disk full"));
		// Checked right after the calls with no waiting, so any asynchronous output that arrived
		// later would go unnoticed.
		assertTrue(logged.toString(), logged.isEmpty());
		assertEquals(0, smtp.getReceivedMessages().length);
	}
}
