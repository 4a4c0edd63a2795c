/*
 * Shows a workspace-level dialog with a table holding one row per licensed module, a checkbox
 * column, and buttons to add or update, start a trial, check floating licenses out or in,
 * deactivate, and export. perform loads the rows from each module's license service, then builds
 * the dialog. The table model, the cell renderer and the button actions all read the shared
 * licenseInfos list and the selections map, which is keyed by row index. Button states are
 * recomputed whenever a checkbox changes or a license updated or lost event arrives; those events
 * also reload the list.
 */
package com.welvitro.ready.license.action;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;
import com.google.inject.Inject;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.core.event.ReadyApiEventHandler;
import com.welvitro.ready.license.LicenseData;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.LicenseType;
import com.welvitro.ready.license.ModuleLicenseInfo;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.events.LicenseLostMessage;
import com.welvitro.ready.license.events.LicenseServerAddressMessage;
import com.welvitro.ready.license.events.LicenseUpdatedMessage;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.proxy.ProtectionProxyHandler;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import net.engio.mbassy.listener.Handler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ActionConfiguration(targetType = Workspace.class)
@ReadyApiEventHandler
public class LicenseManagerAction extends AbstractSoapUIAction<Workspace> {
    /**
     * Headers for the seven columns that the table model reports and that its getValueAt switch
     * fills, cases 0 to 6, in this order.
     */
    private static final String[] columnNames = new String[] { " ", "Module", "Type", "License", "User", "Organization", "Expiration Date" };
    private static final ImageIcon proIcon = UISupport.createImageIcon("/pro.png");
    private static final ImageIcon proDisabledIcon = UISupport.createImageIcon("/pro-disabled.png");
    private static Logger log = LoggerFactory.getLogger(LicenseManagerAction.class);
    private LicenseManagerServiceFactory serviceFactory;
    /**
     * Checkbox state per table row, keyed by row position rather than by module. A row with no
     * entry counts as unselected.
     */
    private Map<Integer, Boolean> selections = new HashMap<Integer, Boolean>();
    @Inject
    private ProtectionProxyHandler proxyHandler;
    @Inject
    private UpdateLicenseAction updateLicenseAction;
    @Inject
    private ExportLicenseAction exportLicenseAction;
    @Inject
    private DeactivateLicenseAction deactivateLicenseAction;
    @Inject
    private StartTrialAction startTrialAction;
    /**
     * Stays null until the dialog content is built, and refreshLicenses uses that to skip
     * reloading before then.
     */
    private LicenseDataTableModel tableModel;
    /**
     * One entry per licensed module, in the order the service factory lists the modules. A
     * LicenseData entry stands for a module with a valid license and a BaseLicenseInfo entry for
     * one without.
     */
    private List<ModuleLicenseInfo> licenseInfos;
    private JPanel buttonPanel;
    /**
     * This action and the check-in, check-out and deactivate actions are created only in
     * createButtonPanel, so they are null until the dialog has been built once.
     */
    private UpdateButtonAction updateButtonAction;
    private CheckInLicenseAction checkInAction;
    private CheckOutLicenseAction checkOutAction;
    private DeactivateLicenseButtonAction deactivateButtonAction;
    private InstalledPredicate installedPredicate = new InstalledPredicate();

    public LicenseManagerAction() {
        super("License Manager", "Opens a dialog for managing licenses");
    }

    @Inject
    public void setLicenseManagerServiceFactory(LicenseManagerServiceFactory factory) {
        this.serviceFactory = factory;
    }

    /**
     * The licenses are loaded before the dialog is created so that the table model has rows to
     * report. On a load failure the dialog is not shown at all.
     */
    public void perform(Workspace target, Object param) {
        if (!loadLicenses()) {
            return;
        }
        JDialog dialog = new SimpleDialog("Manage Licenses", "Update, export or deactivate licenses", null, false) {
            @Override
            protected Component buildContent() {
                return createContentPanel();
            }

            @Override
            protected boolean handleOk() {
                dispose();
                return true;
            }
        };
        // Buttons are refreshed once more after the dialog is shown, so they match the freshly
        // loaded list.
        dialog.setSize(new Dimension(1000, 350));
        UISupport.centerDialog(dialog);
        dialog.setVisible(true);
        updateButtonStates();
        Analytics.trackAction(ReadyApiActions.SHOW_LICENSES);
    }

