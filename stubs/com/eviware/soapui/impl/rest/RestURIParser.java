// Stand-in for the platform's parser of a REST URI into endpoint and resource.
package com.eviware.soapui.impl.rest;

public interface RestURIParser {
    String getEndpoint();

    String getResourceName();
}
