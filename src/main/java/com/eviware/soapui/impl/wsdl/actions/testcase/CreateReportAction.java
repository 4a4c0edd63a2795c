/*
 * Creates a report file for one model item on demand. actionPerformed lets the user pick the
 * built-in report or one of the project's templates, asks for a file, gathers the project's report
 * parameters, runs the item's report script, then writes the text from buildReport or from
 * property-expanding the chosen template. A resolver registered once with PropertyExpander answers
 * only for ReportPropertyExpansionContext, which is the context expandTemplate uses. Any failure
 * is logged and shown instead of thrown.
 */
package com.eviware.soapui.impl.wsdl.actions.testcase;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.PropertyConfig;
import com.eviware.soapui.impl.coverage.Coverage;
import com.eviware.soapui.impl.coverage.FormatCoverage;
import com.eviware.soapui.impl.coverage.ProjectCoverage;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.ReportPropertyExpansionContext;
import com.eviware.soapui.model.propertyexpansion.resolvers.ReportTemplateAndPropertiesResolver;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.LoadTest;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.reporting.reports.AbstractModelItemReport;
import com.eviware.soapui.reporting.reports.coverage.ProjectCoverageRegistry;
import com.eviware.soapui.reporting.reports.security.SecurityTestCaseReport;
import com.eviware.soapui.reporting.support.ReportTemplate;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.types.StringToObjectMap;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Writes a report file for the model item of a report: either one of the project's report
 * templates, property-expanded, or the built-in report of the item's properties and contract
 * coverage, as HTML or (for a .xml file) XML. The item's report script runs first with the report
 * parameters; templates also expand the report parameters by name.
 */
public class CreateReportAction extends AbstractAction {
	/**
	 * Always the first choice, so template k of the project sits at choice index k + 1.
	 */
	private static final String BUILT_IN = "Built-in report";
	private static final ReportTemplateAndPropertiesResolver resolver = new ReportTemplateAndPropertiesResolver();

	static {
		// Registered once when the class loads; for any other context the resolver returns null so
		// it does not answer.
		PropertyExpander.addDefaultResolver((context, name, globalsOnly) -> context instanceof ReportPropertyExpansionContext
				? resolver.resolveProperty(context, name, globalsOnly) : null);
	}
	private final AbstractModelItemReport<?> report;

	public CreateReportAction(AbstractModelItemReport<?> report) {
		super("Create Report");
		putValue(Action.SHORT_DESCRIPTION, "Creates a report file for this item");
		this.report = report;
	}

	public void actionPerformed(ActionEvent e) {
		ModelItem modelItem = report.getModelItem();
		Project project = ModelSupport.getModelItemProject(modelItem);
		List<Object> choices = new ArrayList<Object>();
		choices.add(BUILT_IN);
		if (project instanceof WsdlProjectPro) {
			for (ReportTemplate template : ((WsdlProjectPro) project).getReports()) {
				choices.add(template.getName());
			}
		}
		// With no templates the built-in report is taken without a prompt; a null from the prompt
		// means it was cancelled.
		Object choice = choices.size() == 1 ? BUILT_IN : UISupport.prompt("Select report template", "Create Report",
				choices.toArray());
		if (choice == null) {
			return;
		}
		// Cancelling the file dialog ends the action before anything runs.
		File file = UISupport.getFileDialogs().saveAs(this, "Save Report", ".html", "Report files", null);
		if (file == null) {
			return;
		}
		try {
			StringToObjectMap params = new StringToObjectMap();
			// Report parameters come only from a WsdlProjectPro; for any other project params
			// stays empty.
			if (project instanceof WsdlProjectPro) {
				for (PropertyConfig parameter : ((WsdlProjectPro) project).getReportParameters().getPropertyList()) {
					params.put(parameter.getName(), parameter.getValue());
				}
			}
			// The script runs before either kind of content is built.
			report.runReportScript(params);
			// The built-in report is XML only when the chosen file name ends in .xml, otherwise
			// HTML. For a template, the choice's list position minus one is its report index: with
			// templates A and B, choosing B gives 2 - 1 = 1.
			String content = choice == BUILT_IN ? buildReport(report, project, params, file.getName().endsWith(".xml"))
					: expandTemplate((WsdlProjectPro) project, choices.indexOf(choice) - 1);
			FileOutputStream out = new FileOutputStream(file);
			try {
				// The text is written as UTF-8, matching the encoding named in the XML header; the
				// stream is closed even if writing fails.
				out.write(content.getBytes("UTF-8"));
			} finally {
				out.close();
			}
			UISupport.showInfoMessage("Report written to " + file.getAbsolutePath(), "Create Report");
		} catch (Exception ex) {
			SoapUI.logError(ex, "Failed to create report");
			UISupport.showErrorMessage(ex);
		}
	}

