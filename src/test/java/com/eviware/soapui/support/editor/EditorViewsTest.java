/*
 * Starts the application core once for the class in a temporary home directory. It then checks
 * editor views and inspectors taken one by one from the registries against a small schema and a
 * typed order document. The checks cover the outline tree and schema documentation, form tooltips
 * and write-back, a JSON response outline, and time parsing in the time form field. Every test
 * shares the registries filled at startup.
 */
package com.eviware.soapui.support.editor;

import com.eviware.soapui.SoapUIPro;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.rest.panels.request.views.content.ProRestRequestContentViewFactory;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.project.ProjectFactoryRegistry;
import com.eviware.soapui.support.editor.inspectors.schema.SchemaInspector;
import com.eviware.soapui.support.editor.inspectors.schema.XmlSchemaDocInspector;
import com.eviware.soapui.support.editor.registry.EditorViewFactory;
import com.eviware.soapui.support.editor.registry.EditorViewFactoryRegistry;
import com.eviware.soapui.support.editor.registry.InspectorFactory;
import com.eviware.soapui.support.editor.registry.InspectorRegistry;
import com.eviware.soapui.support.editor.registry.RequestEditorViewFactory;
import com.eviware.soapui.support.editor.registry.RequestInspectorFactory;
import com.eviware.soapui.support.editor.views.xml.UnlicensedEditorView;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.fields.TimeFormField;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorFactory;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorView;
import com.eviware.soapui.support.editor.views.xml.outline.support.JsonTreeModel;
import com.eviware.soapui.support.editor.views.xml.outline.support.JsonTreeNode;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlObjectTreeModel;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.eviware.soapui.support.editor.xml.XmlLocation;
import com.eviware.soapui.support.editor.xml.support.DefaultXmlDocument;
import com.google.inject.Guice;
import com.welvitro.ready.license.LicenseInitializerModule;

