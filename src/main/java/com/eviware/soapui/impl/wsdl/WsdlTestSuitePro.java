/*
 * Adds a report script and report parameters to a test suite, both kept in its config, and makes
 * the suite create WsdlTestCasePro test cases. Construction makes sure the report-parameters
 * element exists and wraps it in a property holder. setOnReportScript stores the script and
 * updates an engine that already exists. runReportScript creates the engine on first use, binds
 * report, params, testSuite and log, and returns the script's result. release frees the engine
 * after the suite itself.
 */
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.PropertiesTypeConfig;
import com.eviware.soapui.config.TestCaseConfig;
import com.eviware.soapui.config.TestSuiteConfig;
import com.eviware.soapui.impl.wsdl.support.XmlBeansPropertiesTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.reporting.reports.testsuite.WsdlTestSuiteReport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.scripting.SoapUIScriptEngine;
import com.eviware.soapui.support.scripting.SoapUIScriptEngineRegistry;
import com.eviware.soapui.support.types.StringToObjectMap;

public class WsdlTestSuitePro extends WsdlTestSuite
{
    /**
     * Null until the first runReportScript call that has a non-empty script, which is why
     * setOnReportScript and release check it.
     */
    private SoapUIScriptEngine reportScriptEngine;
    private XmlBeansPropertiesTestPropertyHolder reportParameters;

    public WsdlTestSuitePro( WsdlProject project, TestSuiteConfig testSuiteConfig )
    {
        super( project, testSuiteConfig );

        initReportParameters();
    }

    private void initReportParameters()
    {
        // Adding the element when it is absent means the holder always has a config node to wrap,
        // so getReportParameters is non-null once construction finishes.
        if( !getConfig().isSetReportParameters() )
        {
            getConfig().addNewReportParameters();
        }
        updateReportParameters( getConfig().getReportParameters() );
    }

    /**
     * The first call creates the holder owned by this suite. Later calls re-point the existing
     * holder at the new node instead of replacing it.
     */
    private void updateReportParameters( PropertiesTypeConfig property )
    {
        if( reportParameters == null )
        {
            reportParameters = new XmlBeansPropertiesTestPropertyHolder( this, property );
        }
        else
        {
            reportParameters.resetPropertiesConfig( property );
        }
    }

    public void setOnReportScript( String script )
    {
        // Read before the write so the change event reports the previous script, or null when none
        // was set.
        String oldScript = getOnReportScript();

        if( !getConfig().isSetReportScript() )
            getConfig().addNewReportScript();

        getConfig().getReportScript().setStringValue( script );

        if( reportScriptEngine != null )
            reportScriptEngine.setScript( script );

        notifyPropertyChanged( "onReportScript", oldScript, script );
    }

    /**
     * Every test case built through this method is a WsdlTestCasePro. forLoadTest is passed on, so
     * load-test copies get no breakpoints.
     */
    @Override
    public WsdlTestCase buildTestCase( TestCaseConfig data, boolean forLoadTest )
    {
        return new WsdlTestCasePro( this, data, forLoadTest );
    }

    public String getOnReportScript()
    {
        return getConfig().isSetReportScript() ? getConfig().getReportScript().getStringValue() : null;
    }

    public Object runReportScript( WsdlTestSuiteReport report, StringToObjectMap variables ) throws Exception
    {
        String script = getOnReportScript();
        // Returns null without creating an engine when no script is set or the script is empty.
        if( StringUtils.isNullOrEmpty( script ) )
            return null;

        // The engine is created once and kept. Later runs reuse it with rebound variables, and
        // setOnReportScript keeps its script current.
        if( reportScriptEngine == null )
        {
            reportScriptEngine = SoapUIScriptEngineRegistry.create( this );
            reportScriptEngine.setScript( script );
        }

        reportScriptEngine.setVariable( "report", report );
        reportScriptEngine.setVariable( "params", variables );
        reportScriptEngine.setVariable( "testSuite", this );
        reportScriptEngine.setVariable( "log", SoapUI.ensureGroovyLog() );

        return reportScriptEngine.run();
    }

    public TestPropertyHolder getReportParameters()
    {
        return reportParameters;
    }

    @Override
    public void release()
    {
        super.release();

        if( reportScriptEngine != null )
            reportScriptEngine.release();
    }
}