	private static String expandTemplate(WsdlProjectPro project, int index) {
		String text = project.getReports().get(index).getConfig().getStringValue();
		return PropertyExpander.expandProperties(new ReportPropertyExpansionContext(project), text);
	}

	/**
	 * Name, description, properties, report parameters, children and, while a coverage panel of the
	 * project is open, its contract coverage.
	 */
	static String buildReport(AbstractModelItemReport<?> report, Project project, Map<String, Object> params, boolean xml) {
		// The same sections are emitted in both formats; xml only picks the tags. The values map
		// is reused: first for properties, then cleared and refilled for the contents table.
		ModelItem modelItem = report.getModelItem();
		StringBuilder b = new StringBuilder();
		String title = esc(modelItem.getName());
		b.append(xml ? "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<report name=\"" + title + "\">\n"
				: "<html><head><title>" + title + "</title></head><body>\n<h1>" + title + "</h1>\n");
		if (modelItem.getDescription() != null) {
			b.append(xml ? "<description>" : "<p>").append(esc(modelItem.getDescription()))
					.append(xml ? "</description>\n" : "</p>\n");
		}
		// LinkedHashMap keeps the holder's property order in the table.
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		if (modelItem instanceof TestPropertyHolder) {
			TestPropertyHolder holder = (TestPropertyHolder) modelItem;
			for (String name : holder.getPropertyNames()) {
				values.put(name, holder.getProperty(name).getValue());
			}
		}
		appendTable(b, xml, "properties", "Properties", values);
		appendTable(b, xml, "parameters", "Report Parameters", params);
		// Project, test suite, test case and load test (the steps of its test case) have listed
		// children; any other item gets an empty contents table.
		List<? extends ModelItem> children = modelItem instanceof Project ? ((Project) modelItem).getTestSuiteList()
				: modelItem instanceof TestSuite ? ((TestSuite) modelItem).getTestCaseList()
						: modelItem instanceof TestCase ? ((TestCase) modelItem).getTestStepList()
								: modelItem instanceof LoadTest ? ((LoadTest) modelItem).getTestCase().getTestStepList()
										: new ArrayList<ModelItem>();
		values.clear();
		for (ModelItem child : children) {
			// Children are keyed by name, so two children with the same name show as one row with
			// the later description.
			values.put(child.getName(), child.getDescription());
		}
		if (report instanceof SecurityTestCaseReport) {
			// Security scans are added to the same table after the children, replacing any child
			// row with the same name.
			values.putAll(((SecurityTestCaseReport) report).getScans());
		}
		appendTable(b, xml, "children", "Contents", values);
		// Coverage is written only when the registry returns coverage for the project.
		ProjectCoverage projectCoverage = ProjectCoverageRegistry.getProjectCoverage(project);
		if (projectCoverage != null) {
			// Test suites and test cases use their own coverage; any other item gets the whole
			// project's.
			Coverage coverage = modelItem instanceof TestSuite ? projectCoverage.getTestSuiteCoverage((TestSuite) modelItem)
					: modelItem instanceof TestCase ? projectCoverage.getTestCaseCoverage((TestCase) modelItem)
							: projectCoverage;
			String text = new FormatCoverage(coverage).coverageFraction();
			b.append(xml ? "<coverage>" + text + "</coverage>\n" : "<h2>Contract Coverage</h2>\n<p>" + text + "</p>\n");
		}
		b.append(xml ? "</report>\n" : "</body></html>\n");
		return b.toString();
	}

	private static void appendTable(StringBuilder b, boolean xml, String tag, String title, Map<String, Object> values) {
		// An empty map still gives an empty element or table.
		b.append(xml ? "<" + tag + ">\n" : "<h2>" + title + "</h2>\n<table border=\"1\">\n");
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			String name = esc(entry.getKey());
			// A null value is written as empty text.
			String value = entry.getValue() == null ? "" : esc(entry.getValue().toString());
			b.append(xml ? "<entry name=\"" + name + "\">" + value + "</entry>\n" : "<tr><td>" + name + "</td><td>" + value + "</td></tr>\n");
		}
		b.append(xml ? "</" + tag + ">\n" : "</table>\n");
	}

	private static String esc(String s) {
		// The ampersand is replaced first so the entities added by later replacements are not
		// escaped again; for example a<b becomes a&lt;b.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
