// Stand-in for the platform's invalid types scan: sends values of other simple types than the current one.
package com.eviware.soapui.security.scan;

import com.eviware.soapui.config.SecurityScanConfig;
import com.eviware.soapui.model.testsuite.TestStep;

import java.util.ArrayList;
import java.util.List;

public class InvalidTypesSecurityScan extends AbstractSecurityScanWithProperties {
    public static final String TYPE = "InvalidTypesSecurityScan";
    private static final String[] VALUES = {"abc", "12.5", "-1", "true", "2000-13-45T25:61:00"};

    public InvalidTypesSecurityScan(TestStep testStep, SecurityScanConfig config) {
        super(testStep, config);
    }

    protected List<String> getValues(String value) {
        List<String> result = new ArrayList<String>();
        for (String candidate : VALUES) {
            if (!candidate.equals(value) && !(value != null && isNumber(value) && isNumber(candidate))) {
                result.add(candidate);
            }
        }
        return result;
    }
}
