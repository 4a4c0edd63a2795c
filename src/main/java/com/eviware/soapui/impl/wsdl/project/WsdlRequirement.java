/*
 * Wraps a requirement config and reads and writes every field straight through to it, so the
 * config holds all state. Covered test cases are stored as ids and resolved against the project,
 * reached through the owning requirements object, each time they are counted or indexed. Links are
 * label and value pairs in the config's link array, addressed by index.
 */
package com.eviware.soapui.impl.wsdl.project;

import com.eviware.soapui.config.RequirementConfig;
import com.eviware.soapui.config.RequirementLinkConfig;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;

import java.util.ArrayList;
import java.util.List;

/**
 * A requirement of a project: id, name, description, status, details, the test cases that cover
 * it (kept by test case id) and labelled links.
 */
public class WsdlRequirement {
    private final RequirementConfig config;
    /**
     * Gives access to the project whose suites are searched when ids are resolved.
     */
    private final WsdlProjectRequirements requirements;

    public WsdlRequirement(RequirementConfig config, WsdlProjectRequirements requirements) {
        this.config = config;
        this.requirements = requirements;
    }

    public RequirementConfig getConfig() {
        return config;
    }

    public String getId() {
        return config.getId();
    }

    public void setId(String id) {
        config.setId(id);
    }

    public String getName() {
        return config.getName();
    }

    public void setName(String name) {
        config.setName(name);
    }

    public String getDescription() {
        return config.getDescription();
    }

    public void setDescription(String description) {
        config.setDescription(description);
    }

    public String getStatus() {
        return config.getStatus();
    }

    public void setStatus(String status) {
        config.setStatus(status);
    }

    public String getDetails() {
        return config.getDetails();
    }

    public void setDetails(String details) {
        config.setDetails(details);
    }

    /**
     * Linked test cases that no longer exist in the project are left out.
     */
    private List<WsdlTestCase> getTestCases() {
        // Order follows the stored ids, not the project: ids [b, a] give case b then case a; an id
        // matching no case adds nothing, and an id stored twice appears twice.
        List<WsdlTestCase> result = new ArrayList<WsdlTestCase>();
        for (String id : config.getTestCaseList()) {
            // Each stored id triggers a full scan of all suites and their cases.
            for (int i = 0; i < requirements.getProject().getTestSuiteCount(); i++) {
                WsdlTestSuite testSuite = requirements.getProject().getTestSuiteAt(i);
                for (int j = 0; j < testSuite.getTestCaseCount(); j++) {
                    if (testSuite.getTestCaseAt(j).getId().equals(id)) {
                        result.add(testSuite.getTestCaseAt(j));
                    }
                }
            }
        }
        return result;
    }

    public void addTestCase(WsdlTestCase testCase) {
        // The id is appended without a check for an existing entry.
        config.addTestCase(testCase.getId());
    }

    public void removeTestCase(WsdlTestCase testCase) {
        // Removes the first stored occurrence of the case's id, located with indexOf.
        config.removeTestCase(config.getTestCaseList().indexOf(testCase.getId()));
    }

    public boolean hasTestCase(WsdlTestCase testCase) {
        // Compares ids only, without resolving them against the project.
        return config.getTestCaseList().contains(testCase.getId());
    }

    public int getTestCaseCount() {
        // Counts resolved cases only, so ids of cases no longer in the project are not counted;
        // getTestCaseAt indexes the same list, which keeps its indexes in line with this count.
        return getTestCases().size();
    }

    public WsdlTestCase getTestCaseAt(int index) {
        // The resolved list is rebuilt on each call, so reading n indexes in a loop scans the
        // project n times.
        return getTestCases().get(index);
    }

    public int getLinkCount() {
        return config.sizeOfLinkArray();
    }

    public String getLinkLabelAt(int index) {
        // The index addresses the config's link array; the same index gives the label here and the
        // value in getLinkAt.
        return config.getLinkArray(index).getLabel();
    }

    public String getLinkAt(int index) {
        return config.getLinkArray(index).getStringValue();
    }

    public void setLinkAt(String link, int index) {
        config.getLinkArray(index).setStringValue(link);
    }

    public void addLink(String label, String link) {
        // The new link is appended, so it ends up at index getLinkCount() - 1.
        RequirementLinkConfig linkConfig = config.addNewLink();
        linkConfig.setLabel(label);
        linkConfig.setStringValue(link);
    }

    public void removeLinkAt(int index) {
        config.removeLink(index);
    }

    public void release() {
    }
}
