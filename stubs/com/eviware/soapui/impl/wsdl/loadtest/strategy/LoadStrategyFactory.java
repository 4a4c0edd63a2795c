// Stand-in for the platform's load strategy factory: builds a strategy from its saved config or new.
package com.eviware.soapui.impl.wsdl.loadtest.strategy;

import com.eviware.soapui.impl.wsdl.loadtest.WsdlLoadTest;

import org.apache.xmlbeans.XmlObject;

public interface LoadStrategyFactory {
    String getType();

    LoadStrategy build(XmlObject config, WsdlLoadTest loadTest);

    LoadStrategy create(WsdlLoadTest loadTest);
}
