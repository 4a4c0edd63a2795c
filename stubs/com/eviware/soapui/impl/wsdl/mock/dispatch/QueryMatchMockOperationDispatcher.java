// Stand-in for the platform's query-match dispatcher: the first query whose XPath value matches picks its response.
package com.eviware.soapui.impl.wsdl.mock.dispatch;

import com.eviware.soapui.config.MockOperationQueryConfig;
import com.eviware.soapui.config.MockOperationQueryMatchConfig;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockOperation;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockRunContext;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class QueryMatchMockOperationDispatcher implements MockOperationDispatcher {
    private static final String[] COLUMNS = {"Name", "XPath", "Match", "Response"};
    private final WsdlMockOperation mockOperation;
    private JPanel editor;

    public QueryMatchMockOperationDispatcher(WsdlMockOperation mockOperation) {
        this.mockOperation = mockOperation;
    }

    public WsdlMockOperation getMockOperation() {
        return mockOperation;
    }

    public MockOperationQueryMatchConfig getQueryConfig() {
        return mockOperation.getConfig().isSetQueryMatch() ? mockOperation.getConfig().getQueryMatch()
                : mockOperation.getConfig().addNewQueryMatch();
    }

    /**
     * Returns the text unchanged in this stub, so property references in a query's path or match
     * value are compared literally, unlike the platform, which expands them against the run
     * context first.
     */
    protected String expand(String value, WsdlMockRunContext context) {
        return value;
    }

    public WsdlMockResponse selectMockResponse(String requestContent, WsdlMockRunContext context) {
        for (MockOperationQueryConfig query : getQueryConfig().getQueryList()) {
            String value = XPathMockOperationDispatcher.evaluate(requestContent, expand(query.getPath(), context));
            String match = expand(query.getMatch(), context);
            if (value != null && value.trim().equals(match == null ? "" : match.trim())) {
                return mockOperation.getMockResponseByName(query.getResponse());
            }
        }
        return null;
    }

    public JComponent getEditorComponent() {
        if (editor == null) {
            final AbstractTableModel model = new AbstractTableModel() {
                public int getRowCount() {
                    return getQueryConfig().sizeOfQueryArray();
                }

                public int getColumnCount() {
                    return COLUMNS.length;
                }

                public String getColumnName(int column) {
                    return COLUMNS[column];
                }

                public boolean isCellEditable(int row, int column) {
                    return true;
                }

                public Object getValueAt(int row, int column) {
                    MockOperationQueryConfig query = getQueryConfig().getQueryArray(row);
                    return column == 0 ? query.getName() : column == 1 ? query.getPath()
                            : column == 2 ? query.getMatch() : query.getResponse();
                }

                public void setValueAt(Object value, int row, int column) {
                    MockOperationQueryConfig query = getQueryConfig().getQueryArray(row);
                    String text = String.valueOf(value);
                    if (column == 0) {
                        query.setName(text);
                    } else if (column == 1) {
                        query.setPath(text);
                    } else if (column == 2) {
                        query.setMatch(text);
                    } else {
                        query.setResponse(text);
                    }
                }
            };
            editor = new JPanel(new BorderLayout());
            editor.add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
            editor.add(new JButton(new AbstractAction("Add Query") {
                public void actionPerformed(ActionEvent e) {
                    getQueryConfig().addNewQuery().setName("Match " + (model.getRowCount() + 1));
                    model.fireTableDataChanged();
                }
            }), BorderLayout.NORTH);
        }
        return editor;
    }

    public void release() {
    }

    public static class Factory implements MockOperationDispatchFactory {
        public MockOperationDispatcher build(WsdlMockOperation mockOperation) {
            return new QueryMatchMockOperationDispatcher(mockOperation);
        }
    }
}
