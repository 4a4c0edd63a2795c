/*
 * Builds an XML-RPC service by introspecting a server URL, then selects the service and opens its
 * panel. A Loader worker runs inside a progress dialog. It calls system.listMethods, adds an
 * xmlrpc interface named from the URL, and for each method calls system.methodSignature and
 * system.methodHelp before registering it. Exceptions inside the worker are stored, and
 * buildService rethrows them once the dialog has run, so CreateService's caller receives them.
 */
package com.eviware.soapui.impl.rpc;

import com.eviware.soapui.impl.rest.RestURIParser;
import com.eviware.soapui.impl.rest.support.RestURIParserImpl;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;
import com.eviware.x.dialogs.Worker;
import com.eviware.x.dialogs.XProgressDialog;
import com.eviware.x.dialogs.XProgressMonitor;

import org.apache.xmlbeans.XmlObject;

public class XmlRpcServiceBuilder
{
   public static void CreateService( WsdlProject project, String URI ) throws Exception
   {
      ModelItem service = buildService( project, URI );
      UISupport.select( service );
      UISupport.showDesktopPanel( service );
   }

   private static ModelItem buildService( WsdlProject project, String URI ) throws Exception
   {
      XProgressDialog progressDialog = UISupport.getDialogs().createProgressDialog( "Loading Defintion", 101,
            "Populate list of methods", false );

      Loader loader = new Loader( project, URI );
      // Runs the loader's construct under the dialog; it returns no value, so the results are read
      // from the loader's fields afterwards.
      progressDialog.run( loader );

      // construct catches everything, so this is where a load failure reaches the caller.
      if( loader.exception != null )
         throw loader.exception;

      return loader.service;
   }


   private static class Loader implements Worker
   {
      private WsdlProject project;
      private String URI;
      public XmlRpcService service;

      /**
       * Set by construct on failure and read by buildService after the dialog has run.
       */
      Exception exception = null;

      public Loader( WsdlProject project, String URI )
      {
         this.project = project;
         this.URI = URI;
      }

      public Object construct( XProgressMonitor monitor )
      {
         try
         {
            RestURIParser parser = new RestURIParserImpl( URI );

            // One client is reused for every call, which is why parameters are cleared before each
            // per-method call.
            XmlRpc xmlRpc = new XmlRpc( URI );
            XmlObject[] methods = xmlRpc.Call( "system.listMethods" ).getResult( "/array/data/value" );
            // Checked before the interface is added, so an empty method list adds nothing to the
            // project.
            if( methods.length == 0 )
            {
               throw new Exception( "Empty method list!" );
            }

            service = ( XmlRpcService )project.addNewInterface( parser.getEndpoint(), "xmlrpc" );
            service.setName( parser.getResourceName() );
            service.getConfig().setDefinitionUrl( URI );

            for( int i = 0; i < methods.length; i++ )
            {
               String name = methods[ i ].newCursor().getTextValue();

               // Progress is i*100/n with integer division; for 4 methods it reports 0, 25, 50 and
               // 75, so it stays below 100.
               monitor.setProgress( i * 100 / methods.length, name );

               // Without clearing, each method's name would be added on top of the previous
               // method's parameters.
               xmlRpc.ClearParams();
               xmlRpc.AddParam( "string", name );
               XmlObject[] params = xmlRpc.Call( "system.methodSignature" ).getResult(
                     "/array/data/value/array/data/value" );
               XmlObject[] help = xmlRpc.Call( "system.methodHelp" ).getResult( "/" );

               // A null or empty help result leaves the help text empty.
               String helpStr = "";
               if( help != null )
               {
                  if( help.length > 0 )
                  {
                     helpStr = help[ 0 ].newCursor().getTextValue();
                  }
               }

               // A null signature result leaves this empty, so AddMethod sets no result or
               // parameter types; otherwise the first value becomes the result type.
               String[] paramsStr = new String[ 0 ];
               if( params != null )
               {
                  paramsStr = new String[ params.length ];
                  for( int p = 0; p < params.length; p++ )
                  {
                     paramsStr[ p ] = params[ p ].newCursor().getTextValue().trim();
                  }
               }

               service.AddMethod( name, helpStr, paramsStr );
            }

         }
         catch( Exception e )
         {
            // An exception raised after addNewInterface leaves that interface in the project with
            // the methods added so far.
            exception = e;
         }

         return null;
      }

      public boolean onCancel()
      {
         return false;
      }

      public void finished()
      {
      }
   }
}
