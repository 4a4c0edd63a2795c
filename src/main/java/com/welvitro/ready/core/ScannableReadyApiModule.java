package com.welvitro.ready.core;

import com.google.inject.Module;

/**
 * A Guice module that can be found and installed by name.
 */
public interface ScannableReadyApiModule extends Module {
    String getName();
}