    /**
     * Returns false only when collecting license data throws IOException; the error is logged and
     * licenseInfos keeps its previous value.
     */
    private boolean loadLicenses() {
        try {
            this.licenseInfos = loadLicenseInfos();
        } catch (IOException e) {
            log.error("Failed to collect license data.", e);
            return false;
        }
        return true;
    }

    /**
     * Event-bus handler: reloads the rows and recomputes the buttons whenever a license changes.
     * The lost-license handler below does the same.
     */
    @Handler
    public void handleLicenseUpdate(LicenseUpdatedMessage message) {
        refreshLicenses();
        updateButtonStates();
    }

    @Handler
    public void handleLicenseLostMessage(LicenseLostMessage message) {
        refreshLicenses();
        updateButtonStates();
    }

    /**
     * Returns the first entry with a valid license, or null when no module has one. The trial
     * action receives it.
     */
    private LicenseData findLicenseData() {
        for (ModuleLicenseInfo licenseInfo : licenseInfos) {
            if (licenseInfo instanceof LicenseData) {
                return (LicenseData) licenseInfo;
            }
        }
        return null;
    }

    /**
     * Derives every button state from two global facts and the selected rows. Export needs a valid
     * non-trial license and no floating license in use. Add/Update is disabled while any floating
     * license is in use. Check-in needs a floating license in use and at least one selected row
     * that matches installedPredicate. Check-out needs either no valid non-trial license or a
     * floating license in use, plus at least one selected row that does not match the predicate.
     */
    private void updateButtonStates() {
        // Handlers may run before perform has ever loaded the list, and getSelectedLicenses would
        // fail on a null list.
        if (licenseInfos == null) {
            loadLicenses();
        }
        boolean nonTrialValidLicensePresent = LicenseManagerServiceFactory
                .isNonTrialValidLicensePresentForAtLeastOneModule(LicensedModule
                        .getReadyApiLicensedModules());
        boolean atLeastOneFloatingLicenseInUse = serviceFactory.isAtLeastOneFloatingLicenseInUse();
        exportLicenseAction.setEnabled(nonTrialValidLicensePresent && !atLeastOneFloatingLicenseInUse);
        setActionEnabled(updateButtonAction, !atLeastOneFloatingLicenseInUse);
        List<ModuleLicenseInfo> selectedLicenses = getSelectedLicenses();
        setActionEnabled(checkInAction, atLeastOneFloatingLicenseInUse && Iterables.any(selectedLicenses, installedPredicate));
        setActionEnabled(checkOutAction, (!nonTrialValidLicensePresent || atLeastOneFloatingLicenseInUse) && Iterables.any(
                selectedLicenses, Predicates.not(installedPredicate)));
    }

    /**
     * Null-tolerant because the event handlers can call updateButtonStates before
     * createButtonPanel has created these actions.
     */
    private void setActionEnabled(AbstractAction action, boolean enabled) {
        if (action != null) {
            action.setEnabled(enabled);
        }
    }

