/*
 * Adds a report script, report parameters, debug listeners and breakpoints to a test case, and
 * changes how steps are moved and removed. Construction sets up the report-parameter holder and,
 * unless the test case is built for a load test, a BreakPoints object. Load tests and security
 * tests built from it are WsdlLoadTestPro and ProSecurityTest. The report script engine is created
 * lazily by runReportScript and reused, and setOnReportScript pushes script changes into it.
 * moveTestStep and removeTestStep first strip assertion entries whose source would end up after
 * the asserting step or disappear, and they keep breakpoints tied to step ids.
 */
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.LoadTestConfig;
import com.eviware.soapui.config.PropertiesTypeConfig;
import com.eviware.soapui.config.SecurityTestConfig;
import com.eviware.soapui.config.TestCaseConfig;
import com.eviware.soapui.debug.BreakPoint;
import com.eviware.soapui.debug.BreakPoints;
import com.eviware.soapui.impl.wsdl.loadtest.WsdlLoadTest;
import com.eviware.soapui.impl.wsdl.support.XmlBeansPropertiesTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.testsuite.TestRunListener;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.reporting.reports.testcase.WsdlTestCaseReport;
import com.eviware.soapui.security.ProSecurityTest;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.scripting.SoapUIScriptEngine;
import com.eviware.soapui.support.scripting.SoapUIScriptEngineRegistry;
import com.eviware.soapui.support.types.StringToObjectMap;

import java.awt.Dimension;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.CheckForNull;

public class WsdlTestCasePro extends WsdlTestCase
{
    /**
     * Null until the first runReportScript call that has a non-empty script; setOnReportScript and
     * release use it only once it exists.
     */
    private SoapUIScriptEngine reportScriptEngine;
    private XmlBeansPropertiesTestPropertyHolder reportParameters;
    /**
     * Kept in a HashSet, so a listener added twice is held once and getTestDebugListeners returns
     * listeners in no fixed order.
     */
    private Set<TestRunListener> testDebugListeners = new HashSet<TestRunListener>();
    /**
     * Null for test cases built for a load test, because initReportParameters creates breakpoints
     * only otherwise; setBreakPoints can also replace it with any value.
     */
    @CheckForNull
    private BreakPoints breakPoints;

    public WsdlTestCasePro(WsdlTestSuite testSuite, TestCaseConfig config, boolean forLoadTest)
    {
        super( testSuite, config, forLoadTest );
        initReportParameters();
    }

    private void initReportParameters()
    {
        if( !getConfig().isSetReportParameters() )
        {
            getConfig().addNewReportParameters();
        }
        updateReportParameters( getConfig().getReportParameters() );

        // Load-test copies of a test case get no breakpoints, which leaves the field null.
        if( !isForLoadTest() )
        {
            breakPoints = new BreakPoints( this );
        }
    }

    /**
     * The first call creates the holder over the config node. Later calls re-point that same
     * holder, so getReportParameters keeps returning one instance.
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

    /**
     * Load tests of this test case are WsdlLoadTestPro, so each one carries its own report script
     * and parameters.
     */
    @Override
    public WsdlLoadTest buildLoadTest( LoadTestConfig config )
    {
        return new WsdlLoadTestPro( this, config );
    }

    @Override
    protected SecurityTest buildSecurityTest( SecurityTestConfig config )
    {
        return new ProSecurityTest( this, config );
    }

    public void setOnReportScript( String script )
    {
        // Captured before the write so the property-change event reports the prior script, which
        // is null if none was set.
        String oldScript = getOnReportScript();

        if( !getConfig().isSetReportScript() )
            getConfig().addNewReportScript();

        getConfig().getReportScript().setStringValue( script );

        // After creation the engine gets new script text only here, so skipping this would keep
        // running the old script.
        if( reportScriptEngine != null )
            reportScriptEngine.setScript( script );

        notifyPropertyChanged( "onReportScript", oldScript, script );
    }

    public String getOnReportScript()
    {
        return getConfig().isSetReportScript() ? getConfig().getReportScript().getStringValue() : null;
    }

    public Object runReportScript( WsdlTestCaseReport report, StringToObjectMap variables ) throws Exception
    {
        String script = getOnReportScript();
        // A null or empty script returns null and creates no engine.
        if( StringUtils.isNullOrEmpty( script ) )
            return null;

        // The engine is built on the first run and then reused. report, params, testCase and log
        // are rebound on every run so each run sees its own report and variables.
        if( reportScriptEngine == null )
        {
            reportScriptEngine = SoapUIScriptEngineRegistry.create( this );
            reportScriptEngine.setScript( script );
        }

        reportScriptEngine.setVariable( "report", report );
        reportScriptEngine.setVariable( "params", variables );
        reportScriptEngine.setVariable( "testCase", this );
        reportScriptEngine.setVariable( "log", SoapUI.ensureGroovyLog() );

        return reportScriptEngine.run();
    }

    public TestPropertyHolder getReportParameters()
    {
        return reportParameters;
    }

    public void addTestDebugListener( TestRunListener listener )
    {
        // A null listener is rejected with a RuntimeException instead of being stored.
        if( listener == null )
            throw new RuntimeException( "listener must not be null" );

        testDebugListeners.add( listener );
    }

    public void removeTestDebugListener( TestRunListener listener )
    {
        testDebugListeners.remove( listener );
    }

    /**
     * Returns a fresh array sized to the current set, so the caller holds a snapshot separate from
     * later add and remove calls.
     */
    public TestRunListener[] getTestDebugListeners()
    {
        return testDebugListeners.toArray( new TestRunListener[testDebugListeners.size()] );
    }

