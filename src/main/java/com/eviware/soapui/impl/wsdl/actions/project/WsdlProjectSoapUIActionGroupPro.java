/*
 * Picks which registered action group supplies a project's actions, based on its state: disabled,
 * closed and encrypted, closed, open composite, or open ordinary. For the two open cases, it
 * enables the save action only when the project is not remote. It then returns a new list that
 * adds this group's own mappings after the registry's.
 */
package com.eviware.soapui.impl.wsdl.actions.project;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.support.loadsave.CompositeProjectSaver;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.support.action.SoapUIActionMapping;
import com.eviware.soapui.support.action.support.AbstractSoapUIActionGroup;
import com.eviware.soapui.support.action.support.SoapUIActionMappingList;

public class WsdlProjectSoapUIActionGroupPro extends AbstractSoapUIActionGroup<WsdlProjectPro> {

    public WsdlProjectSoapUIActionGroupPro(String id, String name) {
        super(id, name);
    }

    @Override
    public SoapUIActionMappingList<WsdlProjectPro> getActionMappings(WsdlProjectPro modelItem) {
        // Disabled is tested first, so a project that is both disabled and closed gets the
        // disabled actions.
        if (modelItem.isDisabled()) {
            return SoapUI.getActionRegistry().getActionGroup("DisabledWsdlProjectActions").getActionMappings(modelItem);
        } else if (!modelItem.isOpen()) {
            // Any status other than NOT_ENCRYPTED counts as encrypted, and is tested before the
            // plain closed group.
            if (modelItem.getEncryptionStatus() != WsdlProject.ProjectEncryptionStatus.NOT_ENCRYPTED)
                return SoapUI.getActionRegistry().getActionGroup("EncryptedWsdlProjectActions").getActionMappings(modelItem);
            else
                return SoapUI.getActionRegistry().getActionGroup("ClosedWsdlProjectActions").getActionMappings(modelItem);
        } else if (CompositeProjectSaver.isComposite(modelItem.getPath())) {
            // Whether the project is composite is decided from its file path through
            // CompositeProjectSaver, not from the project object.
            SoapUIActionMappingList<WsdlProjectPro> projectMappings = SoapUI.getActionRegistry().getActionGroup("CompositeWsdlProjectActions").
                    getActionMappings(modelItem);

            // With no registry list, an empty one is used, so this group's own mappings are still
            // returned.
            if (projectMappings == null) {
                projectMappings = new SoapUIActionMappingList<WsdlProjectPro>();
            } else {
                SoapUIActionMapping saveMapping = projectMappings.getMapping("SaveProjectAction");
                if (saveMapping != null) {
                    // Set again on every call, so the save entry follows the project's current
                    // remote flag each time the menu is built.
                    saveMapping.setEnabled(!modelItem.isRemote());
                }
            }
            // The same merge ends the ordinary branch, so both open cases list this group's
            // entries after the registry's.
            return withGroupMappings(projectMappings);
        } else {
            SoapUIActionMappingList<WsdlProjectPro> projectMappings = SoapUI.getActionRegistry().getActionGroup("CommonProjectActions").
                    getActionMappings(modelItem);

            if (projectMappings == null) {
                projectMappings = new SoapUIActionMappingList<WsdlProjectPro>();
            } else {
                SoapUIActionMapping saveMapping = projectMappings.getMapping("SaveProjectAction");
                if (saveMapping != null) {
                    saveMapping.setEnabled(!modelItem.isRemote());
                }
            }
            return withGroupMappings(projectMappings);
        }
    }

    /**
     * Actions mapped into this group itself, such as plugin project actions, follow the base list;
     * the registry's own list is copied, not extended.
     */
    private SoapUIActionMappingList<WsdlProjectPro> withGroupMappings(SoapUIActionMappingList<WsdlProjectPro> base) {
        SoapUIActionMappingList<WsdlProjectPro> result = new SoapUIActionMappingList<WsdlProjectPro>(base);
        result.addAll(mappings);
        return result;
    }
}
