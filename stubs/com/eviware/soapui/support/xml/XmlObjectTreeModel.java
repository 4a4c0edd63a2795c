// Stand-in for the platform's XML tree model: the nodes an XPath selects.
package com.eviware.soapui.support.xml;

import org.apache.xmlbeans.XmlObject;

public class XmlObjectTreeModel {
    private final XmlObject xmlObject;

    public XmlObjectTreeModel(XmlObject xmlObject) {
        this.xmlObject = xmlObject;
    }

    public XmlTreeNode[] selectTreeNodes(String xpath) {
        XmlObject[] objects = xmlObject.selectPath(xpath);
        XmlTreeNode[] nodes = new XmlTreeNode[objects.length];
        for (int i = 0; i < objects.length; i++) {
            nodes[i] = new XmlTreeNode(objects[i]);
        }
        return nodes;
    }

    public static class XmlTreeNode {
        private final XmlObject xmlObject;

        XmlTreeNode(XmlObject xmlObject) {
            this.xmlObject = xmlObject;
        }

        public String getNodeName() {
            return xmlObject.getDomNode().getNodeName();
        }
    }
}
