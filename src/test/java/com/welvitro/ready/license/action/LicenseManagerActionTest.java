/*
 * Drives the license manager dialog, the deactivate action, the headless console prompt and the
 * startup bootstrap with no valid license installed. Each test gets fresh temporary home and
 * license directories. It also gets a key file holding unreadable content. Log messages are
 * captured through a root logger appender. Static UI dialogs are replaced so that confirmations
 * are recorded and answered, and so that every file-open returns the key file. The dialog is built
 * by calling the action's private steps reflectively, and widgets are found by type and button
 * text. The startup test runs this class's main in a separate headless JVM and checks its exit
 * status and output.
 */
package com.welvitro.ready.license.action;

import com.eviware.soapui.support.UISupport;
import com.eviware.x.dialogs.XDialogs;
import com.eviware.x.dialogs.XFileDialogs;
import com.eviware.x.impl.swing.SwingDialogs;
import com.eviware.x.impl.swing.SwingFileDialogs;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.license.LicenseBootstrap;
import com.welvitro.ready.license.LicenseInitializerModule;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.events.LicenseLostMessage;
import com.welvitro.ready.license.protection.LicensedModule;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

public class LicenseManagerActionTest {
    /**
     * Not registered as a JUnit rule, so setUp creates it by hand before asking it for folders.
     */
    private final TemporaryFolder folder = new TemporaryFolder();
    /**
     * Rendered messages of every log event, filled by the appender that setUp adds to the root
     * logger; tests assert on exact message texts.
     */
    private final List<String> log = new ArrayList<String>();
    /**
     * Each question passed to confirm, in order, so a test can count how many confirmations were
     * asked.
     */
    private final List<String> questions = new ArrayList<String>();
    private Injector injector;
    private File keyFile;

    /**
     * The dialogs installed in setUp are static on UISupport, so they are reset here so the
     * recording dialogs and the fixed file choice do not reach later tests.
     */
    @After
    public void restoreDialogs() {
        UISupport.setDialogs(new SwingDialogs(null));
        UISupport.setFileDialogs(new SwingFileDialogs(null));
    }

    @Before
    public void setUp() throws Exception {
        folder.create();
        // Both properties are set before the injector is created in the last step of setUp, so the
        // license code sees the temporary directories.
        System.setProperty("soapui.home", folder.newFolder("home").getPath());
        System.setProperty("readyapi.license.dir", folder.newFolder("licenses").getPath());
        // Offered by every file-open dialog below; its content is not a valid license, so each
        // install attempt is expected to fail with its file name in the message.
        keyFile = folder.newFile("bought.key");
        Files.write(keyFile.toPath(), "not a license".getBytes());
        Logger.getRootLogger().addAppender(new AppenderSkeleton() {
            protected void append(LoggingEvent event) {
                log.add(event.getRenderedMessage());
            }

            public void close() {
            }

            public boolean requiresLayout() {
                return false;
            }
        });
        // Answers yes to every confirmation, so actions proceed past their questions.
        UISupport.setDialogs(recordingDialogs(questions, true));
        UISupport.setFileDialogs(new XFileDialogs() {
            public File open(Object action, String title, String extension, String fileType, String current) {
                return keyFile;
            }

            public File openFileOrDirectory(Object action, String title, File currentDirectory) {
                return null;
            }

            public File saveAs(Object action, String title, String extension, String fileType, File defaultFile) {
                return null;
            }

            public File saveAsDirectory(Object action, String title, File defaultDirectory) {
                return null;
            }
        });
        injector = Guice.createInjector(new LicenseInitializerModule());
    }

    /**
     * Records each question and also prints it to standard output, which is how the startup test
     * sees the child JVM's question. The answer is fixed for the dialogs' lifetime.
     */
    static XDialogs recordingDialogs(final List<String> questions, final boolean answer) {
        return new SwingDialogs(null) {
            public boolean confirm(String question, String title) {
                questions.add(question);
                System.out.println(question);
                return answer;
            }
        };
    }

    /**
     * Calls loadLicenses and then createContentPanel on the action. It returns the first result
     * that is a Container, so the panel is built only after licenses have been loaded. It returns
     * null if neither step yields a Container.
     */
    private Container buildDialogContent(LicenseManagerAction action) throws Exception {
        for (String step : Arrays.asList("loadLicenses", "createContentPanel")) {
            Method method = LicenseManagerAction.class.getDeclaredMethod(step);
            method.setAccessible(true);
            Object result = method.invoke(action);
            if (result instanceof Container) {
                return (Container) result;
            }
        }
        return null;
    }

