/*
 * Extends the project's test suites tab with a license-gated Project Coverage tab and a report
 * toolbar button, and gathers coverage while a run is in progress. beforeRun disables the button,
 * clears the collected coverage and registers a suite listener on each test suite. That listener
 * attaches a step listener to each test case as it starts and removes it when the case ends, and
 * the step listener adds every step result to the project coverage. afterRun refreshes the
 * coverage panel, removes the suite listeners and re-enables the button, so the two calls must
 * come as a pair.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.SoapUIPro;
import com.eviware.soapui.impl.coverage.CoverageConfig;
import com.eviware.soapui.impl.coverage.ProjectCoverage;
import com.eviware.soapui.impl.coverage.panels.CoveragePanel;
import com.eviware.soapui.impl.coverage.panels.EnableableCoveragePanel;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.actions.testcase.CreateDisabledReportAction;
import com.eviware.soapui.impl.wsdl.actions.testcase.CreateReportAction;
import com.eviware.soapui.model.support.TestRunListenerAdapter;
import com.eviware.soapui.model.support.TestSuiteRunListenerAdapter;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.testsuite.TestSuiteRunContext;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.eviware.soapui.reporting.reports.project.WsdlProjectReport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.components.JXToolBar;
import com.welvitro.ready.license.action.EnterMissingLicenseAction;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

public class ProWsdlProjectTestSuitesTabPanel extends WsdlProjectTestSuitesTabPanel
{
	private WsdlProjectReport projectReport;
	private JButton reportButton;
	private CoverageConfig coverageConfig;
	private ProjectCoverage projectCoverage;
	/**
	 * One shared instance serves every test case, so afterTestCase removes the very object that
	 * beforeTestCase added.
	 */
	private CoverageTestRunListener coverageTestRunListener = new CoverageTestRunListener();
	private CoveragePanel coveragePanel;
	private InternalTestSuiteRunListener internalTestSuiteRunListener = new InternalTestSuiteRunListener();

	public ProWsdlProjectTestSuitesTabPanel( WsdlProject project )
	{
		super( project );
	}

	@Override
	protected void addTabs( JTabbedPane tabs, JInspectorPanel inspectorPanel )
	{
		super.addTabs( tabs, inspectorPanel );
		addCoverageTab( tabs );
	}

	private void addCoverageTab( JTabbedPane testSuitesPanelTabs )
	{
		Component component = createCoverageComponent();
		testSuitesPanelTabs.addTab( "Project Coverage", component );
	}

	private Component createCoverageComponent()
	{
		if( SoapUIPro.isValidLicensePresent() )
		{
			try
			{
				// coveragePanel is set only if all three constructions succeed, and beforeRun and
				// afterRun test coveragePanel alone to decide whether to track coverage.
				coverageConfig = new CoverageConfig( getProject() );
				projectCoverage = new ProjectCoverage( getProject(), coverageConfig, true );
				coveragePanel = new EnableableCoveragePanel( projectCoverage,
						true, "http://help.example/projects/coverage/types/project" );
				return coveragePanel;
			}
			catch( Exception e )
			{
				// On failure the tab shows an error label and coveragePanel stays null, which
				// turns off coverage tracking for later runs.
				e.printStackTrace();
				return new JLabel( "Error: Could not build coverage panel" );
			}
		}
		else
		{
			return new JButton( EnterMissingLicenseAction.getInstance() );
		}
	}

	@Override
	protected void addToolbarActions( JXToolBar toolbar )
	{
		super.addToolbarActions( toolbar );

		// The setting is read once, when the toolbar is built, so changing it later does not swap
		// the button.
		if( SoapUI.getSettings().getBoolean( "Disable Reporting" ) )
		{
			reportButton = UISupport.createToolbarButton( new CreateDisabledReportAction() );
			toolbar.add( reportButton );
		}
		else
		{
			// This report belongs to the panel and is released in release().
			projectReport = new WsdlProjectReport( ( WsdlProjectPro )getProject() );
			reportButton = UISupport.createToolbarButton( new CreateReportAction( projectReport ) );
			toolbar.add( reportButton );
		}
	}

	@Override
	protected void beforeRun()
	{
		super.beforeRun();

		// The button stays disabled until afterRun enables it again.
		if( reportButton != null )
			reportButton.setEnabled( false );

		if( coveragePanel != null )
		{
			// Clearing first makes each run's coverage start empty instead of adding to the
			// previous run.
			projectCoverage.clear();
			for( TestSuite testSuite : getProject().getTestSuiteList() )
			{
				// Only suites present when the run starts get the listener; afterRun removes it
				// from whatever suites exist when the run ends.
				testSuite.addTestSuiteRunListener( internalTestSuiteRunListener );
			}
		}

	}

	@Override
	protected void afterRun()
	{
		if( coveragePanel != null )
		{
			// The panel is refreshed before the listeners are removed, with everything collected
			// during the run.
			coveragePanel.update();
			for( TestSuite testSuite : getProject().getTestSuiteList() )
			{
				testSuite.removeTestSuiteRunListener( internalTestSuiteRunListener );
			}
		}

		super.afterRun();

		if( reportButton != null )
			reportButton.setEnabled( true );
	}

	@Override
	public void release()
	{
		super.release();
		if( projectReport != null )
			projectReport.release();
		if( projectCoverage != null )
			projectCoverage.release();
		if( coveragePanel != null )
			coveragePanel.release();
	}

	private final class CoverageTestRunListener extends TestRunListenerAdapter
	{
		@Override
		public void afterStep( TestCaseRunner testRunner, TestCaseRunContext runContext, TestStepResult result )
		{
			try
			{
				boolean useCoverage = true;
				// An enableable panel's toggle decides, so with its toggle off the method returns
				// before accumulateTestStep; any other panel type always accumulates.
				if( coveragePanel instanceof EnableableCoveragePanel )
				{
					useCoverage = ( ( EnableableCoveragePanel )coveragePanel ).isCoverageEnabled();
				}
				if( !useCoverage )
					return;
				projectCoverage.accumulateTestStep( result );
			}
			catch( Exception e )
			{
				// Errors are logged here so a coverage failure does not escape afterStep into the
				// test runner.
				SoapUI.logError( e );
			}
		}
	}

	/**
	 * Manages TestCase listeners.
	 */
	private class InternalTestSuiteRunListener extends TestSuiteRunListenerAdapter
	{
		@Override
		public void beforeTestCase( TestSuiteRunner testSuiteRunner, TestSuiteRunContext runContext,
										TestCase testCase )
		{
			// Attached per test case as it starts, so steps from cases outside a tracked suite run
			// are never counted.
			testCase.addTestRunListener( coverageTestRunListener );
		}

		@Override
		public void afterTestCase( TestSuiteRunner testSuiteRunner, TestSuiteRunContext runContext,
											TestCaseRunner testCaseRunner )
		{
			testCaseRunner.getTestCase().removeTestRunListener( coverageTestRunListener );
		}

	}

}
