// Stand-in for the platform's testable model item (suites, cases, mocks).
package com.eviware.soapui.model;

public interface TestModelItem extends ModelItem, TestPropertyHolder {
}
