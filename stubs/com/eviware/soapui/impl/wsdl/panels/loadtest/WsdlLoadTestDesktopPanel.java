// Stand-in for the platform's load test panel: run/cancel toolbar, threads, strategy, limit, live statistics and setup/teardown scripts.
package com.eviware.soapui.impl.wsdl.panels.loadtest;

import com.eviware.soapui.config.LoadTestLimitTypesConfig;
import com.eviware.soapui.impl.wsdl.loadtest.WsdlLoadTest;
import com.eviware.soapui.impl.wsdl.loadtest.WsdlLoadTestRunner;
import com.eviware.soapui.impl.wsdl.loadtest.strategy.LoadStrategy;
import com.eviware.soapui.impl.wsdl.loadtest.strategy.LoadStrategyRegistry;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.AbstractGroovyEditorModel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditorModel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.GroovyEditorComponent;
import com.eviware.soapui.support.components.GroovyEditorInspector;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.components.JInspectorPanelFactory;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.table.AbstractTableModel;

public class WsdlLoadTestDesktopPanel extends ModelItemDesktopPanel<WsdlLoadTest> {
    private static final String[] COLUMNS = {"Threads", "Runs", "Min", "Max", "Avg", "TPS", "Status"};

    protected JButton runButton;
    protected JButton cancelButton;
    protected JButton resetButton;
    protected JButton statisticsGraphButton;
    protected JButton testTimesGraphButton;
    protected JButton optionsButton;
    protected JComboBox strategyCombo;
    protected JProgressBar progressBar;
    protected JSpinner threadsSpinner;
    protected JPanel loadStrategyConfigurationPanel;
    protected GroovyEditorComponent setupGroovyEditor;
    protected GroovyEditorComponent tearDownGroovyEditor;

