/*
 * Adds project-level tabs, a report-script inspector and a report toolbar on top of the base
 * project desktop panel. Most extra tabs are built only when a valid license is present; without
 * one, a button bound to the missing-license action takes their place. Each create method keeps
 * the panel it builds in a field so that onClose can release it after the base close succeeds. The
 * "Disable Reporting" setting, read again at each build step, decides whether the Reporting tab,
 * the report-script inspector and a working report action appear. An inner editor model reads and
 * writes the project's on-report script.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.SoapUIPro;
import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.actions.testcase.CreateDisabledReportAction;
import com.eviware.soapui.impl.wsdl.actions.testcase.CreateReportAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.AbstractGroovyEditorModel;
import com.eviware.soapui.reporting.reports.project.WsdlProjectReport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.GroovyEditorComponent;
import com.eviware.soapui.support.components.GroovyEditorInspector;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
import com.welvitro.ready.license.action.EnterMissingLicenseAction;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;

/**
 * Custom DesktopPanel for WsdlProjects.
 */
@Deprecated
public class ProWsdlProjectDesktopPanel extends WsdlProjectDesktopPanel
{
	private RequirementsPanel requirementsPanel;
	private JdbcConnectionPanel jdbcConnectionPanel;
	private JInspectorPanel inspectorPanel;
	private WsdlProjectReport projectReport;
	private GroovyEditorComponent reportScriptEditor;
	private ProProjectReportingPanel reportingPanel;
	private EventHandlersPanel eventHandlersPanel;
	private EnvironmentsPanel environmentsPanel;
	private JTabbedPane tabbedPane;

	public ProWsdlProjectDesktopPanel( WsdlProjectPro project )
	{
		super( project );
	}

	@Override
	protected void addTabs( JTabbedPane tabbedPane )
	{
		this.tabbedPane = tabbedPane;
		// The base tabs are added first, so these tabs always come after them in the pane.
		super.addTabs( tabbedPane );
		tabbedPane.addTab( "Requirements", null, createRequirementsComponent(), "Manage Requirements and their assocations with TestCases" );
		tabbedPane.addTab( "JDBC Connections", null, createJdbcComponent(), "Manage JDBC Connections" );

		// When reporting is disabled the Reporting tab is skipped entirely, so reportingPanel
		// stays null and onClose has nothing to release for it.
		if( !SoapUI.getSettings().getBoolean( "Disable Reporting" ) )
		{
			tabbedPane.addTab( "Reporting", null, createReportingComponent(), "Manage Report Templates" );
		}

		tabbedPane.addTab( "Events", null, createEventHandlersComponent(), "Manage Event Handlers" );
		tabbedPane.addTab( "Environments", null, createEnvironmentsComponent(), "Environments" );
		// The Descriptions tab is built whatever the license state and is not kept in a field, so
		// onClose does not release it.
		tabbedPane.addTab( "Descriptions", null, new ElementsDescriptionsPanel( ( WsdlProjectPro )getModelItem() ), "Descriptions of TestSuites, TestCases and MockServices" );
	}

	@Override
	protected WsdlProjectTestSuitesTabPanel buildTestSuitesTab()
	{
		// Swaps in the subclass that adds the coverage tab and the report button to the test
		// suites view.
		return new ProWsdlProjectTestSuitesTabPanel( getModelItem() );
	}

	@Override
	protected void addOverviewInspectors( JInspectorPanel panel )
	{
		super.addOverviewInspectors( panel );

		// add report-script editor
		if( !SoapUI.getSettings().getBoolean( "Disable Reporting" ) )
		{
			// createReportScriptEditor also stores the editor in reportScriptEditor, which is how
			// onClose later finds it to release.
			panel.addInspector( new GroovyEditorInspector( createReportScriptEditor(),
					"Report Script", "Script to run before generating project reports" ) );
		}
	}

	private Component createRequirementsComponent()
	{
		// The license is checked once, when the tab is built; without a license the field stays
		// null and the tab holds only the license button.
		if( SoapUIPro.isValidLicensePresent() )
		{
			return requirementsPanel = new RequirementsPanel( ( WsdlProjectPro )getModelItem(), null );
		}
		else
		{
			return new JButton( EnterMissingLicenseAction.getInstance() );
		}
	}

	private Component createJdbcComponent()
	{
		if( SoapUIPro.isValidLicensePresent() )
		{
			return jdbcConnectionPanel = new JdbcConnectionPanel( getModelItem(), ( ( WsdlProjectPro )getModelItem() ).getDatabaseConnectionContainer() );
		}
		else
		{
			return new JButton( EnterMissingLicenseAction.getInstance() );
		}
	}

	@Override
	protected GroovyEditorComponent buildLoadScriptPanel()
	{
		GroovyEditorComponent component = super.buildLoadScriptPanel();
		// Lets property expansions for this project be inserted from a popup in the load script
		// editor; the save script editor below gets the same treatment.
		PropertyExpansionPopupListener.enable( component.getEditor(), getModelItem() );
		return component;
	}

