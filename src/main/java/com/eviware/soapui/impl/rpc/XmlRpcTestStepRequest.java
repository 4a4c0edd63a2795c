/*
 * A test step that sends an XML-RPC request and grades the outcome. The constructor reads the
 * step's XmlRpcStepConfig and finds the named method by service and operation name in the project,
 * disabling the step if none matches. It then builds an XmlRpcTestRequest that holds the request
 * content, the response and the assertions. run submits that request and turns a cancel, an error,
 * a missing response, an XML-RPC fault or the assertion status into a step status. Request edits
 * flow back into the config through propertyChange, and the Assertable methods delegate to the
 * test request.
 */
package com.eviware.soapui.impl.rpc;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.config.XmlRpcStepConfig;
import com.eviware.soapui.impl.wsdl.WsdlSubmit;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepResult;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepWithProperties;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.support.TestStepBeanProperty;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionsListener;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.testsuite.TestStepResult.TestStepStatus;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.xml.XmlUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlObject;

public class XmlRpcTestStepRequest extends WsdlTestStepWithProperties implements TestStep, PropertyChangeListener,
      Assertable
{
   private static final Logger m_log = Logger.getLogger( XmlRpcTestStepRequest.class );
   /**
    * Created only when the step already has a stored config; for a new step it stays null and no
    * request properties are added.
    */
   private XmlRpcTestRequest m_testRequest;
   private XmlRpcMethod m_method;
   private XmlRpcStepConfig m_methodConfig;

   public XmlRpcTestStepRequest( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
   {
      super( testCase, config, true, forLoadTest );

      if( !forLoadTest )
      {
         setIcon( UISupport.createImageIcon( "/xml_rpc_step.png" ) );
      }

      if( getConfig().getConfig() != null )
      {
         // Reinterprets the generic stored step config as an XmlRpcStepConfig so its service,
         // operation and request fields can be read.
         m_methodConfig = ( XmlRpcStepConfig )getConfig().getConfig().changeType( XmlRpcStepConfig.type );
         m_method = findXmlRpcOperation();

         if( m_method == null )
         {
            m_log.error( "Could not find operation [" + m_methodConfig.getOperation() + "] in interface ["
                  + m_methodConfig.getService() + "] for test request [" + getName() + "] in TestCase ["
                  + getTestCase().getTestSuite().getName() + "/" + getTestCase().getName() + "]" );
            // The test request is still built below with a null method, so its content can come
            // only from the stored request content.
            setDisabled( true );
         }

         initTestRequest( config, forLoadTest );
      }
      else
      {
         // A fresh step gets an empty config and no test request at this point.
         m_methodConfig = ( XmlRpcStepConfig )getConfig().addNewConfig().changeType( XmlRpcStepConfig.type );
      }

      if( m_testRequest != null )
         initRequestProperties();
   }

   private void initRequestProperties()
   {
      // Exposes the test request's endpoint, request and response content as step properties,
      // bound by bean property name.
      addProperty( new TestStepBeanProperty( "Endpoint", false, m_testRequest, "endpoint", this, false ) );
      addProperty( new TestStepBeanProperty( "Request", false, m_testRequest, "requestContent", this, false ) );
      addProperty( new TestStepBeanProperty( "Response", true, m_testRequest, "responseContent", this ) );
   }

   public TestStepResult run( TestCaseRunner testRunner, TestCaseRunContext testRunContext )
   {
      WsdlTestStepResult result = new WsdlTestStepResult( this );

      result.startTimer();

      try
      {
         WsdlSubmit<XmlRpcRequest> submit = m_testRequest.submit( testRunContext, false );
         HttpResponse response = ( HttpResponse )submit.getResponse();

         // Checked in order: cancel, then error or missing response, then an XML-RPC fault, and
         // only then the assertion status.
         if( submit.getStatus() == Submit.Status.CANCELED )
         {
            result.setStatus( TestStepStatus.CANCELED );
            result.addMessage( "Request was canceled" );
         }
         else if( submit.getStatus() == Submit.Status.ERROR || response == null )
         {
            result.setStatus( TestStepStatus.FAILED );
            result.addMessage( submit.getStatus() == Submit.Status.ERROR ? submit.getError().toString()
                  : "Request is missing response" );

            // Clears any earlier response so it is not kept after a failed submit.
            m_testRequest.setResponse( null, testRunContext );
         }
         else
         {
            m_testRequest.setResponse( response, testRunContext );
            result.setTimeTaken( response.getTimeTaken() );
            result.setSize( response.getContentLength() );

            // A response that cannot be parsed as XML throws, and the catch below marks the step
            // failed.
            XmlObject resXml = XmlUtils.createXmlObject( response.getContentAsXml() );

            // an XML-RPC fault struct in the response marks the step as failed
            if( XmlUtils.findFirstNodeByPath( resXml, "methodResponse/fault/value/struct/member" ) != null )
            {
               result.setStatus( TestStepStatus.FAILED );
               result.addMessage( "Response contains errors" );
            }
            else
            {
               // Only these three assertion states set a status here; any other value leaves the
               // result's status as it was.
               switch( m_testRequest.getAssertionStatus() )
               {
                  case FAILED :
                     result.setStatus( TestStepStatus.FAILED );
                     break;
                  case UNKNOWN :
                     result.setStatus( TestStepStatus.UNKNOWN );
                     break;
                  case VALID :
                     result.setStatus( TestStepStatus.OK );
                     break;
               }
            }
         }
      }
      catch( Exception e )
      {
         // Catches submit failures as well as XML parse errors, reporting either as a failed step.
         result.setStatus( TestStepStatus.FAILED );
         result.addMessage( "SubmitException: " + e );
      }

      result.stopTimer();
      return result;
   }

   public String getOperation()
   {
      return m_methodConfig.getOperation();
   }

   public void setOperation( String operation )
   {
      m_methodConfig.setOperation( operation );
   }

   public String getService()
   {
      return m_methodConfig.getService();
   }

   public void setService( String service )
   {
      m_methodConfig.setService( service );
   }

   /**
    * Each parameter is followed by "; ", so {"a", "b"} gives "a; b; " and an empty list gives "".
    */
   public String getParameters()
   {
      String parameters = "";
      for( String parameter : m_methodConfig.getParameterList() )
      {
         parameters += parameter + "; ";
      }
      return parameters;
   }

   public XmlRpcTestRequest getTestRequest()
   {
      return m_testRequest;
   }

   /**
    * Returns the first operation whose name matches the configured operation, in an interface
    * whose name matches the configured service; it returns null when there is no test case or
    * suite, or no match. A matching interface is cast to XmlRpcService.
    */
   private XmlRpcMethod findXmlRpcOperation()
   {
      XmlRpcMethod method = null;

      WsdlTestCase testCase = getTestCase();
      if( testCase != null && testCase.getTestSuite() != null )
      {
         Project project = testCase.getTestSuite().getProject();

         for( int c = 0; c < project.getInterfaceCount(); c++ )
         {
            if( project.getInterfaceAt( c ).getName().equals( m_methodConfig.getService() ) )
            {
               XmlRpcService service = ( XmlRpcService )project.getInterfaceAt( c );
               for( int i = 0; i < service.getOperationCount(); i++ )
               {
                  if( service.getOperationAt( i ).getName().equals( m_methodConfig.getOperation() ) )
                  {
                     method = ( XmlRpcMethod )service.getOperationAt( i );
                     break;
                  }
               }
               // Leaves the outer loop only on a hit, so later interfaces with the same name are
               // still searched.
               if( method != null )
               {
                  break;
               }
            }
         }
      }
      return method;
   }

   private void initTestRequest( TestStepConfig config, boolean forLoadTest )
   {
      m_testRequest = new XmlRpcTestRequest( m_method, m_methodConfig.getRequest(), this, forLoadTest );

      // Stored request content wins; if there is none, content is generated from the method, and
      // if the method is null the request keeps its initial content.
      if( m_methodConfig.getRequestContent().length() > 0 )
         m_testRequest.setRequestContent( m_methodConfig.getRequestContent() );
      else if( m_method != null )
         m_testRequest.setRequestContent( m_method.createRequest( false ) );

      // Registered after the initial content is set, so change events from that set reach no
      // listener here.
      m_testRequest.addPropertyChangeListener( this );

      // A name already in the step config is applied to the request; otherwise the request's name
      // is saved into the config.
      if( config.isSetName() )
         m_testRequest.setName( config.getName() );
      else
         config.setName( m_testRequest.getName() );
   }

   public void propertyChange( PropertyChangeEvent event )
   {
      // Copies request content edits into the step config so they are stored with the step.
      if( event.getSource() == m_testRequest && event.getPropertyName() == "request" )
         m_methodConfig.setRequestContent( ( String )event.getNewValue() );

      // Re-runs the assertions when an assertion's configuration changes, but only if a response
      // is there to check.
      if( event.getPropertyName().equals( TestAssertion.CONFIGURATION_PROPERTY )
            && getTestRequest().getResponse() != null )
         getTestRequest().assertResponse( new WsdlTestRunContext( this ) );
   }

   public TestAssertion addAssertion( String selection )
   {
      return m_testRequest.addAssertion( selection );
   }

   public void addAssertionsListener( AssertionsListener listener )
   {
      m_testRequest.addAssertionsListener( listener );
   }

   public int getAssertionCount()
   {
      return m_testRequest.getAssertionCount();
   }

   public TestAssertion getAssertionAt( int c )
   {
      return m_testRequest.getAssertionAt( c );
   }

   public void removeAssertionsListener( AssertionsListener listener )
   {
      m_testRequest.removeAssertionsListener( listener );
   }

   public void removeAssertion( TestAssertion assertion )
   {
      m_testRequest.removeAssertion( assertion );
   }

   public AssertionStatus getAssertionStatus()
   {
      return m_testRequest.getAssertionStatus();
   }

   public String getAssertableContentAsXml()
   {
      return m_testRequest.getAssertableContentAsXml();
   }

   public String getAssertableContent()
   {
      return m_testRequest.getAssertableContent();
   }

   public String getDefaultAssertableContent()
   {
      return m_testRequest.getDefaultAssertableContent();
   }

   public TestAssertionRegistry.AssertableType getAssertableType()
   {
      return m_testRequest.getAssertableType();
   }

   public List<TestAssertion> getAssertionList()
   {
      return m_testRequest.getAssertionList();
   }

   public TestAssertion getAssertionByName( String name )
   {
      return null;
   }

   public TestStep getTestStep()
   {
      return this;
   }

   public Interface getInterface()
   {
      // Null when no matching method was found at construction.
      return m_method == null ? null : m_method.getInterface();
   }

   public TestAssertion cloneAssertion( TestAssertion source, String name )
   {
      return null;
   }

   public Map<String, TestAssertion> getAssertions()
   {
      return null;
   }

   public TestAssertion moveAssertion( int ix, int offset )
   {
      return null;
   }
}
