/*
 * Property expansion context whose properties are the XML templates that ReportTemplateGenerator
 * collects for a project at construction. expand hands strings to PropertyExpander with this
 * context, and the get, has, set and remove methods all work on the same template map.
 */
package com.eviware.soapui.model.propertyexpansion;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.reporting.engine.jasper.ReportTemplateGenerator;
import com.eviware.soapui.reporting.engine.jasper.XmlTemplate;
import com.eviware.soapui.support.types.StringToObjectMap;

import java.util.HashMap;

public class ReportPropertyExpansionContext implements PropertyExpansionContext {

    /**
     * Keyed by template name and seeded once in the constructor. Afterwards it changes only
     * through setProperty and removeProperty.
     */
    HashMap<String, XmlTemplate> xmlTemplates = new HashMap<String, XmlTemplate>();

    private ModelItem modelItem;

    public ReportPropertyExpansionContext(WsdlProjectPro project) {
        this.modelItem = project.getModelItem();
        xmlTemplates.putAll(ReportTemplateGenerator.getAllXmlTemplates(project));
    }

    public String expand(String propertyName) {
        return PropertyExpander.expandProperties(this, propertyName);
    }

    public ModelItem getModelItem() {
        return modelItem;
    }

    public StringToObjectMap getProperties() {
        return null;
    }

    public Object getProperty(String name) {
        // Returns the template's value, not the template itself. For an unknown name, get yields
        // null and the getValue call throws NullPointerException, so check hasProperty first.
        return xmlTemplates.get(name).getValue();
    }

    public String[] getPropertyNames() {
        return xmlTemplates.keySet().toArray(new String[xmlTemplates.size()]);
    }

    public boolean hasProperty(String name) {
        return xmlTemplates.containsKey(name);
    }

    public Object removeProperty(String name) {
        return xmlTemplates.remove(name);
    }

    public void setProperty(String name, Object value) {
        // Values must be XmlTemplate instances; anything else fails the cast with
        // ClassCastException.
        xmlTemplates.put(name, (XmlTemplate) value);
    }


}
