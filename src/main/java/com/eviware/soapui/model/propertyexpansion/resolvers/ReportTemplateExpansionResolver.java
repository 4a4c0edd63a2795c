/*
 * Resolves an expansion key to the value of the project's XML template with that name. Unlike
 * ReportTemplateAndPropertiesResolver, it does not fall back to report parameters.
 */
package com.eviware.soapui.model.propertyexpansion.resolvers;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.reporting.engine.jasper.SoapUIJasperReportManager;
import com.eviware.soapui.reporting.engine.jasper.XmlTemplate;

public class ReportTemplateExpansionResolver implements PropertyResolver {

    SoapUIJasperReportManager reportManager = SoapUIJasperReportManager.getInstance();

    public ReportTemplateExpansionResolver() {
    }

    public String resolveProperty(PropertyExpansionContext context, String key, boolean globalsOnly) {
        WsdlProjectPro project = (WsdlProjectPro) ModelSupport.getModelItemProject(context.getModelItem());
        // A model item with no owning project skips the lookup, as does a key with no template.
        // Either way the method returns null.
        if (project != null) {
            XmlTemplate xmlTemplate = project.getXmlTemplates().get(key);
            if (xmlTemplate != null) {
                return xmlTemplate.getValue();
            }
        }

        return null;
    }

}
