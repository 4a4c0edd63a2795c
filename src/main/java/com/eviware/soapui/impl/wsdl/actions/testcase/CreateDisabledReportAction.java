/*
 * Report button action used while reporting is off: it shows how to turn reporting back on and
 * creates nothing.
 */
package com.eviware.soapui.impl.wsdl.actions.testcase;

import com.eviware.soapui.support.UISupport;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Stands in for the report button while reporting is turned off.
 */
public class CreateDisabledReportAction extends AbstractAction {
	public CreateDisabledReportAction() {
		super("Create Report");
		putValue(Action.SHORT_DESCRIPTION, "Reporting is disabled");
	}

	/**
	 * Only informs the user; no file or dialog follows.
	 */
	public void actionPerformed(ActionEvent e) {
		UISupport.showInfoMessage("Reporting is disabled: clear \"Disable Reporting\" in the preferences to create reports",
				"Create Report");
	}
}