    private final StatisticsTableModel statisticsModel = new StatisticsTableModel();
    private final JInspectorPanel inspectorPanel;
    private final Timer timer;
    private final PropertyChangeListener threadCountListener = new PropertyChangeListener() {
        public void propertyChange(final PropertyChangeEvent evt) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (threadsSpinner != null) {
                        threadsSpinner.setValue(((Number) evt.getNewValue()).doubleValue());
                    }
                }
            });
        }
    };

    public WsdlLoadTestDesktopPanel(WsdlLoadTest loadTest) {
        super(loadTest);
        add(buildToolbar(), BorderLayout.NORTH);
        inspectorPanel = JInspectorPanelFactory.build(new JScrollPane(new JTable(statisticsModel)));
        addInspectors(inspectorPanel, "Setup Script", new ScriptModel(true), "TearDown Script", new ScriptModel(false),
                "Script to run before and after the LoadTest");
        add(inspectorPanel.getComponent(), BorderLayout.CENTER);
        loadTest.addPropertyChangeListener(WsdlLoadTest.THREADCOUNT_PROPERTY, threadCountListener);
        timer = new Timer(500, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateState();
            }
        });
        updateState();
    }

    protected void addInspectors(JInspectorPanel inspectorPanel, String setupTitle, GroovyEditorModel setupModel,
                                 String tearDownTitle, GroovyEditorModel tearDownModel, String description) {
        setupGroovyEditor = new GroovyEditorComponent(setupModel, null);
        tearDownGroovyEditor = new GroovyEditorComponent(tearDownModel, null);
        inspectorPanel.addInspector(new GroovyEditorInspector(setupGroovyEditor, setupTitle, description));
        inspectorPanel.addInspector(new GroovyEditorInspector(tearDownGroovyEditor, tearDownTitle, description));
    }

    protected JComponent buildToolbar() {
        JXToolBar toolbar = UISupport.createToolbar();
        runButton = UISupport.createToolbarButton(new RunLoadTestAction());
        cancelButton = UISupport.createToolbarButton(new CancelRunTestCaseAction(), false);
        resetButton = UISupport.createToolbarButton(new ResetAction());
        statisticsGraphButton = UISupport.createToolbarButton(new ShowStatisticsGraphAction());
        testTimesGraphButton = UISupport.createToolbarButton(new ShowTestTimesGraphAction());
        toolbar.add(runButton);
        toolbar.add(cancelButton);
        toolbar.add(statisticsGraphButton);
        toolbar.add(testTimesGraphButton);
        toolbar.add(resetButton);
        toolbar.addSeparator();
        toolbar.add(new JLabel("Threads:"));
        threadsSpinner = new JSpinner(new SpinnerNumberModel(getModelItem().getThreadCount(), 1.0, 10000.0, 1.0));
        threadsSpinner.getModel().addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent e) {
                getModelItem().setThreadCount(((Number) threadsSpinner.getValue()).intValue());
            }
        });
        toolbar.addFixed(threadsSpinner);
        strategyCombo = new JComboBox(LoadStrategyRegistry.getInstance().getStrategies());
        strategyCombo.setSelectedItem(getModelItem().getLoadStrategy().getType());
        strategyCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setLoadStrategy(String.valueOf(strategyCombo.getSelectedItem()));
            }
        });
        toolbar.add(new JLabel("Strategy"));
        toolbar.addFixed(strategyCombo);
        loadStrategyConfigurationPanel = new JPanel(new BorderLayout());
        JComponent configPanel = getModelItem().getLoadStrategy().getConfigurationPanel();
        if (configPanel != null) {
            loadStrategyConfigurationPanel.add(configPanel, BorderLayout.CENTER);
        }
        toolbar.addFixed(loadStrategyConfigurationPanel);
        toolbar.addGlue();
        buildLimitBar(toolbar);
        progressBar = new JProgressBar(0, 100);
        toolbar.addFixed(progressBar);
        return toolbar;
    }

    protected void buildLimitBar(JXToolBar toolbar) {
        final WsdlLoadTest loadTest = getModelItem();
        final JSpinner limitSpinner = new JSpinner(new SpinnerNumberModel(loadTest.getTestLimit(), 0, Long.MAX_VALUE, 1));
        limitSpinner.setToolTipText("Sets the limit for this test; 0 runs until cancelled");
        limitSpinner.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent e) {
                loadTest.setTestLimit(((Number) limitSpinner.getValue()).longValue());
            }
        });
        // This stub offers only two limit types, while the platform's panel also offers a run
        // count per thread; a test that holds that type shows here as Seconds.
        final JComboBox limitTypeCombo = new JComboBox(new String[]{"Seconds", "Runs"});
        limitTypeCombo.setSelectedIndex(loadTest.getLimitType() == LoadTestLimitTypesConfig.COUNT ? 1 : 0);
        limitTypeCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                loadTest.setLimitType(limitTypeCombo.getSelectedIndex() == 1 ? LoadTestLimitTypesConfig.COUNT
                        : LoadTestLimitTypesConfig.TIME);
            }
        });
        toolbar.add(new JLabel("Limit:"));
        toolbar.addFixed(limitSpinner);
        toolbar.addFixed(limitTypeCombo);
    }

    protected void setLoadStrategy(String type) {
        WsdlLoadTest loadTest = getModelItem();
        if (type.equals(loadTest.getLoadStrategy().getType())) {
            return;
        }
        LoadStrategy strategy = LoadStrategyRegistry.getInstance().getFactory(type).create(loadTest);
        loadTest.setLoadStrategy(strategy);
        loadStrategyConfigurationPanel.removeAll();
        if (strategy.getConfigurationPanel() != null) {
            loadStrategyConfigurationPanel.add(strategy.getConfigurationPanel(), BorderLayout.CENTER);
        }
        loadStrategyConfigurationPanel.revalidate();
        loadStrategyConfigurationPanel.repaint();
    }

    private void updateState() {
        WsdlLoadTest loadTest = getModelItem();
        boolean running = loadTest.isRunning();
        runButton.setEnabled(!running);
        cancelButton.setEnabled(running);
        strategyCombo.setEnabled(!running);
        threadsSpinner.setEnabled(!running || loadTest.getLoadStrategy().allowThreadCountChangeDuringRun());
        WsdlLoadTestRunner runner = loadTest.getRunner();
        progressBar.setValue(runner == null ? 0 : (int) (runner.getProgress() * 100));
        statisticsModel.fireTableDataChanged();
        if (!running) {
            timer.stop();
        }
    }

    public boolean onClose(boolean canCancel) {
        WsdlLoadTest loadTest = getModelItem();
        if (loadTest.isRunning()) {
            if (canCancel && !UISupport.confirm("Cancel running LoadTest?", "Close LoadTest")) {
                return false;
            }
            loadTest.getRunner().cancel("closing panel");
        }
        timer.stop();
        loadTest.removePropertyChangeListener(WsdlLoadTest.THREADCOUNT_PROPERTY, threadCountListener);
        inspectorPanel.release();
        return true;
    }

    private class StatisticsTableModel extends AbstractTableModel {
        /**
         * This stub always returns a single summary row, while the platform's statistics table has
         * one row per test step plus a total row.
         */
        public int getRowCount() {
            return 1;
        }

        public int getColumnCount() {
            return COLUMNS.length;
        }

        public String getColumnName(int column) {
            return COLUMNS[column];
        }

        public Object getValueAt(int row, int column) {
            WsdlLoadTestRunner runner = getModelItem().getRunner();
            if (runner == null) {
                return column == 6 ? "Not started" : "";
            }
            WsdlLoadTestRunner.Statistics statistics = runner.getStatistics();
            switch (column) {
                case 0:
                    return runner.getRunningThreadCount();
                case 1:
                    return statistics.getCount();
                case 2:
                    return statistics.getMin();
                case 3:
                    return statistics.getMax();
                case 4:
                    return statistics.getAverage();
                case 5:
                    return String.format("%.2f", statistics.getTps());
                default:
                    return runner.isRunning() ? "Running" : runner.isCanceled() ? "Canceled: " + runner.getReason()
                            : "Finished";
            }
        }
    }

    private class ScriptModel extends AbstractGroovyEditorModel {
        private final boolean setup;

        ScriptModel(boolean setup) {
            super(new String[]{"log", "context", "loadTestRunner"}, WsdlLoadTestDesktopPanel.this.getModelItem(),
                    setup ? "Setup" : "TearDown");
            this.setup = setup;
        }

        public String getScript() {
            WsdlLoadTest loadTest = WsdlLoadTestDesktopPanel.this.getModelItem();
            return setup ? loadTest.getSetupScript() : loadTest.getTearDownScript();
        }

        public void setScript(String script) {
            WsdlLoadTest loadTest = WsdlLoadTestDesktopPanel.this.getModelItem();
            if (setup) {
                loadTest.setSetupScript(script);
            } else {
                loadTest.setTearDownScript(script);
            }
        }
    }

    public class RunLoadTestAction extends AbstractAction {
        public RunLoadTestAction() {
            super("Run");
            putValue(Action.SHORT_DESCRIPTION, "Runs this LoadTest");
        }

        public void actionPerformed(ActionEvent e) {
            getModelItem().run();
            timer.start();
            updateState();
        }
    }

    public class CancelRunTestCaseAction extends AbstractAction {
        public CancelRunTestCaseAction() {
            super("Cancel");
            putValue(Action.SHORT_DESCRIPTION, "Stops running this LoadTest");
        }

        public void actionPerformed(ActionEvent e) {
            if (getModelItem().isRunning()) {
                getModelItem().getRunner().cancel("Canceled in UI");
            }
        }
    }

    public class ResetAction extends AbstractAction {
        public ResetAction() {
            super("Reset");
            putValue(Action.SHORT_DESCRIPTION, "Resets the statistics of this LoadTest");
        }

        public void actionPerformed(ActionEvent e) {
            if (getModelItem().getRunner() != null) {
                getModelItem().getRunner().getStatistics().reset();
                statisticsModel.fireTableDataChanged();
            }
        }
    }

    public class ShowStatisticsGraphAction extends AbstractAction {
        public ShowStatisticsGraphAction() {
            super("Statistics");
            putValue(Action.SHORT_DESCRIPTION, "Shows the average time and thread count over the run");
        }

        public void actionPerformed(ActionEvent e) {
            showGraph("Statistics: average ms (blue), threads (red)", 2, 1);
        }
    }

    public class ShowTestTimesGraphAction extends AbstractAction {
        public ShowTestTimesGraphAction() {
            super("TPS");
            putValue(Action.SHORT_DESCRIPTION, "Shows the runs per second over the run");
        }

        public void actionPerformed(ActionEvent e) {
            showGraph("Runs per second", 3, -1);
        }
    }

    private void showGraph(String title, final int series, final int secondSeries) {
        final WsdlLoadTestRunner runner = getModelItem().getRunner();
        if (runner == null) {
            UISupport.showInfoMessage("The LoadTest has not been run");
            return;
        }
        JDialog dialog = new JDialog(UISupport.getMainFrame(), title);
        dialog.getContentPane().add(new JComponent() {
            protected void paintComponent(Graphics g) {
                List<long[]> history = runner.getStatistics().getHistory();
                paintSeries(g, history, series, Color.BLUE);
                if (secondSeries >= 0) {
                    paintSeries(g, history, secondSeries, Color.RED);
                }
            }

            private void paintSeries(Graphics g, List<long[]> history, int index, Color color) {
                long max = 1;
                for (long[] sample : history) {
                    max = Math.max(max, sample[index]);
                }
                g.setColor(color);
                for (int c = 1; c < history.size(); c++) {
                    g.drawLine((c - 1) * getWidth() / history.size(), getHeight() - (int) (history.get(c - 1)[index] * getHeight() / max),
                            c * getWidth() / history.size(), getHeight() - (int) (history.get(c)[index] * getHeight() / max));
                }
            }
        });
        dialog.setSize(500, 300);
        UISupport.centerDialog(dialog);
        dialog.setVisible(true);
    }
}
