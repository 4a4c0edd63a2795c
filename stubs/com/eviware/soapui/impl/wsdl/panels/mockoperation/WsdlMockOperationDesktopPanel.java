// Stand-in for the platform's mock operation panel: its responses and the dispatcher editor.
package com.eviware.soapui.impl.wsdl.panels.mockoperation;

import com.eviware.soapui.impl.wsdl.mock.WsdlMockOperation;
import com.eviware.soapui.impl.wsdl.mock.dispatch.MockOperationDispatcher;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public class WsdlMockOperationDesktopPanel extends ModelItemDesktopPanel<WsdlMockOperation> {
    public WsdlMockOperationDesktopPanel(WsdlMockOperation mockOperation) {
        super(mockOperation);
        add(new JLabel("Dispatch: " + mockOperation.getDispatchStyle()), BorderLayout.NORTH);
        MockOperationDispatcher dispatcher = mockOperation.getDispatcher();
        JScrollPane responses = new JScrollPane(new JList(mockOperation.getMockResponses().toArray()));
        add(dispatcher == null ? responses
                : new JSplitPane(JSplitPane.VERTICAL_SPLIT, responses, dispatcher.getEditorComponent()), BorderLayout.CENTER);
    }
}
