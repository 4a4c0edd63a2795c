// Stand-in for the platform's marker of things that hold run results: suites, cases, steps and exchanges.
package com.eviware.soapui.model.testsuite;

public interface ResultContainer {
}
