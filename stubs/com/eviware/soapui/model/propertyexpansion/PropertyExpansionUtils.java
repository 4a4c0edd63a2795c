// Stand-in for the platform's expansion helpers: finds the ${...} expansions in a bean property or a text.
package com.eviware.soapui.model.propertyexpansion;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.PropertiesTypeConfig;
import com.eviware.soapui.impl.wsdl.support.XmlBeansPropertiesTestPropertyHolder;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.ModelItem;

import com.eviware.soapui.support.xml.XmlUtils;

import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class PropertyExpansionUtils {
    /**
     * In this stub the global properties begin as an empty in-memory config with no model item,
     * whereas SoapUI loads them from its settings and saves them back there.
     */
    private static final TestPropertyHolder globalProperties = new XmlBeansPropertiesTestPropertyHolder(null, PropertiesTypeConfig.Factory.newInstance());

    public static TestPropertyHolder getGlobalProperties() {
        return globalProperties;
    }

    public static List<PropertyExpansion> extractPropertyExpansions(ModelItem modelItem, Object target, String propertyName) {
        try {
            String getter = "get" + Character.toUpperCase(propertyName.charAt(0)) + propertyName.substring(1);
            Object value = target.getClass().getMethod(getter).invoke(target);
            return extractPropertyExpansions(modelItem, value == null ? null : value.toString());
        } catch (Exception e) {
            SoapUI.logError(e, "Failed to read [" + propertyName + "] of " + target);
            return new ArrayList<PropertyExpansion>();
        }
    }

    public static String shortenXPathForPropertyExpansion(String xpath, String content) {
        try {
            String path = XmlUtils.removeXPathNamespaceDeclarations(xpath);
            String declarations = xpath.substring(0, xpath.lastIndexOf(path));
            String shortPath = declarations + "//" + path.substring(path.lastIndexOf('/') + 1);
            Document document = XmlUtils.parse(content);
            NodeList full = (NodeList) XmlUtils.evaluate(document, xpath, XPathConstants.NODESET);
            NodeList shortened = (NodeList) XmlUtils.evaluate(document, shortPath, XPathConstants.NODESET);
            boolean same = full.getLength() == 1 && shortened.getLength() == 1 && full.item(0) == shortened.item(0);
            return same ? shortPath : xpath;
        } catch (Exception e) {
            return xpath;
        }
    }

    public static List<PropertyExpansion> extractPropertyExpansions(final ModelItem modelItem, String content) {
        List<PropertyExpansion> result = new ArrayList<PropertyExpansion>();
        int start = content == null ? -1 : content.indexOf("${");
        while (start >= 0) {
            int end = PropertyExpander.findEnd(content, start + 2);
            if (end < 0) {
                break;
            }
            final String expansion = content.substring(start, end + 1);
            result.add(new PropertyExpansion() {
                public ModelItem getModelItem() {
                    return modelItem;
                }

                public String getExpansion() {
                    return expansion;
                }
            });
            start = content.indexOf("${", end);
        }
        return result;
    }
}
