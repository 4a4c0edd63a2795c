/*
 * Adds a report script and a set of report parameters to a load test, both kept in the load test's
 * config. The constructor makes sure the report-parameters node exists and wraps it in a property
 * holder. setOnReportScript writes the script into config and passes it to the script engine if
 * one already exists. runReportScript creates that engine on first use, binds report, params,
 * loadTest and log, and returns the script's result. release frees the engine after the superclass
 * has released.
 */
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.LoadTestConfig;
import com.eviware.soapui.config.PropertiesTypeConfig;
import com.eviware.soapui.impl.wsdl.loadtest.WsdlLoadTest;
import com.eviware.soapui.impl.wsdl.support.XmlBeansPropertiesTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.reporting.reports.loadtest.WsdlLoadTestReport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.scripting.SoapUIScriptEngine;
import com.eviware.soapui.support.scripting.SoapUIScriptEngineRegistry;
import com.eviware.soapui.support.types.StringToObjectMap;

public class WsdlLoadTestPro extends WsdlLoadTest
{
    /**
     * Null until the first runReportScript call that has a non-empty script, so setOnReportScript
     * and release check it before use.
     */
    private SoapUIScriptEngine reportScriptEngine;
    private XmlBeansPropertiesTestPropertyHolder reportParameters;

    public WsdlLoadTestPro( WsdlTestCase testCase, LoadTestConfig config )
    {
        super( testCase, config );
        initReportParameters();
    }

    private void initReportParameters()
    {
        // The report parameters element is created when missing, so the holder always wraps a
        // config node and getReportParameters is non-null after construction.
        if( !getConfig().isSetReportParameters() )
            getConfig().addNewReportParameters();
        updateReportParameters( getConfig().getReportParameters() );
    }

    /**
     * The first call wraps the given config node in a new holder owned by this load test. Later
     * calls re-point the same holder at the new node, so getReportParameters keeps returning one
     * instance.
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

    public TestPropertyHolder getReportParameters()
    {
        return reportParameters;
    }

    public void setOnReportScript( String script )
    {
        // Read before the config changes so the property-change event carries the previous script,
        // which is null when no script element existed.
        String oldScript = getOnReportScript();

        if( !getConfig().isSetReportScript() )
            getConfig().addNewReportScript();

        getConfig().getReportScript().setStringValue( script );

        // After creation the engine gets new script text only here; without this call it would
        // keep running the old script.
        if( reportScriptEngine != null )
            reportScriptEngine.setScript( script );

        notifyPropertyChanged( "onReportScript", oldScript, script );
    }

    public String getOnReportScript()
    {
        return getConfig().isSetReportScript() ? getConfig().getReportScript().getStringValue() : null;
    }

    public Object runReportScript( WsdlLoadTestReport report, StringToObjectMap variables ) throws Exception
    {
        String script = getOnReportScript();
        // A null or empty script skips the run, returns null and creates no engine.
        if( StringUtils.isNullOrEmpty( script ) )
            return null;

        if( reportScriptEngine == null )
        {
            reportScriptEngine = SoapUIScriptEngineRegistry.create( this );
            reportScriptEngine.setScript( script );
        }

        // The engine is reused across runs, so these variables are rebound each time to give the
        // script the current report and params.
        reportScriptEngine.setVariable( "report", report );
        reportScriptEngine.setVariable( "params", variables );
        reportScriptEngine.setVariable( "loadTest", this );
        reportScriptEngine.setVariable( "log", SoapUI.ensureGroovyLog() );

        return reportScriptEngine.run();
    }

    @Override
    public void release()
    {
        super.release();

        if( reportScriptEngine != null )
            reportScriptEngine.release();
    }
}
