/*
 * Models an XML-RPC service as a project interface whose operations are XmlRpcMethod objects built
 * from the stored method configs. The constructor rebuilds the in-memory method list from the
 * config. AddMethod appends to both the config and the list, then notifies listeners, so both keep
 * the same order. Operation lookups read the list, and the definition URL is read through a
 * bean-path property. The definition context is built lazily, the first time getXmlRpcContext is
 * called.
 */
package com.eviware.soapui.impl.rpc;

import com.eviware.soapui.config.XmlRpcMethodConfig;
import com.eviware.soapui.config.XmlRpcServiceConfig;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.support.definition.support.AbstractDefinitionContext;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.teststeps.BeanPathPropertySupport;
import com.eviware.soapui.model.iface.Operation;

import java.util.ArrayList;
import java.util.List;

public class XmlRpcService extends AbstractInterface<XmlRpcServiceConfig>
{
   /**
    * Holds one XmlRpcMethod per method config, in config order, so index-based lookups match the
    * stored order.
    */
   private List<XmlRpcMethod> methods = new ArrayList<XmlRpcMethod>();
   private BeanPathPropertySupport definitionProperty;
   /**
    * Stays null until getXmlRpcContext first runs; getDefinitionContext returns it as is, so it
    * can return null before then.
    */
   private XmlRpcDefinitionContext m_xmlRpcContext;

   public XmlRpcService( WsdlProject project, XmlRpcServiceConfig frameworkConfig )
   {
      super( frameworkConfig, project, "/XmlRpcService.png" );

      definitionProperty = new BeanPathPropertySupport( this, "definitionUrl" );

      List<XmlRpcMethodConfig> methodConfigs = frameworkConfig.getMethodList();
      for( XmlRpcMethodConfig methodConfig : methodConfigs )
      {
         methods.add( new XmlRpcMethod( this, methodConfig ) );
      }
   }

   /**
    * For example, paramsStr {"int", "string", "double"} sets result "int" and parameters string,
    * double; a null or empty array sets neither.
    */
   public void AddMethod( String name, String help, String[] paramsStr )
   {
      XmlRpcMethodConfig methodConfig = getConfig().addNewMethod();
      methodConfig.setName( name );
      methodConfig.setHelp( help );

      // the first entry is the result type, the rest are the parameter types
      if( paramsStr != null && paramsStr.length > 0 )
      {
         methodConfig.setResultParameter( paramsStr[ 0 ] );
         for( int i = 1; i < paramsStr.length; i++ )
         {
            methodConfig.getParameterList().add( paramsStr[ i ] );
         }
      }

      XmlRpcMethod method = new XmlRpcMethod( this, methodConfig );
      methods.add( method );

      // Fired after the method is in the list, so listeners that query the operations already see
      // it.
      fireOperationAdded( method );
   }



   @Override
   public Operation getOperationAt( int index )
   {
      return methods.get( index );
   }

   @Override
   public int getOperationCount()
   {
      return methods.size();
   }

   @Override
   public Operation getOperationByName( String name )
   {
      return getWsdlModelItemByName( methods, name );
   }

   @Override
   public String getTechnicalId()
   {
      return null;
   }

   @Override
   public List<Operation> getOperationList()
   {
      // A new list is returned, so callers changing it do not alter the service's own method list.
      return new ArrayList<Operation>( methods );
   }

   @Override
   public String getInterfaceType()
   {
      return "xmlrpc";
   }

   @Override
   public AbstractDefinitionContext getDefinitionContext()
   {
      return m_xmlRpcContext;
   }

   @Override
   public String getDefinition()
   {
      return definitionProperty.get();
   }

   @Override
   public String getType()
   {
      return "xmlrpc";
   }

   @Override
   public boolean isDefinitionShareble()
   {
      return false;
   }
   
   public XmlRpcDefinitionContext getXmlRpcContext()
   {
      // Built once from the definition URL current at that moment; later calls reuse it.
      if (m_xmlRpcContext == null)
      {
    	  m_xmlRpcContext = new XmlRpcDefinitionContext(this.getDefinition(), this);
      }
      return m_xmlRpcContext;
   }
}
