/*
 * Keeps a Swing combo box of a project's environment names in step with the project and with
 * running tests. The constructor registers this object with the global test monitor and adds an
 * inner project listener. Adding, removing or renaming an environment then rebuilds the list.
 * Starting a load, security or test case run disables the box until the monitor reports no running
 * tests. release undoes both registrations.
 */
package com.eviware.soapui.model.support;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.model.testsuite.LoadTestRunner;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.monitor.TestMonitorListener;
import com.eviware.soapui.security.SecurityTestRunner;

import javax.annotation.CheckForNull;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class EnvironmentComboBoxHolder implements TestMonitorListener {
    public static final String DEFAULT_ENVIRONMENT_LABEL = "Default environment";
    @CheckForNull
    private WsdlProjectPro project;
    @CheckForNull
    private JComboBox<String> comboBox;
    /**
     * Created in the constructor and kept so that release can remove this same instance from the
     * project.
     */
    private EnvironmentListUpdater listUpdater;

    public EnvironmentComboBoxHolder(WsdlProjectPro project, JComboBox<String> environmentsComboBox) {
        this.project = project;
        this.comboBox = environmentsComboBox;
        SoapUI.getTestMonitor().addTestMonitorListener(this);
        listUpdater = new EnvironmentListUpdater();
        project.addProjectListener(listUpdater);
    }

    public JComboBox getComboBox() {
        return comboBox;
    }

    /**
     * Rebuilds the model from scratch, then selects the active environment by name, or index 0
     * when there is no active environment.
     */
    public synchronized void updateComboBox() {
        if (comboBox == null || project == null) {
            return;
        }

        String[] names = project.getEnvironmentNames();
        // The project's first name is replaced by the display label, so index 0 shows "Default
        // environment". Both updateComboBox(String) and the no-active-environment branch rely on
        // that slot.
        names[0] = DEFAULT_ENVIRONMENT_LABEL;
        ComboBoxModel model = new DefaultComboBoxModel<String>(names);
        comboBox.setModel(model);

        Environment activeEnvironment = project.getActiveEnvironment();
        if (activeEnvironment != null) {
            String activeName = activeEnvironment.getName();
            if (DEFAULT_ENVIRONMENT_LABEL.equals(activeName)) {
                model.setSelectedItem(DEFAULT_ENVIRONMENT_LABEL);
            } else {
                model.setSelectedItem(activeName);
            }
        } else {
            comboBox.setSelectedIndex(0);
        }
    }

    /**
     * Selects by position: the label maps to index 0, and any other name is matched against the
     * project's names at the same index it has in the combo. A name that is not found leaves the
     * selection unchanged.
     */
    public void updateComboBox(String selectedEnvironment) {
        if (project == null || comboBox == null) {
            return;
        }
        if (!DEFAULT_ENVIRONMENT_LABEL.equals(selectedEnvironment)) {
            String[] names = project.getEnvironmentNames();
            for (int i = 0; i < names.length; i++) {
                if (names[i].equals(selectedEnvironment)) {
                    comboBox.setSelectedIndex(i);
                    break;
                }
            }
        } else {
            comboBox.setSelectedIndex(0);
        }
    }

    public void release() {
        project.removeProjectListener(listUpdater);
        SoapUI.getTestMonitor().removeTestMonitorListener(this);
    }

    @Override
    public void loadTestStarted(LoadTestRunner runner) {
        comboBox.setEnabled(false);
    }

    @Override
    public void loadTestFinished(LoadTestRunner runner) {
        // Re-enables only when the monitor reports nothing still running, so overlapping runs keep
        // the box disabled until the last one ends.
        comboBox.setEnabled(!SoapUI.getTestMonitor().hasRunningTests());
    }

    @Override
    public void securityTestStarted(SecurityTestRunner runner) {
        comboBox.setEnabled(false);
    }

    @Override
    public void securityTestFinished(SecurityTestRunner runner) {
        comboBox.setEnabled(!SoapUI.getTestMonitor().hasRunningTests());
    }

    @Override
    public void testCaseStarted(TestCaseRunner runner) {
        comboBox.setEnabled(false);
    }

    @Override
    public void testCaseFinished(TestCaseRunner runner) {
        comboBox.setEnabled(!SoapUI.getTestMonitor().hasRunningTests());
    }

    /**
     * Mock service runs do not change whether the environment can be switched.
     */
    @Override
    public void mockServiceStarted(MockRunner mockRunner) {
    }

    @Override
    public void mockServiceStopped(MockRunner mockRunner) {
    }

    private class EnvironmentListUpdater extends ProjectListenerAdapter {

        @Override
        public void environmentRemoved(Environment environment, int index) {
            updateComboBox();
        }

        @Override
        public void environmentAdded(Environment environment) {
            updateComboBox();
        }

        @Override
        public void environmentRenamed(Environment environment, String oldName, String newName) {
            updateComboBox();
        }
    }
}
