// Stand-in for the licensing library's verified license.
package com.jp.protection.pub;

import java.util.Date;

public interface License {
    Date getLicenseExpireDate();

    String getProperty(String name, String defaultValue);

    int getUserLicensingModel();

    String getProduct();

    String getLicenseNumber();
}
