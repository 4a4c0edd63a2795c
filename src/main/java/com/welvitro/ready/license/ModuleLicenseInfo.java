package com.welvitro.ready.license;

import java.util.Date;

/**
 * What the License Manager shows for one module.
 */
public interface ModuleLicenseInfo {
    String getName();

    String getOrganization();

    Date getExpirationDate();

    LicenseType getType();

    String getLicenseId();

    String getModuleName();
}
