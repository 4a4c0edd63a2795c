// Stand-in for the platform's boundary scan: numbers just outside the 64-bit range, empty and overlong text.
package com.eviware.soapui.security.scan;

import com.eviware.soapui.config.SecurityScanConfig;
import com.eviware.soapui.model.testsuite.TestStep;

import java.util.Arrays;
import java.util.List;

public class BoundarySecurityScan extends AbstractSecurityScanWithProperties {
    public static final String TYPE = "BoundaryScan";

    public BoundarySecurityScan(TestStep testStep, SecurityScanConfig config) {
        super(testStep, config);
    }

    protected List<String> getValues(String value) {
        if (value != null && isNumber(value)) {
            return Arrays.asList("-9223372036854775809", "9223372036854775808");
        }
        char[] overlong = new char[(value == null ? 0 : value.length()) + 1025];
        Arrays.fill(overlong, 'X');
        return Arrays.asList("", new String(overlong));
    }
}