    public com.eviware.soapui.debug.BreakPoints getBreakPoints()
    {
        return breakPoints;
    }

    public void setBreakPoints( com.eviware.soapui.debug.BreakPoints breakPoints )
    {
        this.breakPoints = breakPoints;
    }


    /**
     * Finds the breakpoint by the id of the step at the given position, using this test case's
     * BreakPoints object.
     */
    public BreakPoint getTestStepBreakPointAt( int index )
    {
        return getBreakPoints().getBreakPoint( getTestStepAt( index ).getId() );
    }

    @Override
    public void moveTestStep( int index, int offset )
    {
        // A zero offset does nothing. A downward move past the end is clamped: with 5 steps, index
        // 3 and offset 4, the offset becomes 5 - 3 - 1 = 1, which puts the step last.
        if( offset == 0 )
        {
            return;
        }
        else if( index + offset >= getTestSteps().size() )
        {
            // if it has to move down
            // take the last position possible

            offset = getTestSteps().size() - index - 1;
        }

        // This first pass only decides whether to warn; entries are removed in the second pass
        // after the user agrees. An assertion step moved up checks positions index+offset through
        // index. For example, with steps [A, B, S] and S at 2 moved by -2, positions 0..2 are
        // checked and the user is warned if S asserts on A or B, since both would end up after it.
        boolean showWarning = false;
        TestStep testStepAt = getTestStepAt( index );
        if( ( testStepAt instanceof AssertionTestStep ) )
        {
            for( int x = 0; x < getTestSteps().size(); x++ )
            {
                if( offset < 0 )
                {
                    if( x >= index + offset && x <= index )
                    {
                        if( ( ( AssertionTestStep )testStepAt ).getAssertionsCountForSource( getTestStepAt( x ) ) > 0 )
                        {
                            showWarning = true;
                            break;
                        }
                    }
                }
            }
        }
        else
        {
            // A non-assertion step moved down is checked against each assertion step at positions
            // index through index+offset, all of which will come before it after the move. The
            // warning fires if any of them uses the moved step as a source.
            for( int x = 0; x < getTestSteps().size(); x++ )
            {
                WsdlTestStep testStepAtX = getTestStepAt( x );
                if( testStepAtX instanceof AssertionTestStep )
                {
                    if( offset > 0 )
                    {
                        if( x >= index && x <= index + offset )
                        {
                            if( ( ( AssertionTestStep )testStepAtX ).getAssertionsCountForSource( testStepAt ) > 0 )
                            {
                                showWarning = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        if( showWarning )
        {
            // If the user declines, the method returns before any assertion entries are removed or
            // the step is moved.
            if( !UISupport.confirmExtendedInfo(
                    "Move Test Step",
                    "",
                    "This action may cause losing assertion entries if they are asserting sources after the AssertionTestStep. Do you want to continue?",
                    new Dimension( 500, 200 ) ) )
            {
                return;
            }
        }

        // Uses the same ranges as the check above, but removes the entries for every matching
        // source instead of stopping at the first match.
        if( testStepAt instanceof AssertionTestStep )
        {
            for( int x = 0; x < getTestSteps().size(); x++ )
            {
                if( offset < 0 )
                {
                    if( x >= index + offset && x <= index )
                    {
                        if( ( ( AssertionTestStep )testStepAt ).getAssertionsCountForSource( getTestStepAt( x ) ) > 0 )
                        {
                            ( ( AssertionTestStep )testStepAt ).removeAssertionEntriesBySourceId( getTestStepAt( x ).getId() );
                        }
                    }
                }
            }
        }
        else
        {
            for( int x = 0; x < getTestSteps().size(); x++ )
            {
                WsdlTestStep testStepAtX = getTestStepAt( x );
                if( testStepAtX instanceof AssertionTestStep )
                {
                    if( offset > 0 )
                    {
                        if( x >= index && x <= index + offset )
                        {
                            if( ( ( AssertionTestStep )testStepAtX ).getAssertionsCountForSource( testStepAt ) > 0 )
                            {
                                ( ( AssertionTestStep )testStepAtX ).removeAssertionEntriesBySourceId( testStepAt.getId() );
                            }
                        }
                    }
                }
            }
        }

        // The breakpoint is looked up by the step's id before the move. Afterwards it is re-linked
        // to the id of the step found at index+offset.
        BreakPoint testStepBreakPoint = getBreakPoints().getBreakPoint( testStepAt.getId() );
        super.moveTestStep( index, offset );
        TestStep movedStep = getTestStepAt( index + offset );
        getBreakPoints().updateBreakPointTestStepIdConfig( testStepBreakPoint, movedStep.getId() );
    }

    @Override
    public void removeTestStep( WsdlTestStep testStep )
    {
        // Entries that use the removed step as a source are dropped from every assertion step. Its
        // breakpoint, if this test case has breakpoints, is also dropped, all before the step
        // itself is removed.
        for( AssertionTestStep assertionTestStep : getTestStepsOfType( com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep.class ) )
        {
            assertionTestStep.removeAssertionEntriesBySourceId( testStep.getId() );
        }
        if( breakPoints != null )
            breakPoints.removeBreakPoint( testStep.getId() );
        super.removeTestStep( testStep );
    }

    @Override
    public void release()
    {
        super.release();

        if( reportScriptEngine != null )
            reportScriptEngine.release();
    }
}
