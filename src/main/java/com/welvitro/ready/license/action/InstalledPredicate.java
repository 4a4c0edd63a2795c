package com.welvitro.ready.license.action;

import com.google.common.base.Predicate;
import com.welvitro.ready.license.ModuleLicenseInfo;

/**
 * A row whose module holds a license.
 */
public class InstalledPredicate implements Predicate<ModuleLicenseInfo> {
    @Override
    public boolean apply(ModuleLicenseInfo info) {
        return info != null && info.getType() != null;
    }
}
