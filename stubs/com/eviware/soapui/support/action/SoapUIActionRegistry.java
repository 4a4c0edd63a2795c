// Stand-in for the platform's action registry: actions and action groups by id, read from actions XML files.
package com.eviware.soapui.support.action;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.support.action.support.DefaultActionMapping;
import com.eviware.soapui.support.action.support.DefaultSoapUIActionGroup;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Starts empty and holds only what addAction, addActionGroup and addConfig put in; the platform's
 * registry is built from its default actions configuration.
 */
public class SoapUIActionRegistry {
    private final Map<String, SoapUIAction<?>> actions = new LinkedHashMap<String, SoapUIAction<?>>();
    private final Map<String, SoapUIActionGroup<?>> groups = new LinkedHashMap<String, SoapUIActionGroup<?>>();

    public void addAction(String id, SoapUIAction<?> action) {
        actions.put(id, action);
    }

    public SoapUIAction<?> getAction(String id) {
        return actions.get(id);
    }

    public void addActionGroup(SoapUIActionGroup<?> group) {
        groups.put(group.getId(), group);
    }

    @SuppressWarnings("rawtypes")
    public SoapUIActionGroup getActionGroup(String id) {
        return groups.get(id);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void addConfig(InputStream in, ClassLoader classLoader) {
        if (in == null) {
            SoapUI.log.error("No actions configuration to read");
            return;
        }
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            NodeList children = root.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                Node node = children.item(i);
                if (!(node instanceof Element)) {
                    continue;
                }
                Element element = (Element) node;
                String id = element.getAttribute("id");
                String className = element.getAttribute("class");
                try {
                    if (element.getTagName().equals("action")) {
                        addAction(id, (SoapUIAction<?>) classLoader.loadClass(className).getDeclaredConstructor().newInstance());
                    } else if (element.getTagName().equals("actionGroup")) {
                        SoapUIActionGroup group = groups.get(id);
                        if (className.length() > 0 || group == null) {
                            Class<?> groupClass = className.length() > 0 ? classLoader.loadClass(className) : DefaultSoapUIActionGroup.class;
                            group = (SoapUIActionGroup) groupClass.getConstructor(String.class, String.class).newInstance(id, element.getAttribute("name"));
                            addActionGroup(group);
                        }
                        NodeList mappings = element.getElementsByTagName("*");
                        for (int j = 0; j < mappings.getLength(); j++) {
                            Element mapping = (Element) mappings.item(j);
                            // Every descendant element of a group becomes a mapping, and only
                            // name, description and param are read; the platform's mappings also
                            // carry attributes such as a key stroke, which this stub drops.
                            String actionId = mapping.getTagName().equals("separator") ? null : mapping.getAttribute("actionId");
                            group.addMapping(new DefaultActionMapping(this, actionId, attribute(mapping, "name"),
                                    attribute(mapping, "description"), attribute(mapping, "param")));
                        }
                    }
                } catch (Exception e) {
                    SoapUI.logError(e, "Failed to add " + element.getTagName() + " [" + id + "]");
                }
            }
        } catch (Exception e) {
            SoapUI.logError(e, "Failed to read actions configuration");
        }
    }

    private static String attribute(Element element, String name) {
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }
}
