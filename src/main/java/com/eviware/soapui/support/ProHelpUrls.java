/*
 * Holds constant help-page addresses, one per feature, grouped by area: licensing, preferences,
 * test steps, assertions, coverage, refactoring, debugging, events, environments, reporting,
 * editors, REST discovery and plugins. As interface fields they are already implicitly public,
 * static and final, so the repeated modifiers change nothing.
 */
package com.eviware.soapui.support;

public interface ProHelpUrls
{
	/**
	 * Licensing start page; the pages for specific license errors are grouped at the end.
	 */
	public static final String LICENSE_URL = "http://help.example/licenses/start";

	public static final String IMPORTPROSETTINGS_HELP_URL = "http://help.example/main/preferences/intro/import";

	/**
	 * The requirements editor and test-step cloning share this block, although their pages sit in
	 * different sections.
	 */
	public static final String REQUIREMENTSEDITOR_HELP_URL = "http://help.example/features/requirements/introduction";
	public static final String CLONETESTSTEPS_HELP_URL = "http://help.example/structure/steps/intro/clone";

	/**
	 * Data steps (generator, source, sink, source loop), then the assertion test step and its
	 * change-source-and-property page, whose name lacks the _HELP_URL suffix.
	 */
	public static final String DATAGEN_TESTSTEP_HELP_URL = "http://help.example/structure/steps/data/gen/step";
	public static final String DATASOURCESTEP_HELP_URL = "http://help.example/structure/steps/data/source/step";
	public static final String DATASINKSTEP_HELP_URL = "http://help.example/structure/steps/data/sink/step";
	public static final String DATASOURCELOOPSTEP_HELP_URL = "http://help.example/structure/steps/data/loop/step";
	public static final String ASSERTIONTESTSTEP_HELP_URL = "http://help.example/structure/steps/validation/assertion/step";
	public static final String CHANGE_ASSERTION_SOURCE_AND_PROPERTY = "http://help.example/structure/steps/validation/assertion/change";

	/**
	 * Assertion pages: cloning, then three content checks for plain equality, binary equality and
	 * message content.
	 */
	public static final String CLONEASSERTIONS_HELP_URL = "http://help.example/structure/assertions/intro/clone";
	public static final String EQUALSASSERTION_HELP_URL = "http://help.example/structure/assertions/property/content/equals";
	public static final String BINARY_EQUALS_ASSERTION_HELP_URL = "http://help.example/structure/assertions/property/content/equals_binary";
	public static final String MESSAGE_CONTENT_HELP_URL = "http://help.example/structure/assertions/property/content/message";

	/**
	 * Coverage pages for each scope; these names carry no _URL suffix, so look for the COVERAGE_
	 * prefix when searching.
	 */
	public static final String COVERAGE_PROJECT = "http://help.example/projects/coverage/types/project";
	public static final String COVERAGE_TESTSUITE = "http://help.example/projects/coverage/types/suite";
	public static final String COVERAGE_TESTCASE = "http://help.example/projects/coverage/types/case";
	/**
	 * Holds the same address as VIRT_COVERAGE as a separate literal, so moving that page means
	 * editing both.
	 */
	public static final String COVERAGE_MOCKSERVICE = "http://help.example/servicev/coverage/introduction";

	public static final String COVERAGE_MONITOR = "http://help.example/projects/coverage/types/http/monitor";
	public static final String COVERAGE_OPTIONS = "http://help.example/projects/coverage/intro/options";
	public static final String VIRT_COVERAGE = "http://help.example/servicev/coverage/introduction";

	/**
	 * Written as "final static"; the modifier order has no effect.
	 */
	public final static String REFACTOR_INTERFACE_HELP_URL = "http://help.example/projects/refactoring/intro/introduction";

	public static final String TESTCASEDEBUGGING_HELP_URL = "http://help.example/features/debug/intro/introduction";

	public static final String EVENT_HANDLERS_HELP_URL = "http://help.example/main/events/start";

	public static final String ENVIRONMENTS_HELP_URL = "http://help.example/main/environments/start";

	/**
	 * JR_HELP_URL below repeats this address as its own literal, so both must be edited to move
	 * the reporting page.
	 */
	public static final String REPORTING_HELP_URL = "http://help.example/main/reporting/start";

	public static final String JR_HELP_URL = "http://help.example/main/reporting/start";
	public static final String COPYREQUESTTOTESTREQUESTS_HELP_URL = "http://help.example/structure/requests/copy/start";

	/**
	 * Form and outline editor pages.
	 */
	public static final String FORM_EDITOR_URL = "http://help.example/features/editors/form/start";
	public static final String OUTLINE_EDITOR_URL = "http://help.example/features/editors/outline/start";

	/**
	 * REST discovery: an introduction, then pages for the internal browser, proxy mode, selection,
	 * proxy configuration and service generation.
	 */
	public static final String REST_DISCOVERY = "http://help.example/projects/discovery/intro/introduction";
	public static final String REST_DISCOVERY_INTERNAL_BROWSER = "http://help.example/projects/discovery/rest/browser/start";
	public static final String REST_DISCOVERY_PROXY = "http://help.example/projects/discovery/rest/proxy/start";
	public static final String REST_DISCOVERY_SELECTION = "http://help.example/projects/discovery/rest/browser/select";
	public static final String REST_DISCOVERY_PROXY_CONFIGURATION = "http://help.example/projects/discovery/rest/proxy/config";
	public static final String REST_DISCOVERY_GENERATE_SERVICES = "http://help.example/projects/discovery/rest/browser/generate";

	/**
	 * Plugin manager, plugin browser and plugin development pages.
	 */
	public static final String PLUGIN_MANAGER_URL = "http://help.example/main/plugins/manager/introduction";
	public static final String PLUGIN_BROWSER_URL = "http://help.example/main/plugins/manager/browser";
	public static final String PLUGIN_DEV = "http://help.example/main/plugins/develop/start";

	/**
	 * One page per license failure: corrupted, not found, expired, invalid trial and invalid.
	 */
	public static final String LICENSE_CORRUPTED_URL = "http://help.example/licenses/errors/corrupted";
	public static final String LICENSE_NOT_FOUND_URL = "http://help.example/licenses/errors/not_found";
	public static final String LICENSE_EXPIRED_URL = "http://help.example/licenses/errors/expired";
	public static final String LICENSE_INVALID_TRIAL_URL = "http://help.example/licenses/errors/invalid_trial";
	public static final String LICENSE_INVALID_URL = "http://help.example/licenses/errors/invalid";
}
