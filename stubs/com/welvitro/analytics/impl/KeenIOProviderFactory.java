// Stand-in for the analytics library's Keen IO provider: connects to nothing.
package com.welvitro.analytics.impl;

public class KeenIOProviderFactory {
    public KeenIOProviderFactory(EmptyProductInfo productInfo, String projectId, String writeKey, String readKey) {
    }
}
