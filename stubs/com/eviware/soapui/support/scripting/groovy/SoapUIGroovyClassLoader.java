// Stand-in for the platform's Groovy class loader: a GroovyClassLoader that can also load Groovy sources from added folders.
package com.eviware.soapui.support.scripting.groovy;

import groovy.lang.GroovyClassLoader;

public class SoapUIGroovyClassLoader extends GroovyClassLoader {
    public SoapUIGroovyClassLoader(ClassLoader parent) {
        super(parent);
    }
}
