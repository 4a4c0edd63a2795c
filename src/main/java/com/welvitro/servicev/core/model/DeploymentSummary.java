/*
 * Links a deployment ID and content type to the MutableVirtItem that it updates, and optionally to
 * the running Virt. Request logging, assertion results and data source statuses are all forwarded
 * to that item. The Virt is kept out of JSON and stays null until setVirt is called.
 */
package com.welvitro.servicev.core.model;

import com.eviware.soapui.ready.virt.VirtAssertionResult;
import com.eviware.soapui.ready.virt.datasource.impl.DataSourceStatus;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;

import javax.annotation.Nullable;

public class DeploymentSummary{


    private final String deploymentID;
    private String contentType;
    private String description;
    private MutableVirtItem virtItem;

    @JsonIgnore
    private Virt virt;

    //jackson needs this for the object creation
    public DeploymentSummary()
    {
    	// The ID field is final and has no setter, so instances built this way keep this fixed
    	// placeholder ID.
    	deploymentID = "-----";
    }

    public DeploymentSummary(MutableVirtItem virtItem, String contentType, String deploymentID)
    {
		this.virtItem = virtItem;
    	this.contentType = contentType;
    	this.deploymentID = deploymentID;

    }

    public void setVirt(Virt virt)
    {
    	this.virt = virt;
    }

    @Nullable
    public Virt getVirt(){
        return virt;
    }

    public MutableVirtItem getVirtItem() {
		return virtItem;
	}

	public String getContentType()
    {
    	return contentType;
    }

    public String getDeploymentID()
    {
    	return deploymentID;
    }


	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * The name is stored as the item's title, so renaming here changes the key that
	 * addAssertionResults files results under.
	 */
	public void setName(String name) {
		this.virtItem.setTitle(name);
	}


	public void addAssertionResults(List<VirtAssertionResult> assertionResults)
    {
        // Each batch counts as one received response on the item before its results are added
        // under the item's current title.
        virtItem.addResponse();
        AssertionSummaryContainer summary = virtItem.getVirtAssertionsSummary();
    	summary.addAssertionResults(virtItem.getTitle(), assertionResults);
    }

	public void clearAssertionResults()
    {
        virtItem.getVirtAssertionsSummary().clear();
    }

    /**
     * Increments the item's sent counter through addRequest.
     */
    public void logRequest() {
        virtItem.addRequest();
    }

    public void addDataSourceStatus(DataSourceStatus status) {
        virtItem.addDataSourceStatus(status);
    }
}
