// Stand-in for the platform's mock service panel: start/stop, operations with their dispatch, a message log and the four scripts.
package com.eviware.soapui.impl.wsdl.panels.mock;

import com.eviware.soapui.config.MockServiceConfig;
import com.eviware.soapui.impl.support.AbstractMockService;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockOperation;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResult;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;
import com.eviware.soapui.impl.wsdl.mock.dispatch.MockOperationDispatchRegistry;
import com.eviware.soapui.impl.wsdl.mock.dispatch.MockOperationDispatcher;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.AbstractGroovyEditorModel;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.model.support.MockRunListenerAdapter;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.GroovyEditorComponent;
import com.eviware.soapui.support.components.GroovyEditorInspector;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.components.JInspectorPanelFactory;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class WsdlMockServiceDesktopPanel<MockServiceType extends AbstractMockService> extends ModelItemDesktopPanel<MockServiceType> {
    private static final String[] SCRIPTS = {"Start Script", "Stop Script", "OnRequest Script", "AfterRequest Script"};

    private final DefaultListModel logModel = new DefaultListModel();
    private final JInspectorPanel inspectorPanel;
    private final AbstractAction startAction;
    private final AbstractAction stopAction;
    private long maxLogSize = 100;
    private final MockRunListenerAdapter logListener = new MockRunListenerAdapter() {
        public void onMockResult(final MockResult result) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    WsdlMockResult mockResult = (WsdlMockResult) result;
                    logModel.addElement(new java.util.Date(mockResult.getTimestamp()) + "  "
                            + mockResult.getMockOperation().getName() + " -> " + mockResult.getMockResponse().getName()
                            + " (" + mockResult.getTimeTaken() + " ms)");
                    while (logModel.size() > maxLogSize) {
                        logModel.remove(0);
                    }
                }
            });
        }
    };

    public WsdlMockServiceDesktopPanel(MockServiceType mockService) {
        super(mockService);
        startAction = new AbstractAction("Start") {
            public void actionPerformed(ActionEvent e) {
                try {
                    ((WsdlMockService) getModelItem()).start();
                } catch (Exception ex) {
                    UISupport.showErrorMessage(ex);
                }
                updateState();
            }
        };
        stopAction = new AbstractAction("Stop") {
            public void actionPerformed(ActionEvent e) {
                ((WsdlMockService) getModelItem()).getMockRunner().stop();
                updateState();
            }
        };
        JXToolBar toolbar = UISupport.createToolbar();
        toolbar.add(UISupport.createToolbarButton(startAction));
        toolbar.add(UISupport.createToolbarButton(stopAction));
        MockServiceConfig config = (MockServiceConfig) mockService.getConfig();
        toolbar.addGlue();
        toolbar.add(new javax.swing.JLabel("Port " + (config.isSetPort() ? config.getPort() : 8080) + "  Path "
                + (config.getPath() == null ? "/" : config.getPath())));
        add(toolbar, BorderLayout.NORTH);

        JTabbedPane tabbedPane = new JTabbedPane();
        inspectorPanel = JInspectorPanelFactory.build(tabbedPane);
        inspectorPanel.addInspector(new GroovyEditorInspector(buildStartScriptPanel(), SCRIPTS[0], "Script run when the mock starts"));
        inspectorPanel.addInspector(new GroovyEditorInspector(buildStopScriptPanel(), SCRIPTS[1], "Script run when the mock stops"));
        inspectorPanel.addInspector(new GroovyEditorInspector(buildOnRequestScriptPanel(), SCRIPTS[2], "Script run for each request"));
        inspectorPanel.addInspector(new GroovyEditorInspector(buildAfterRequestScriptPanel(), SCRIPTS[3], "Script run after each request"));
        addTabs(tabbedPane, inspectorPanel);
        add(inspectorPanel.getComponent(), BorderLayout.CENTER);
        mockService.addMockRunListener(logListener);
        updateState();
    }

    protected void addTabs(JTabbedPane tabbedPane, JInspectorPanel scriptsInspectorPanel) {
        tabbedPane.addTab("Operations", buildOperationsPanel());
        tabbedPane.addTab("Message Log", new JScrollPane(new JList(logModel)));
    }

    private JPanel buildOperationsPanel() {
        final JPanel panel = new JPanel(new BorderLayout());
        final JList operationList = new JList(getModelItem().getMockOperationList().toArray());
        final JPanel dispatchPanel = new JPanel(new BorderLayout());
        operationList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                dispatchPanel.removeAll();
                Object selected = operationList.getSelectedValue();
                if (selected instanceof WsdlMockOperation) {
                    dispatchPanel.add(buildDispatchPanel((WsdlMockOperation) selected), BorderLayout.CENTER);
                }
                dispatchPanel.revalidate();
                dispatchPanel.repaint();
            }
        });
        panel.add(new JScrollPane(operationList), BorderLayout.WEST);
        panel.add(dispatchPanel, BorderLayout.CENTER);
        return panel;
    }

    private JPanel buildDispatchPanel(final WsdlMockOperation mockOperation) {
        final JPanel panel = new JPanel(new BorderLayout());
        String[] types = MockOperationDispatchRegistry.getDispatchTypes();
        String[] styles = new String[types.length + 1];
        styles[0] = "SEQUENCE";
        System.arraycopy(types, 0, styles, 1, types.length);
        final JComboBox styleCombo = new JComboBox(styles);
        styleCombo.setSelectedItem(mockOperation.getDispatchStyle());
        final JPanel editorPanel = new JPanel(new BorderLayout());
        styleCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mockOperation.setDispatchStyle(String.valueOf(styleCombo.getSelectedItem()));
                showDispatcherEditor(mockOperation, editorPanel);
            }
        });
        showDispatcherEditor(mockOperation, editorPanel);
        panel.add(styleCombo, BorderLayout.NORTH);
        panel.add(editorPanel, BorderLayout.CENTER);
        return panel;
    }

    private void showDispatcherEditor(WsdlMockOperation mockOperation, JPanel editorPanel) {
        editorPanel.removeAll();
        MockOperationDispatcher dispatcher = mockOperation.getDispatcher();
        if (dispatcher != null) {
            editorPanel.add(dispatcher.getEditorComponent(), BorderLayout.CENTER);
        }
        editorPanel.revalidate();
        editorPanel.repaint();
    }

    private void updateState() {
        boolean wsdl = getModelItem() instanceof WsdlMockService;
        boolean running = wsdl && ((WsdlMockService) getModelItem()).getMockRunner() != null
                && ((WsdlMockService) getModelItem()).getMockRunner().isRunning();
        startAction.setEnabled(wsdl && !running);
        stopAction.setEnabled(running);
    }

    protected GroovyEditorComponent buildStartScriptPanel() {
        return new GroovyEditorComponent(new ScriptModel(0), null);
    }

    protected GroovyEditorComponent buildStopScriptPanel() {
        return new GroovyEditorComponent(new ScriptModel(1), null);
    }

    protected GroovyEditorComponent buildOnRequestScriptPanel() {
        return new GroovyEditorComponent(new ScriptModel(2), null);
    }

    protected GroovyEditorComponent buildAfterRequestScriptPanel() {
        return new GroovyEditorComponent(new ScriptModel(3), null);
    }

    protected void setMaxLogSize(long size) {
        maxLogSize = size;
    }

    protected long getMaxLogSize() {
        return maxLogSize;
    }

    public boolean onClose(boolean canCancel) {
        getModelItem().removeMockRunListener(logListener);
        inspectorPanel.release();
        return true;
    }

    private class ScriptModel extends AbstractGroovyEditorModel {
        private final int kind;

        ScriptModel(int kind) {
            super(new String[]{"log", "context", "mockRunner", kind == 2 ? "mockRequest" : "mockResult"},
                    WsdlMockServiceDesktopPanel.this.getModelItem(), SCRIPTS[kind]);
            this.kind = kind;
        }

        public String getScript() {
            MockServiceConfig config = (MockServiceConfig) WsdlMockServiceDesktopPanel.this.getModelItem().getConfig();
            return kind == 0 ? config.getStartScript() : kind == 1 ? config.getStopScript()
                    : kind == 2 ? config.getOnRequestScript() : config.getAfterRequestScript();
        }

        public void setScript(String script) {
            MockServiceConfig config = (MockServiceConfig) WsdlMockServiceDesktopPanel.this.getModelItem().getConfig();
            if (kind == 0) {
                config.setStartScript(script);
            } else if (kind == 1) {
                config.setStopScript(script);
            } else if (kind == 2) {
                config.setOnRequestScript(script);
            } else {
                config.setAfterRequestScript(script);
            }
        }
    }
}
