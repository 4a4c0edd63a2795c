/*
 * Resolves an expansion key for a project by first returning the value of the XML template with
 * that name. Failing that, it scans the project's report parameters for a property of the same
 * name. The globalsOnly flag is not consulted.
 */
package com.eviware.soapui.model.propertyexpansion.resolvers;

import com.eviware.soapui.config.PropertyConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.reporting.engine.jasper.XmlTemplate;
import com.eviware.soapui.reporting.support.ReportParameters;

import java.util.Iterator;

/**
 * Resolves reportName and report properties.
 *
 */

public class ReportTemplateAndPropertiesResolver implements PropertyResolver {

    public ReportTemplateAndPropertiesResolver() {
    }

    public String resolveProperty(PropertyExpansionContext context, String key, boolean globalsOnly) {

        // The context's model item must belong to a WsdlProjectPro, since this project supplies
        // both the templates and the report parameters.
        WsdlProjectPro project = (WsdlProjectPro) ModelSupport.getModelItemProject(context.getModelItem());
        XmlTemplate xmlTemplate = null;
        if (xmlTemplate == null) {
            xmlTemplate = project.getXmlTemplates().get(key);
        }

        if (xmlTemplate != null)
            return xmlTemplate.getValue();
        else {
            ReportParameters reportParams = project.getReportParameters();
            if (reportParams != null) {
                // A linear search in list order, so if two parameters share a name the first one's
                // value wins. Null is returned when neither a template nor a parameter matches.
                Iterator iterator = reportParams.getPropertyList().iterator();
                while (iterator.hasNext()) {
                    PropertyConfig propConf = (PropertyConfig) iterator.next();
                    if (propConf.getName().equals(key))
                        return propConf.getValue();
                }
            }
            return null;
        }
    }
}