import java.awt.Component;
import java.awt.Container;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.apache.xmlbeans.SchemaTypeSystem;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class EditorViewsTest {
    /**
     * A class rule gives one folder that is shared by startup and all the tests, and removed after
     * the class finishes.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    /**
     * Schema for an order with item, which carries a documentation annotation, and due, which is
     * typed xs:date. Elements are qualified in the urn:shop namespace.
     */
    private static final String XSD = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:shop' "
            + "elementFormDefault='qualified'><xs:element name='order'><xs:complexType><xs:sequence>"
            + "<xs:element name='item' type='xs:string'><xs:annotation><xs:documentation>Article number</xs:documentation>"
            + "</xs:annotation></xs:element><xs:element name='due' type='xs:date'/></xs:sequence></xs:complexType>"
            + "</xs:element></xs:schema>";
    private static final String ORDER = "<order xmlns='urn:shop'><item>A-1</item><due>2024-05-04</due></order>";

    @BeforeClass
    public static void startAsTheProgramDoes() throws Exception {
        // Points the home and licence directories at the temporary folder before the core is
        // constructed.
        System.setProperty("soapui.home", folder.getRoot().getPath());
        System.setProperty("readyapi.license.dir", folder.newFolder("licenses").getPath());
        SoapUIPro.SoapUIProCore core = new SoapUIPro.SoapUIProCore(Guice.createInjector(new LicenseInitializerModule()),
                false, new File(folder.getRoot(), "soapui-settings.xml").getPath());
        // afterStartup runs only when the outline factory is not yet registered, so a core already
        // started in the same JVM does not register its factories twice.
        boolean registered = false;
        for (Object factory : EditorViewFactoryRegistry.getInstance().getFactories()) {
            registered |= factory instanceof XmlOutlineEditorFactory;
        }
        if (!registered) {
            core.afterStartup(new WorkspaceImpl(new File(folder.getRoot(), "workspace.xml").getPath()));
        }
    }

    private static RestRequest newRestRequest() {
        WsdlProject project = (WsdlProject) ProjectFactoryRegistry.getProjectFactory("wsdl").createNew(null, null);
        RestService service = (RestService) project.addNewInterface("Shop", RestService.TYPE);
        service.addEndpoint("http://localhost:8080");
        // Builds resource /orders, then a POST method, then a request named Request 1.
        return service.addNewResource("orders", "/orders").addNewMethod("Post", RestRequestInterface.HttpMethod.POST)
                .addNewRequest("Request 1");
    }

    /**
     * Depth-first search for the first component of the given type whose name equals the given
     * name. It returns null when nothing matches.
     */
    private static <T extends Component> T find(Container container, Class<T> type, String name) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component) && name.equals(component.getName())) {
                return type.cast(component);
            }
            T found = component instanceof Container ? find((Container) component, type, name) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void requestOutlineFormAndSchemaInspectorsFromTheRegisteredFactories() throws Exception {
        SchemaTypeSystem types = XmlBeans.compileXsd(new XmlObject[]{XmlObject.Factory.parse(XSD)},
                XmlBeans.getBuiltinTypeSystem(), null);
        // Typing the document with the compiled schema lets the outline and form see element types
        // and documentation.
        DefaultXmlDocument document = new DefaultXmlDocument(ORDER, types);
        RestRequest request = newRestRequest();
        // The whole request editor needs a display (syntax areas), so the views and inspectors
        // are taken from the registries one by one.
        XmlEditor<XmlDocument> editor = new XmlEditor<XmlDocument>(document);
        for (EditorViewFactory factory : EditorViewFactoryRegistry.getInstance().getFactories()) {
            // matches requires the whole id to match, so only the views named exactly Outline or
            // Form are added.
            if (factory.getViewId().matches("Outline|Form")) {
                editor.addEditorView((EditorView) ((RequestEditorViewFactory) factory).createRequestEditorView(editor, request));
            }
        }
        for (InspectorFactory factory : InspectorRegistry.getInstance().getFactories()) {
            // The prefix covers both the Schema and the Schema Doc inspectors.
            if (factory.getInspectorId().startsWith("Schema")) {
                editor.addInspector((EditorInspector) ((RequestInspectorFactory) factory).createRequestInspector(editor, request));
            }
        }
        // Pins the registration order, because index 1 must be the HTTP content view factory.
        EditorViewFactory content = EditorViewFactoryRegistry.getInstance().getFactories().get(1);
        assertTrue(content instanceof ProRestRequestContentViewFactory && content.getViewId().equals("HTTP Content"));

        XmlOutlineEditorView outline = (XmlOutlineEditorView) editor.getView("Outline");
        XmlObjectTreeModel model = (XmlObjectTreeModel) outline.getOutlineTable().getOutlineTreeModel();
        // The elements are qualified, so the query needs the namespace prefix, and [0] takes the
        // first match.
        XmlTreeNode item = model.selectTreeNodes("declare namespace s='urn:shop'; //s:item")[0];
        // Column 1 of the outline holds an element's text value.
        assertEquals("A-1", model.getValueAt(item, 1));
        XmlLocation location = new XmlLocation(item.getXmlObject(), item.getSchemaType());
        // The documentation comes from the annotation on item in the schema.
        assertEquals("Article number", location.getDocumentation());
        // Both inspectors are built; unlicensed they offer only the licence button.
        assertTrue(((SchemaInspector) editor.getInspector("Schema")).getComponent().getComponent(0) instanceof JButton);
        assertTrue(editor.getInspector("Schema Doc") instanceof XmlSchemaDocInspector);

        Container form = (Container) editor.getView("Form").getComponent();
        // The tooltip of the due field begins with its schema type.
        assertTrue(find(form, JTextField.class, "due").getToolTipText().startsWith("xs:date,"));
        find(form, JTextField.class, "item").setText("B-2");
        String edited = document.getDocumentContent(EditorDocument.Format.RAW).getContentAsString();
        // The edit to the item field writes through to the document text, while due keeps its
        // value.
        assertTrue(edited, edited.contains(">B-2</") && edited.contains(">2024-05-04</"));
    }

    @Test
    public void jsonResponseOutlineShowsMembersWithValues() {
        RestRequest request = newRestRequest();
        // JSON content in an XmlDocument makes the outline use a JSON tree model.
        XmlEditor<XmlDocument> editor = new XmlEditor<XmlDocument>(new DefaultXmlDocument("{\"order\":{\"id\":7}}"));
        // The factory returns an unlicensed placeholder, so the view is constructed directly
        // below.
        assertTrue(new XmlOutlineEditorFactory().createResponseEditorView(editor, request) instanceof UnlicensedEditorView);

        XmlOutlineEditorView outline = new XmlOutlineEditorView(editor, request, XmlOutlineEditorView.Mode.RESPONSE);
        JsonTreeModel model = (JsonTreeModel) outline.getOutlineTable().getOutlineTreeModel();
        // The root's first child is order, and order's first child is id. Its value is the Integer
        // 7 and its path is $.order.id.
        JsonTreeNode order = (JsonTreeNode) model.getChild(model.getRoot(), 0);
        JsonTreeNode id = order.getChild(0);
        assertEquals("id", id.getNodeName());
        assertEquals(7, id.getValue());
        assertEquals("$.order.id", id.getPathExpression());
    }

    @Test
    public void timeFieldShowsTimeOfUtcAndOffsetValues() {
        TimeFormField time = TimeFormField.build();
        time.setValue("2010-05-04T12:30:05Z");
        // The time is shown as written, not converted to UTC, with four fraction digits. The
        // +01:00 value therefore shows 08:15, not 07:15.
        assertEquals("12:30:05.0000", time.getValue());
        time.setValue("2010-05-04T08:15:00+01:00");
        assertEquals("08:15:00.0000", time.getValue());
    }
}
