// Stand-in for the platform's load test options action: the start delay between threads and the statistics history limit.
package com.eviware.soapui.impl.wsdl.actions.loadtest;

import com.eviware.soapui.impl.wsdl.loadtest.WsdlLoadTest;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.x.form.XForm;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.XFormDialogBuilder;
import com.eviware.x.form.XFormFactory;

public class LoadTestOptionsAction extends AbstractSoapUIAction<WsdlLoadTest> {
    private static final String DELAY = "Thread Startup Delay";
    private static final String LIMIT = "Sample History Limit";

    public LoadTestOptionsAction() {
        super("Options", "Sets the options of this LoadTest");
    }

    public void perform(WsdlLoadTest loadTest, Object param) {
        XFormDialogBuilder builder = XFormFactory.createDialogBuilder("LoadTest Options");
        XForm form = builder.createForm("Basic");
        // Only the start delay and history limit are offered in this stub; soapUI's own options
        // dialog sets further load test options as well.
        form.addTextField(DELAY, "Milliseconds between the starts of the threads", XForm.FieldType.TEXT);
        form.addTextField(LIMIT, "Statistics rows kept (-1 for all)", XForm.FieldType.TEXT);
        XFormDialog dialog = builder.buildDialog(builder.buildOkCancelHelpActions(null), "Options of this LoadTest", null);
        dialog.setValue(DELAY, String.valueOf(loadTest.getStartDelay()));
        dialog.setValue(LIMIT, String.valueOf(loadTest.getHistoryLimit()));
        if (dialog.show()) {
            try {
                int delay = Integer.parseInt(dialog.getValue(DELAY).trim());
                loadTest.setHistoryLimit(Long.parseLong(dialog.getValue(LIMIT).trim()));
                loadTest.setStartDelay(delay);
            } catch (NumberFormatException e) {
                UISupport.showErrorMessage("Not a number: " + e.getMessage());
            }
        }
    }
}
