// Stand-in for the platform's expansion helpers: finds the ${...} expansions in a bean property or a text.
package com.eviware.soapui.model.propertyexpansion;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.model.ModelItem;

import java.util.ArrayList;
import java.util.List;

public class PropertyExpansionUtils {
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