    /**
     * Only reloads once a table exists. A failed reload keeps the old rows silently and does not
     * notify the table.
     */
    private void refreshLicenses() {
        if (tableModel != null) {
            try {
                licenseInfos = loadLicenseInfos();
                // Notifies the table so it asks the model again for the row count and cell values
                // from the new list.
                tableModel.fireTableDataChanged();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * The table panel, with its buttons, is built before updateButtonStates runs, so the new
     * actions get their first enabled state here.
     */
    private Component createContentPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(new EmptyBorder(0, 5, 0, 0));
        panel.add(createTablePanel(), BorderLayout.NORTH);
        panel.add(UISupport.createLabelLink("http://docs.example/licenses/install/start",
                "Learn about licenses"), BorderLayout.CENTER);
        panel.add(new JLabel(
                "<html><body><p style=\"margin-top: 2px;margin-bottom: 2px\">All non-trial licenses must be either file based or floating.</p></body></html>"),
                BorderLayout.SOUTH);
        updateButtonStates();
        return panel;
    }

    private JPanel createTablePanel() {
        tableModel = new LicenseDataTableModel();
        // Columns 2, the type icon, and 6, the expiration date, use the custom renderer, which
        // shows the icon and marks expired rows. A new renderer instance is created on every call
        // for those cells.
        JTable table = new JTable(tableModel) {
            public TableCellRenderer getCellRenderer(int row, int column) {
                if (column == 2 || column == 6) {
                    return new LicenseTableRenderer();
                }

                return super.getCellRenderer(row, column);
            }
        };
        // With row selection turned off, rows are picked only through the checkbox column.
        table.setRowSelectionAllowed(false);
        table.setBackground(Color.white);
        table.setGridColor(GlobalStyles.defaultBorderColor());
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setBorder(BorderFactory.createLineBorder(GlobalStyles.defaultBorderColor()));
        table.setRowHeight(25);

        TableColumnModel columnModel = table.getColumnModel();
        columnModel.getColumn(0).setPreferredWidth(30);
        columnModel.getColumn(1).setPreferredWidth(80);
        // The type column shows only an icon, so its width is capped instead of given a preferred
        // width.
        columnModel.getColumn(2).setMaxWidth(45);
        columnModel.getColumn(3).setPreferredWidth(300);
        columnModel.getColumn(4).setPreferredWidth(100);
        columnModel.getColumn(5).setPreferredWidth(100);
        columnModel.getColumn(6).setPreferredWidth(210);

        JPanel panel = new JPanel(new BorderLayout());

        panel.add(table.getTableHeader(), BorderLayout.NORTH);
        panel.add(table, BorderLayout.CENTER);
        panel.add(createButtonPanel(), BorderLayout.SOUTH);

        return panel;
    }

    private JPanel createButtonPanel() {
        buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        updateButtonAction = new UpdateButtonAction();
        buttonPanel.add(new JButton(updateButtonAction));
        buttonPanel.add(new JButton(new TrialButtonAction()));
        checkOutAction = new CheckOutLicenseAction();
        buttonPanel.add(new JButton(checkOutAction));
        checkInAction = new CheckInLicenseAction();
        buttonPanel.add(new JButton(checkInAction));
        deactivateButtonAction = new DeactivateLicenseButtonAction();
        buttonPanel.add(new JButton(deactivateButtonAction));
        buttonPanel.add(new JButton(exportLicenseAction));

        return buttonPanel;
    }

    /**
     * Queries each module's service in turn. Modules with a valid license contribute their
     * LicenseData, tagged with the module it came from; every other module gets a BaseLicenseInfo
     * placeholder. The list therefore always has one entry per module, whatever the license state.
     */
    private List<ModuleLicenseInfo> loadLicenseInfos() throws IOException {
        List<ModuleLicenseInfo> arrayList = new ArrayList<ModuleLicenseInfo>();
        for (LicensedModule module : LicensedModule.getReadyApiLicensedModules()) {
            LicenseManagerService service = serviceFactory.getLicenseManagerServiceForModule(module);
            if (service.isLicenseValid()) {
                LicenseData licenseData = service.getLicenseData();
                licenseData.setLicensedModule(module);
                arrayList.add(licenseData);
            } else {
                arrayList.add(new BaseLicenseInfo(module.name()));
            }
        }

        return arrayList;
    }

    /**
     * Walks the rows by index and keeps those whose selections entry is true. Because the map is
     * keyed by position, a selection refers to whichever entry now occupies that row.
     */
    private List<ModuleLicenseInfo> getSelectedLicenses() {
        List<ModuleLicenseInfo> result = new ArrayList<ModuleLicenseInfo>();
        for (int i = 0; i < licenseInfos.size(); i++) {
            Boolean selected = selections.get(i);
            if (selected != null && selected) {
                result.add(licenseInfos.get(i));
            }
        }
        return result;
    }

    /**
     * Same walk as getSelectedLicenses, but maps each selected row back to its module. Enum
     * valueOf needs the stored module name to match a constant exactly.
     */
    private List<LicensedModule> getSelectedModules() {
        List<LicensedModule> result = new ArrayList<LicensedModule>();
        for (int i = 0; i < licenseInfos.size(); i++) {
            Boolean selected = selections.get(i);
            if (selected != null && selected) {
                result.add(LicensedModule.valueOf(licenseInfos.get(i).getModuleName()));
            }
        }
        return result;
    }

    /**
     * View over licenseInfos and selections. Only the checkbox column is editable, and the row
     * count follows the current list size.
     */
    private class LicenseDataTableModel extends DefaultTableModel {
        public int getRowCount() {
            return licenseInfos.size();
        }

        public int getColumnCount() {
            return 7;
        }

        public String getColumnName(int column) {
            return columnNames[column];
        }

        public Class<?> getColumnClass(int columnIndex) {
            // Reporting Boolean for column 0 makes JTable draw and edit that column as checkboxes.
            return columnIndex == 0 ? Boolean.class : String.class;
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return columnIndex == 0;
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            if (columnIndex == 0) {
                // The value is converted through its string form, so only a value whose text is
                // "true" selects the row; null or anything else stores false.
                selections.put(rowIndex, Boolean.valueOf(String.valueOf(aValue)));
                updateButtonStates();

                // Copies each action's isEnabled onto its button. The deactivate and trial actions
                // compute isEnabled on demand without firing property changes, so their buttons
                // would otherwise keep a stale state.
                for (Component component : buttonPanel.getComponents()) {
                    if (component instanceof JButton) {
                        Action action = ((JButton) component).getAction();
                        if (action != null) {
                            component.setEnabled(action.isEnabled());
                        }
                    }
                }
            }
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            ModuleLicenseInfo moduleLicenseInfo = licenseInfos.get(rowIndex);

            switch (columnIndex) {
                case 0:
                    Boolean selected = selections.get(rowIndex);
                    return selected != null ? selected : false;
                case 1:
                    // SoapUIPro is the one module shown under a display name, "SoapUI NG"; the
                    // other modules show their enum name.
                    return moduleLicenseInfo.getModuleName().equals(LicensedModule.SoapUIPro.name()) ? "SoapUI NG"
                            : moduleLicenseInfo.getModuleName();
                case 2:
                    return moduleLicenseInfo.getType();
                case 3:
                    return moduleLicenseInfo.getLicenseId();
                case 4:
                    return moduleLicenseInfo.getName();
                case 5:
                    return moduleLicenseInfo.getOrganization();
                case 6:
                    return moduleLicenseInfo.getExpirationDate();
            }
            return null;
        }
    }

    /**
     * Placeholder row for a module with no valid license. It has empty user and organization
     * fields and a null type and expiration date, so the renderer shows the disabled icon and
     * never marks the row as expired.
     */
    private class BaseLicenseInfo implements ModuleLicenseInfo {
        private final String moduleName;

        private BaseLicenseInfo(String moduleName) {
            this.moduleName = moduleName;
        }

        public String getName() {
            return "";
        }

        public String getOrganization() {
            return "";
        }

        public Date getExpirationDate() {
            return null;
        }

        public LicenseType getType() {
            return null;
        }

        public String getLicenseId() {
            // SoapUIPro rows get an empty license column; every other unlicensed module reads
            // "Base functionality only".
            return moduleName.equals(LicensedModule.SoapUIPro.name()) ? "" : "Base functionality only";
        }

        public String getModuleName() {
            return moduleName;
        }
    }

    private class LicenseTableRenderer extends DefaultTableCellRenderer {
        private JLabel label = new JLabel();

        public LicenseTableRenderer() {
            label.setBorder(new EmptyBorder(0, 5, 0, 0));
            label.setBackground(Color.white);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                       int row, int column) {

            Component render;
            if (column == 2) {
                // The icon depends only on whether the row has a license type: LicenseData rows
                // with a type get the pro icon and placeholder rows the disabled one.
                label.setIcon(licenseInfos.get(row).getType() != null ? proIcon : proDisabledIcon);
                render = label;
            } else {
                render = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            }
            Date expirationDate = licenseInfos.get(row).getExpirationDate();
            // An expiration date earlier than now tints the cell pink, and column 6 also gets red
            // text. For example, a row that expired yesterday shows a pink type cell and a pink
            // date cell with red text; rows without a date stay white.
            if (expirationDate != null && expirationDate.before(new Date())) {
                render.setBackground(new Color(250, 220, 220));
                render.setForeground(column == 6 ? new Color(240, 40, 40) : Color.black);
            } else {
                render.setBackground(Color.white);
                render.setForeground(Color.black);
            }

            return render;
        }
    }

    /**
     * Enabled when at least one selected module's service passes the deactivate action's check.
     * The state is computed on every isEnabled call, which is why setValueAt copies it onto the
     * button by hand.
     */
    private class DeactivateLicenseButtonAction extends AbstractAction {
        public DeactivateLicenseButtonAction() {
            putValue(Action.NAME, "Deactivate Licenses");
            putValue(Action.SHORT_DESCRIPTION, "Deactivate licenses so that those can be used on another machine");
        }

        public boolean isEnabled() {
            for (LicensedModule module : getSelectedModules()) {
                LicenseManagerService licenseManagerService = serviceFactory.getLicenseManagerServiceForModule(module);
                if (deactivateLicenseAction.canDeactivateLicense(licenseManagerService)) {
                    return true;
                }
            }

            return false;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            List<LicensedModule> modulesForDeactivation = getSelectedModules();
            if (modulesForDeactivation.isEmpty()) {
                UISupport.showErrorMessage("Please select license(s) to deactivate.");
                return;
            }
            // The selected modules are passed as the action parameter; the target is null.
            deactivateLicenseAction.perform(null, modulesForDeactivation);
        }
    }

    private class UpdateButtonAction extends AbstractAction {
        public UpdateButtonAction() {
            putValue(Action.NAME, "Add/Update...");
            putValue(Action.SHORT_DESCRIPTION, "Adds/Updates licenses from file.");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            List<LicensedModule> modulesForUpdate = getSelectedModules();
            if (modulesForUpdate.isEmpty()) {
                UISupport.showErrorMessage("Please select license(s) to Add/Update.");
                return;
            }
            updateLicenseAction.perform(null, modulesForUpdate);
        }
    }

    private class CheckInLicenseAction extends AbstractAction {
        public CheckInLicenseAction() {
            super("Check In Floating");
            putValue(SHORT_DESCRIPTION, "Return floating license to license server, will disable pro features.");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            boolean atLeastOneCheckedIn = false;
            final List<ModuleLicenseInfo> licenses = getSelectedLicenses();
            if (licenses.isEmpty()) {
                UISupport.showErrorMessage("Please select license(s) to check in.");
                return;
            }
            // The proxy is set up before any license server call and restored in finally, so it is
            // put back even when a check-in throws.
            try {
                proxyHandler.setUpProxy();

                for (ModuleLicenseInfo licenseInfo : licenses) {
                    LicensedModule module = LicensedModule.valueOf(licenseInfo.getModuleName());
                    LicenseManagerService licenseManagerService = serviceFactory
                            .getLicenseManagerServiceForModule(module);
                    // Only modules with a valid license are checked in; each invalid one gets its
                    // own error message, and processing continues with the next module.
                    if (licenseManagerService.isLicenseValid()) {
                        if (checkIn(module, licenseManagerService)) {
                            atLeastOneCheckedIn = true;
                        }
                    } else {
                        UISupport.showErrorMessage("No valid " + module.name() + " floating license found.");
                    }
                }
                // The summary message appears only when every selected module was skipped or
                // failed, each failure having already reported itself.
                if (!atLeastOneCheckedIn) {
                    UISupport.showInfoMessage("No license was checked in.");
                }
            } finally {
                proxyHandler.restore();
            }
        }

        /**
         * Returns true on success after informing the user. Any exception is logged and shown, and
         * false is returned so the loop carries on.
         */
        private boolean checkIn(LicensedModule module, LicenseManagerService licenseManagerService) {
            try {
                licenseManagerService.checkInFloatingLicense();
                String name = module.equals(LicensedModule.SoapUIPro) ? "SoapUI NG" : module.name();
                UISupport
                        .showInfoMessage(name + " license has been checked in successfully. Pro features will be disabled.");
                return true;
            } catch (Exception e) {
                String msg = "Failed to check in " + module.name() + " license.";
                log.error(msg, e);
                UISupport.showErrorMessage(msg);
            }
            return false;
        }
    }

    private class CheckOutLicenseAction extends AbstractAction {
        public CheckOutLicenseAction() {
            super("Check Out Floating");
            putValue(SHORT_DESCRIPTION, "Checkout floating license from license server.");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            boolean atLeastOneCheckedOut = false;
            final List<ModuleLicenseInfo> licenses = getSelectedLicenses();
            if (licenses.isEmpty()) {
                UISupport.showErrorMessage("Please select license(s) to check out.");
                return;
            }
            try {
                proxyHandler.setUpProxy();
                // Holds the server address of the first successful check-out. It is broadcast for
                // each later module before that module is checked out. Example: with A, B and C
                // selected and A succeeding, B and C each get a LicenseServerAddressMessage; if
                // only B succeeds, only C gets one.
                String serverUrl = null;
                for (ModuleLicenseInfo licenseInfo : licenses) {
                    LicensedModule module = LicensedModule.valueOf(licenseInfo.getModuleName());
                    if (serverUrl != null) {
                        ReadyApiCoreModule.getEventBus().postAsync(
                                new LicenseServerAddressMessage(serverUrl, module.name()));
                    }
                    LicenseManagerService licenseManagerService = serviceFactory
                            .getLicenseManagerServiceForModule(module);
                    String name = module.equals(LicensedModule.SoapUIPro) ? "SoapUI NG" : module.name();
                    boolean checkedOut = checkOut(licenseManagerService, name);
                    if (checkedOut) {
                        if (serverUrl == null) {
                            serverUrl = licenseManagerService.getFloatingLicenseServerAddress();
                        }
                        atLeastOneCheckedOut = true;
                    }
                }
                if (!atLeastOneCheckedOut) {
                    UISupport.showInfoMessage("No license was checked out.");
                }
            } finally {
                proxyHandler.restore();
            }
        }

        /**
         * A module that already has a valid license is skipped with a notice and counts as not
         * checked out. On a successful install the trial and installation type are saved before
         * success is reported. Any exception becomes an error message and the method returns
         * false.
         */
        private boolean checkOut(LicenseManagerService licenseManagerService, String name) {
            try {
                if (licenseManagerService.isLicenseValid()) {
                    UISupport.showInfoMessage("A valid license already exists for " + name
                            + ". No license will be checked out for it.");
                } else if (licenseManagerService.installFloatingLicense()) {
                    licenseManagerService.saveTrialVersionAndInstallationType();
                    UISupport.showInfoMessage("Installed " + name + " license successfully!");
                    return true;
                } else {
                    UISupport.showErrorMessage("Failed to install " + name + " license.");
                }
            } catch (Exception e) {
                UISupport.showErrorMessage("Failed to install " + name + " license." + e.getMessage());
            }
            return false;
        }
    }

    /**
     * Starts a trial for the selected rows. The trial action also receives the first valid
     * LicenseData, which can be null.
     */
    private class TrialButtonAction extends AbstractAction {
        public TrialButtonAction() {
            putValue(Action.NAME, "Start Trial");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            startTrialAction.perform(null, new StartTrialAction.Parameters(getSelectedLicenses(), findLicenseData()));
        }

        @Override
        public boolean isEnabled() {
            return Iterables.any(getSelectedLicenses(), Predicates.not(installedPredicate));
        }
    }

}
