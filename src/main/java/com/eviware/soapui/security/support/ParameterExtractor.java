package com.eviware.soapui.security.support;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.model.security.SecurityParametersTableModel;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.xml.XmlUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Fills a scan's parameter table from the request parts of a test step. XML values give one
 * parameter per leaf element with text, addressed by local name; other values give one parameter
 * for the whole property. Labels already in the table are skipped.
 */
public class ParameterExtractor {
	public static void extract(TestStep testStep, SecurityParametersTableModel model) {
		for (TestProperty property : testStep.getPropertyList()) {
			if (!property.isRequestPart()) {
				continue;
			}
			String value = property.getValue();
			if (!XmlUtils.seemsToBeXml(value)) {
				model.addParameter(property.getName(), property.getName(), "");
				continue;
			}
			try {
				NodeList elements = XmlUtils.parse(value).getElementsByTagName("*");
				for (int i = 0; i < elements.getLength(); i++) {
					Element element = (Element) elements.item(i);
					if (element.getElementsByTagName("*").getLength() == 0
							&& element.getTextContent().trim().length() > 0) {
						model.addParameter(element.getLocalName(), property.getName(), "//*[local-name()='"
								+ element.getLocalName() + "']");
					}
				}
			} catch (Exception e) {
				SoapUI.logError(e);
			}
		}
	}
}
