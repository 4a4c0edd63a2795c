/*
 * Runs data generator, data source, loop and data sink steps inside the test case from
 * ProStepTestBase and checks their output. That output is values a Groovy step expands, rows
 * written by file and JDBC sinks, and rows the steps' desktop panels show. The H2 URL names an
 * in-memory database kept alive by DB_CLOSE_DELAY=-1 after its connections close, so tables
 * created in one test stay for later ones in the same JVM. The two tests that create tables use
 * different names. Helpers search a panel's component tree and apply name/value settings to a
 * source or sink.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.impl.wsdl.panels.teststeps.DataGeneratorDesktopPanel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.DataSinkDesktopPanel;
import com.eviware.soapui.impl.wsdl.teststeps.datagen.WsdlDataGeneratorTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.datasink.DataSink;
import com.eviware.soapui.model.testsuite.TestRunner;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class DataStepsTest extends ProStepTestBase {
    private static final String H2 = "jdbc:h2:mem:data;DB_CLOSE_DELAY=-1";

    /**
     * Depth-first: returns the first JTable whose model is an instance of the given class, else
     * searches inside each container. Object.class therefore matches the first table of any kind,
     * and null means none was found.
     */
    private static JTable table(Container container, Class<?> model) {
        for (Component c : container.getComponents()) {
            JTable t = c instanceof JTable && model.isInstance(((JTable) c).getModel()) ? (JTable) c
                    : c instanceof Container ? table((Container) c, model) : null;
            if (t != null) return t;
        }
        return null;
    }

    /**
     * Arguments are name/value pairs, so ("file", path, "append", "false") makes two set calls. An
     * odd count throws ArrayIndexOutOfBoundsException, and a target that is not DataSettings
     * throws ClassCastException.
     */
    private static void settings(Object target, String... nameValues) {
        for (int c = 0; c < nameValues.length; c += 2) ((DataSettings) target).set(nameValues[c], nameValues[c + 1]);
    }

    @Test
    public void dataGeneratorGivesListScriptAndTemplateValuesPerRunAndPanelRunShowsThem() throws Exception {
        WsdlDataGeneratorTestStep gen = load("<step type='datagen' name='Gen'><con:config>"
                + "<con:property name='color' type='List' mode='STEP'><value>red</value><value>blue</value></con:property>"
                + "<con:property name='any' type='List' mode='STEP'><value>x</value><value>y</value><random>true</random></con:property>"
                + "<con:property name='n' type='Script' mode='STEP'><script>'s' + (1 + 2)</script></con:property>"
                + "<con:property name='t' type='Template' mode='READ'><template>${Gen#color}!</template></con:property>"
                + "</con:config></step>");
        ((WsdlGroovyScriptTestStep) testCase.addTestStep(WsdlGroovyScriptTestStep.TYPE, "Seen"))
                .setScript("testRunner.testCase.setPropertyValue('seen', context.expand('${Gen#color} ${Gen#any} ${Gen#n} ${Gen#t}'))");
        assertEquals(TestRunner.Status.FINISHED, run().getStatus());
        // One run advances each STEP property once. color yields its first value, red; any picks x
        // or y at random; the script gives 's' + 3, which is s3; and the READ template expands
        // color at read time to red!.
        assertTrue(testCase.getPropertyValue("seen"), testCase.getPropertyValue("seen").matches("red [xy] s3 red!"));

        DataGeneratorDesktopPanel panel = panel(gen);
        panel.new RunAction().actionPerformed(null);
        // Row 0, column 4 of the panel's first table shows red, so the panel's own run starts the
        // list from its first value again.
        assertEquals("red", table(panel, Object.class).getValueAt(0, 4));
    }

    @Test
    public void eachRunStartsTheListAtItsFirstValueAndANonAppendingFileSinkHoldsOnlyThatRun() throws Exception {
        load("<step type='datagen' name='Gen'><con:config><con:property name='color' type='List' mode='STEP'>"
                + "<value>red</value><value>blue</value></con:property></con:config></step>");
        File out = new File(folder.getRoot(), "runs.csv");
        WsdlDataSinkTestStep sink = (WsdlDataSinkTestStep) testCase.addTestStep(WsdlDataSinkTestStep.TYPE, "Sink");
        sink.addProperty("color").setValue("${Gen#color}");
        settings(sink.setDataSink("File"), "file", out.getPath(), "append", "false");
        ((WsdlGroovyScriptTestStep) testCase.addTestStep(WsdlGroovyScriptTestStep.TYPE, "Again"))
                .setScript("if (!context.hasProperty('again')) { context.setProperty('again', 1); testRunner.gotoStepByName('Gen') }");
        // The script jumps back to Gen only on its first pass, because it sets 'again' before
        // jumping, so each run executes Gen and Sink twice, writing red then blue. After two runs
        // the non-appending file holds only the header and the second run's rows, which start
        // again at red.
        run();
        assertEquals(TestRunner.Status.FINISHED, run().getStatus());
        assertEquals(Arrays.asList("\"color\"", "\"red\"", "\"blue\""), Files.readAllLines(out.toPath()));
    }

    @Test
    public void dataSourceLoopRunsStepsOncePerCsvLineAndPerJdbcRow() throws Exception {
        File csv = folder.newFile("in.csv");
        // skipFirstLine drops the name,num header, so the loop sees two data lines.
        Files.write(csv.toPath(), "name,num\na,1\nb,2\n".getBytes("UTF-8"));
        File out = new File(folder.getRoot(), "loop.csv");
        WsdlDataSourceTestStep source = (WsdlDataSourceTestStep) testCase.addTestStep(WsdlDataSourceTestStep.TYPE, "DS");
        source.addProperty("name");
        source.addProperty("num");
        settings(source.setDataSource("File"), "file", csv.getPath(), "skipFirstLine", "true");
        WsdlDataSinkTestStep sink = (WsdlDataSinkTestStep) testCase.addTestStep(WsdlDataSinkTestStep.TYPE, "Sink");
        sink.addProperty("row").setValue("${DS#name}-${DS#num}");
        settings(sink.setDataSink("File"), "file", out.getPath());
        testCase.addTestStep(WsdlDataSourceLoopTestStep.TYPE, "Loop");

        assertEquals(TestRunner.Status.FINISHED, run().getStatus());
        DriverManager.getConnection(H2).createStatement().execute("create table item(name varchar, num int); insert into item values('c', 3)");
        // The query's columns line up with the step's name and num properties. The sink has no
        // append setting, and the file ends up with one header followed by the rows of both runs.
        settings(source.setDataSource("JDBC"), "connection", H2, "sql", "select * from item");
        assertEquals(TestRunner.Status.FINISHED, run().getStatus());
        assertEquals(Arrays.asList("\"row\"", "\"a-1\"", "\"b-2\"", "\"c-3\""), Files.readAllLines(out.toPath()));
    }

    @Test
    public void dataSinkWritesExpandedValuesToJdbcAndPanelTestLogsOneRow() throws Exception {
        Statement db = DriverManager.getConnection(H2).createStatement();
        db.execute("create table sunk(v varchar)");
        testCase.addProperty("who").setValue("Ann");
        WsdlDataSinkTestStep sink = (WsdlDataSinkTestStep) testCase.addTestStep(WsdlDataSinkTestStep.TYPE, "Sink");
        sink.addProperty("v").setValue("hi ${#TestCase#who}");
        DataSink jdbc = sink.setDataSink("JDBC");
        settings(jdbc, "connection", H2, "sql", "insert into sunk values(:v)");
        assertEquals(TestRunner.Status.FINISHED, run().getStatus());

        DataSinkDesktopPanel panel = panel(sink);
        // Building the panel must keep the configured sink object, so the panel's test writes with
        // the JDBC settings set above.
        assertSame(jdbc, sink.getDataSink());
        panel.new TestAction().actionPerformed(null);
        assertEquals("hi Ann", table(panel, DataSinkDesktopPanel.DataSinkLogTableModel.class).getValueAt(0, 0));
        ResultSet rows = db.executeQuery("select count(*), min(v) from sunk");
        rows.next();
        // One row comes from the run and one from the panel's test action, and the expanded value
        // is hi Ann.
        assertEquals(2, rows.getInt(1));
        assertEquals("hi Ann", rows.getString(2));
    }

    /**
     * Searches the whole component tree and returns true at the first label whose text starts with
     * the prefix.
     */
    private static boolean shows(Container container, String prefix) {
        for (Component c : container.getComponents()) {
            if (c instanceof JLabel && ((JLabel) c).getText().startsWith(prefix) || c instanceof Container && shows((Container) c, prefix)) return true;
        }
        return false;
    }

    @Test
    public void panelTestOfASinkThatCannotWriteClaimsNoWrittenData() throws Exception {
        WsdlDataSinkTestStep sink = (WsdlDataSinkTestStep) testCase.addTestStep(WsdlDataSinkTestStep.TYPE, "Sink");
        sink.addProperty("v").setValue("x");
        // The file setting points at a directory, so the sink cannot write there, and the panel
        // must not show a label claiming data was written.
        settings(sink.setDataSink("File"), "file", folder.getRoot().getPath());
        DataSinkDesktopPanel panel = panel(sink);
        panel.new TestAction().actionPerformed(null);
        assertFalse(shows(panel, "Wrote data"));
    }

    @Test
    public void randomListPicksEachValueAboutEquallyOften() throws Exception {
        WsdlDataGeneratorTestStep gen = load("<step type='datagen' name='Gen'><con:config><con:property name='any' type='List' mode='READ'>"
                + "<value>a</value><value>b</value><value>c</value><random>true</random></con:property></con:config></step>");
        int[] counts = new int[3];
        for (int c = 0; c < 3000; c++) {
            // READ mode gives a new random draw on every getValue, so 3000 reads make 3000 draws;
            // subtracting 'a' maps a, b and c to 0, 1 and 2.
            counts[gen.getProperty("any").getValue().charAt(0) - 'a']++;
        }
        // About 1000 each; a skewed draw gives the first about 500 and the last about 1500.
        assertTrue(Arrays.toString(counts), counts[0] > 850 && counts[2] < 1150);
    }
}
