// Stand-in for the platform's switch to the class loader that sees plugin classes.
package com.eviware.soapui;

public class SoapUIExtensionClassLoader {
    public static SoapUIClassLoaderState ensure() {
        SoapUIClassLoaderState state = new SoapUIClassLoaderState(Thread.currentThread().getContextClassLoader());
        // This stub switches to the loader that loaded this class, not to the loader of ext jars
        // that DefaultSoapUICore.getExtensionClassLoader builds.
        Thread.currentThread().setContextClassLoader(SoapUIExtensionClassLoader.class.getClassLoader());
        return state;
    }

    public static class SoapUIClassLoaderState {
        private final ClassLoader previous;

        SoapUIClassLoaderState(ClassLoader previous) {
            this.previous = previous;
        }

        public void restore() {
            Thread.currentThread().setContextClassLoader(previous);
        }
    }
}
