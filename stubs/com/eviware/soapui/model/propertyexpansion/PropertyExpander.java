// Stand-in for the platform's property expansion: ${name}, ${#Scope#name}, ${step#name} and ${=groovy}, nested, through the resolvers in order.
package com.eviware.soapui.model.propertyexpansion;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.propertyexpansion.resolvers.PropertyResolver;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.support.scripting.SoapUIScriptEngine;
import com.eviware.soapui.support.scripting.SoapUIScriptEngineRegistry;
import com.eviware.soapui.support.types.StringToStringMap;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PropertyExpander {
    private static final List<PropertyResolver> defaultResolvers = new CopyOnWriteArrayList<PropertyResolver>();
    private static final Map<String, StringToStringMap> debuggedExpansions = new ConcurrentHashMap<String, StringToStringMap>();

    static {
        defaultResolvers.add(new PropertyResolver() {
            public String resolveProperty(PropertyExpansionContext context, String name, boolean globalsOnly) {
                if (name.startsWith("=")) {
                    return evaluate(context, name.substring(1));
                }
                if (!name.startsWith("#")) {
                    int ix = name.indexOf('#');
                    if (ix < 0) {
                        Object value = context.hasProperty(name) ? context.getProperty(name) : null;
                        return value == null ? null : value.toString();
                    }
                    TestCase testCase = ModelSupport.getModelItemAncestor(context.getModelItem(), TestCase.class);
                    TestStep step = testCase == null ? null : testCase.getTestStepByName(name.substring(0, ix));
                    // Everything after the first # becomes the property name, so
                    // ${Step#Prop#XPath} looks up a property literally named "Prop#XPath" in this
                    // stub, while SoapUI reads Prop and applies the XPath to its value.
                    return step == null ? null : step.getPropertyValue(name.substring(ix + 1));
                }
                int ix = name.indexOf('#', 1);
                if (ix < 0) {
                    return null;
                }
                String scope = name.substring(1, ix);
                String propertyName = name.substring(ix + 1);
                if (scope.equals("System")) {
                    return System.getProperty(propertyName);
                }
                if (scope.equals("Env")) {
                    return System.getenv(propertyName);
                }
                TestPropertyHolder holder = scope.equals("Project") ? ModelSupport.getModelItemAncestor(context.getModelItem(), Project.class)
                        : scope.equals("TestSuite") ? ModelSupport.getModelItemAncestor(context.getModelItem(), TestSuite.class)
                        : scope.equals("TestCase") ? ModelSupport.getModelItemAncestor(context.getModelItem(), TestCase.class)
                        : scope.equals("MockService") ? ModelSupport.getModelItemAncestor(context.getModelItem(), MockService.class)
                        : scope.equals("Global") ? PropertyExpansionUtils.getGlobalProperties() : null;
                return holder == null ? null : holder.getPropertyValue(propertyName);
            }
        });
    }

    public static void setDebuggingMode(String testCaseId, boolean debugging) {
        if (debugging) {
            debuggedExpansions.put(testCaseId, new StringToStringMap());
        } else {
            debuggedExpansions.remove(testCaseId);
        }
    }

    public static StringToStringMap getDebuggingExpandedProperties(String testCaseId) {
        return debuggedExpansions.get(testCaseId);
    }

    public static void clearDebuggingExpandedProperties(String testCaseId) {
        StringToStringMap expansions = debuggedExpansions.get(testCaseId);
        if (expansions != null) {
            expansions.clear();
        }
    }

    public static void addDefaultResolver(PropertyResolver resolver) {
        defaultResolvers.add(resolver);
    }

    public static String expandProperties(PropertyExpansionContext context, String content) {
        return expandProperties(context, content, false);
    }

    public static String expandProperties(PropertyExpansionContext context, String content, boolean entitize) {
        if (content == null || content.indexOf("${") < 0) {
            return content;
        }
        StringBuilder result = new StringBuilder();
        int pos = 0;
        int start = content.indexOf("${");
        while (start >= 0) {
            int end = findEnd(content, start + 2);
            if (end < 0) {
                break;
            }
            result.append(content, pos, start);
            String name = expandProperties(context, content.substring(start + 2, end));
            String value = resolve(context, name);
            value = value == null ? "" : expandProperties(context, value);
            TestCase testCase = ModelSupport.getModelItemAncestor(context.getModelItem(), TestCase.class);
            StringToStringMap expansions = testCase == null ? null : debuggedExpansions.get(testCase.getId());
            if (expansions != null) {
                expansions.put(name, value);
            }
            result.append(entitize ? value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;") : value);
            pos = end + 1;
            start = content.indexOf("${", pos);
        }
        return result.append(content.substring(pos)).toString();
    }

    static int findEnd(String content, int from) {
        int depth = 1;
        for (int i = from; i < content.length(); i++) {
            if (content.startsWith("${", i)) {
                depth++;
                i++;
            } else if (content.charAt(i) == '}' && --depth == 0) {
                return i;
            }
        }
        return -1;
    }

    private static String resolve(PropertyExpansionContext context, String name) {
        for (PropertyResolver resolver : defaultResolvers) {
            String value = resolver.resolveProperty(context, name, false);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    private static String evaluate(PropertyExpansionContext context, String script) {
        SoapUIScriptEngine engine = SoapUIScriptEngineRegistry.create(context.getModelItem());
        try {
            engine.setScript(script);
            engine.setVariable("context", context);
            engine.setVariable("modelItem", context.getModelItem());
            engine.setVariable("log", SoapUI.ensureGroovyLog());
            Object result = engine.run();
            return result == null ? null : result.toString();
        } catch (Exception e) {
            SoapUI.logError(e, "Failed to evaluate [" + script + "]");
            return null;
        } finally {
            engine.release();
        }
    }
}
