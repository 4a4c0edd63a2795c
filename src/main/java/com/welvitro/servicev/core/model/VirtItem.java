/*
 * Read view of a virtual service's runtime status: title, running state and elapsed time, traffic
 * counters, endpoint, assertion summary and data source statuses. It also has hooks for editing
 * the title and refreshing state.
 */
package com.welvitro.servicev.core.model;

import com.eviware.soapui.ready.virt.datasource.impl.DataSourceStatus;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Map;

public interface VirtItem {

    /**
     * An interface field is implicitly static and final, and Guava's ImmutableList rejects
     * changes, so this list of five data source names is fixed.
     */
    public static List<String> supportedDataSources = ImmutableList.of("Excel", "File", "Grid", "JDBC", "Data Connection");

    public String getTitle();

    public boolean isTitleEditable();

    public void setTitle(String title);

    public boolean isRunning();

    public long getStartTime();

    public String getTime();

    public long getReceived();

    public long getSent();

    public long getErrors();

    public String getVirtID();

    public int getPort();

    public boolean isHttpSecure();

    public String getPath();

    public String getLocation();

    public AssertionSummaryContainer getVirtAssertionsSummary();

    public void updateFrom(VirtItem that);

    public void updateTime();

    public Map<String, DataSourceStatus> getDataSourceStatuses();
}
