// Stand-in for the platform's save outcome.
package com.eviware.soapui.model.project;

public enum SaveStatus {
    SUCCESS, FAILED, CANCELLED
}