    /**
     * Depth-first search of the component tree that returns the first match. When text is non-null
     * the match is cast to AbstractButton, so a text filter may only be used with button types.
     */
    private static <T> T find(Container container, Class<T> type, String text) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component) && (text == null || text.equals(((AbstractButton) component).getText()))) {
                return type.cast(component);
            }
            T found = component instanceof Container ? find((Container) component, type, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void dialogListsEveryModuleUnlicensedAndRefreshesOnLicenseEventsOnTheEventThread() throws Exception {
        Container content = buildDialogContent(injector.getInstance(LicenseManagerAction.class));
        JTable table = find(content, JTable.class, null);
        assertEquals(LicensedModule.values().length, table.getRowCount());
        assertEquals("SoapUI NG", table.getValueAt(0, 1));
        assertEquals("Base functionality only", table.getValueAt(3, 3));
        assertNull(table.getValueAt(1, 2));
        // Both buttons are expected to start disabled because no license is installed.
        assertFalse(find(content, AbstractButton.class, "Export Licenses").isEnabled());
        assertFalse(find(content, AbstractButton.class, "Check In Floating").isEnabled());

        final List<Boolean> onEventThread = new ArrayList<Boolean>();
        table.getModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                onEventThread.add(SwingUtilities.isEventDispatchThread());
            }
        });
        // A license-lost event is posted asynchronously from the test thread. The test checks that
        // the table model changes exactly once and that this change happens on the event dispatch
        // thread.
        ReadyApiCoreModule.getEventBus().postAsync(new LicenseLostMessage("SECURITY", LicenseLostMessage.Reason.LicenseExpired));
        // The empty task runs only after the event-thread work already queued ahead of it, so the
        // listener's records are in place before the assertion.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        assertEquals(Arrays.asList(true), onEventThread);
    }

    @Test
    public void dialogButtonsOnASelectedModuleAreRefused() throws Exception {
        Container content = buildDialogContent(injector.getInstance(LicenseManagerAction.class));
        // Sets column 0 of row 0 to true, marking the first module as selected so the buttons
        // below act on it.
        find(content, JTable.class, null).getModel().setValueAt(true, 0, 0);

        find(content, AbstractButton.class, "Add/Update...").doClick();
        assertTrue(log.contains("Failed to install license: bought.key is not a valid license file."));

        find(content, AbstractButton.class, "Check Out Floating").doClick();
        assertTrue(log.containsAll(Arrays.asList("Failed to install SoapUI NG license.", "No license was checked out.")));

        AbstractButton checkIn = find(content, AbstractButton.class, "Check In Floating");
        assertFalse(checkIn.isEnabled());
        // The button is disabled, so doClick would do nothing. Its action is invoked directly to
        // check that it still refuses without a valid floating license.
        checkIn.getAction().actionPerformed(null);
        assertTrue(log.containsAll(Arrays.asList("No valid SoapUIPro floating license found.", "No license was checked in.")));

        find(content, AbstractButton.class, "Start Trial").doClick();
        assertTrue(log.contains("No trial license for SoapUIPro: The license server at http://localhost:8090 refused the activation."));
        assertFalse(find(content, AbstractButton.class, "Deactivate Licenses").isEnabled());
    }

    @Test
    public void deactivationOfAnUnverifiedLicenseDeactivatesNothingAndKeepsTheFile() throws Exception {
        // Installs the unreadable key under the file name the SoapUIPro module uses, so
        // deactivation finds a file but no verified license.
        File installed = new File(System.getProperty("readyapi.license.dir"), LicensedModule.SoapUIPro.getLicenseFileName());
        Files.copy(keyFile.toPath(), installed.toPath());

        injector.getInstance(DeactivateLicenseAction.class).perform(null, Arrays.asList(LicensedModule.SoapUIPro));

        // One confirmation is asked; the recording dialogs answer yes. Even so, nothing is
        // deactivated and the file keeps its original bytes.
        assertEquals(1, questions.size());
        assertTrue(log.contains("No license was deactivated!"));
        assertEquals("not a license", new String(Files.readAllBytes(installed.toPath())));
    }

    @Test
    public void headlessPromptReadsTheConsoleAndRefusesTheFile() throws Exception {
        // Feeds the console prompt a "y" answer, then the key file path. The prompt rejects the
        // file, so no license file for the module is written.
        System.setIn(new ByteArrayInputStream(("y\n" + keyFile.getPath() + "\n").getBytes()));
        injector.getInstance(LicenseManagerServiceFactory.class).getLicenseManagerServiceForModule(LicensedModule.LOAD)
                .promptForLicenseInHeadlessMode();
        assertTrue(log.contains("Failed to install license: bought.key is not a valid license file."));
        assertFalse(new File(System.getProperty("readyapi.license.dir"), LicensedModule.LOAD.getLicenseFileName()).exists());
    }

    @Test
    public void startupPromptDeclinedOffersToSaveProjectsAndExitsWithStatus9() throws Exception {
        // A separate JVM runs main with this test's home, license directory and class path, so the
        // bootstrap's process exit cannot end the test runner. Standard error is merged into the
        // output read below.
        Process child = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djava.awt.headless=true", "-Dsoapui.home=" + System.getProperty("soapui.home"),
                "-Dreadyapi.license.dir=" + System.getProperty("readyapi.license.dir"),
                "-cp", System.getProperty("java.class.path"), LicenseManagerActionTest.class.getName())
                .redirectErrorStream(true).start();
        // At most 64 KiB of child output is kept. The loop ends when read returns -1 at end of
        // stream, or 0 once the buffer is full.
        byte[] output = new byte[1 << 16];
        int length = 0;
        // The output is read before waitFor so that a child writing more than the pipe holds
        // cannot block forever.
        for (int n; (n = child.getInputStream().read(output, length, output.length - length)) > 0; ) {
            length += n;
        }
        assertEquals(9, child.waitFor());
        assertTrue(new String(output, 0, length).contains("Do you want to save all your projects?"));
    }

    public static void main(String[] args) {
        // Every confirmation is declined. The bootstrap then asks whether to save projects, and
        // that question is printed where the parent test can read it. The parent expects exit
        // status 9.
        UISupport.setDialogs(recordingDialogs(new ArrayList<String>(), false));
        Guice.createInjector(new LicenseInitializerModule()).getInstance(LicenseBootstrap.class)
                .promptForLicenseAndExitIfNoLicenseProvided();
    }
}
