// Stand-in for the platform's Property Transfer test step: named transfers kept in its step config, run in order.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.PropertyTransferConfig;
import com.eviware.soapui.config.PropertyTransfersStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;

import java.util.ArrayList;
import java.util.List;

public class PropertyTransfersTestStep extends WsdlTestStep {
    public static final String TYPE = "transfer";
    private PropertyTransfersStepConfig stepConfig;
    private final List<PropertyTransfer> transfers = new ArrayList<PropertyTransfer>();

    public PropertyTransfersTestStep(WsdlTestCase testCase, TestStepConfig config) {
        super(testCase, config, "/value_transfer.png");
        readConfig(config);
    }

    public void resetConfigOnMove(TestStepConfig config) {
        super.resetConfigOnMove(config);
        stepConfig = (PropertyTransfersStepConfig) config.getConfig().changeType(PropertyTransfersStepConfig.type);
        for (int i = 0; i < transfers.size(); i++) {
            transfers.get(i).setConfig(stepConfig.getTransfersArray(i));
        }
    }

    private void readConfig(TestStepConfig config) {
        stepConfig = contentConfig(config, PropertyTransfersStepConfig.type);
        for (PropertyTransferConfig transferConfig : stepConfig.getTransfersList()) {
            transfers.add(new PropertyTransfer(this, transferConfig));
        }
    }

    public PropertyTransfer addTransfer(String name) {
        PropertyTransferConfig transferConfig = stepConfig.addNewTransfers();
        transferConfig.setName(name);
        PropertyTransfer transfer = new PropertyTransfer(this, transferConfig);
        transfers.add(transfer);
        notifyPropertyChanged("transfers", null, transfer);
        return transfer;
    }

    public void removeTransferAt(int index) {
        PropertyTransfer transfer = transfers.remove(index);
        stepConfig.removeTransfers(index);
        notifyPropertyChanged("transfers", transfer, null);
    }

    public int getTransferCount() {
        return transfers.size();
    }

    public PropertyTransfer getTransferAt(int index) {
        return transfers.get(index);
    }

    public PropertyTransfer getTransferByName(String name) {
        for (PropertyTransfer transfer : transfers) {
            if (transfer.getName() != null && transfer.getName().equals(name)) {
                return transfer;
            }
        }
        return null;
    }

    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext runContext) {
        WsdlTestStepResult result = new WsdlTestStepResult(this);
        result.startTimer();
        result.setStatus(TestStepResult.TestStepStatus.OK);
        for (PropertyTransfer transfer : transfers) {
            if (transfer.isDisabled()) {
                continue;
            }
            try {
                String value = transfer.transferProperties(runContext);
                result.addMessage("[" + transfer.getName() + "] transferred [" + value + "]");
            } catch (Exception e) {
                result.setError(e);
                result.setStatus(TestStepResult.TestStepStatus.FAILED);
            }
        }
        result.stopTimer();
        return result;
    }
}