	@Override
	protected GroovyEditorComponent buildSaveScriptPanel()
	{
		GroovyEditorComponent component = super.buildSaveScriptPanel();
		PropertyExpansionPopupListener.enable( component.getEditor(), getModelItem() );
		return component;
	}

	@Override
	public boolean onClose( boolean canCancel )
	{
		// If the base close returns false, the method returns before releasing anything, so the
		// still-open panel keeps working components.
		boolean result = super.onClose( canCancel );
		if( !result )
			return result;

		// Each release is null-guarded because a missing license or the reporting setting can
		// leave any of these fields unset.
		if( requirementsPanel != null )
			requirementsPanel.release();

		if( projectReport != null )
			projectReport.release();

		if( inspectorPanel != null )
			inspectorPanel.release();

		if( reportingPanel != null )
			reportingPanel.release();

		if( jdbcConnectionPanel != null )
			jdbcConnectionPanel.release();

		if( reportScriptEditor != null )
			reportScriptEditor.release();

		if( eventHandlersPanel != null )
			eventHandlersPanel.release();

		if( environmentsPanel != null )
			environmentsPanel.release();
		return result;
	}

	private GroovyEditorComponent createReportScriptEditor()
	{
		// The editor model ties this editor to the project's on-report script, so edits are
		// written straight back through setOnReportScript.
		reportScriptEditor = new GroovyEditorComponent( new ReportScriptGroovyEditorModel(),
				"http://help.example/structure/projects/scripts/report" );
		PropertyExpansionPopupListener.enable( reportScriptEditor, getModelItem() );
		return reportScriptEditor;
	}

	private JComponent createReportingComponent()
	{
		if( SoapUIPro.isValidLicensePresent() )
		{
			reportingPanel = new ProProjectReportingPanel( ( WsdlProjectPro )getModelItem() );
			return reportingPanel;
		}
		else
		{
			return new JButton( EnterMissingLicenseAction.getInstance() );
		}
	}

	private Component createEventHandlersComponent()
	{
		if( SoapUIPro.isValidLicensePresent() )
		{
			eventHandlersPanel = new EventHandlersPanel( ( WsdlProjectPro )getModelItem() );
			return eventHandlersPanel;
		}
		return new JButton( EnterMissingLicenseAction.getInstance() );
	}

	private Component createEnvironmentsComponent()
	{
		if( SoapUIPro.isValidLicensePresent() )
		{
			environmentsPanel = new EnvironmentsPanel( ( WsdlProjectPro )getModelItem() );
			return environmentsPanel;
		}
		return new JButton( EnterMissingLicenseAction.getInstance() );
	}

	@Override
	protected JXToolBar buildOverviewToolbar()
	{
		// With reporting disabled, no projectReport is created, so the toolbar offers only the
		// disabled-report action and onClose has no report to release.
		if( SoapUI.getSettings().getBoolean( "Disable Reporting" ) )
		{
			JXToolBar toolbar = UISupport.createSmallToolbar();
			toolbar.add( UISupport.createToolbarButton( new CreateDisabledReportAction() ) );
			// The glue pushes the help button that follows to the far end of the toolbar.
			toolbar.addGlue();

			toolbar.addFixed( UISupport.createToolbarButton( new ShowOnlineHelpAction( "http://help.example/structure/projects/" ) ) );
			return toolbar;
		}
		else
		{
			// The report created here is owned by this panel and released in onClose.
			projectReport = new WsdlProjectReport( ( WsdlProjectPro )getModelItem() );
			JXToolBar toolbar = UISupport.createSmallToolbar();
			toolbar.add( UISupport.createToolbarButton( new CreateReportAction( projectReport ) ) );
			toolbar.addGlue();

			toolbar.addFixed( UISupport.createToolbarButton( new ShowOnlineHelpAction( "http://help.example/structure/projects/" ) ) );
			return toolbar;
		}
	}

	/**
	 * The names passed to the super constructor are the script variables made known to the editor,
	 * and setKeywordType gives each one its class name.
	 */
	private class ReportScriptGroovyEditorModel extends AbstractGroovyEditorModel
	{
		public ReportScriptGroovyEditorModel()
		{
			super( new String[] { "log", "report", "params", "project" }, ProWsdlProjectDesktopPanel.this.getModelItem(), "Report" );
			setKeywordType( "log", "org.apache.log4j.Logger" );
			setKeywordType( "report", "com.eviware.soapui.reporting.reports.project.WsdlProjectReport" );
			setKeywordType( "params", "com.eviware.soapui.support.types.StringToObjectMap" );
			setKeywordType( "project", "com.eviware.soapui.impl.wsdl.WsdlProject" );
		}

		@Override
		public String getScript()
		{
			// Reads the script from the project on every call rather than caching it, so the
			// editor always shows the project's current value.
			return ( ( WsdlProjectPro )getModelItem() ).getOnReportScript();
		}

		@Override
		public void setScript( String text )
		{
			( ( WsdlProjectPro )getModelItem() ).setOnReportScript( text );
		}

		@Override
		public Action getRunAction()
		{
			// No run action is supplied, so the report script is only edited here and not run from
			// the editor.
			return null;
		}
	}
}
