/*
 * Desktop editor for a data-sink test step: on the left a property table for the step's
 * properties, on the right a toolbar above a configuration area that holds the selected sink's own
 * component, below that a "Data Log" inspector of written rows, and a status line at the bottom.
 * The constructor builds the layout, shows the step's current sink if it has one, and registers
 * three listeners that onClose removes again. Rows reach the log in two ways: the toolbar run
 * button runs the step against a mock runner, and the test-run listener copies values from this
 * step's OK results during a real test case run. A "dataSink" property change on the step clears
 * the log.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.actions.iface.AbstractSwingAction;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunContext;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunner;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.PropertyHolderTable;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSinkTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.datasink.DataSink;
import com.eviware.soapui.impl.wsdl.teststeps.datasink.DataSinkRegistry;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.TestPropertyListenerAdapter;
import com.eviware.soapui.model.support.TestRunListenerAdapter;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.SwingActionDelegate;
import com.eviware.soapui.support.components.JComponentInspector;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.components.JInspectorPanelFactory;
import com.eviware.soapui.support.components.JUndoableTextField;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
import com.eviware.soapui.support.swing.JTableFactory;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.table.AbstractTableModel;

import org.jdesktop.swingx.JXTable;

public class DataSinkDesktopPanel extends ModelItemDesktopPanel<WsdlDataSinkTestStep>
{
    private JInspectorPanel inspectorPanel;
    private JPanel configurationPanel;
    private JXTable logTable;

    /**
     * The listener instances are kept in fields so that onClose can remove exactly the objects the
     * constructor registered.
     */
    private InternalPropertyChangeListener propertyChangeListener = new InternalPropertyChangeListener();
    private InternalTestPropertyListener testPropertyListener = new InternalTestPropertyListener();
    private PropertyHolderTable propertyTable;
    private JButton runButton;
    private DataSinkLogTableModel logTableModel;
    private JComboBox dataSinkTypeCombo;
    private JButton optionsButton;
    private InternalTestRunListener testRunListener = new InternalTestRunListener();
    private JLabel statusLabel;

    public DataSinkDesktopPanel( WsdlDataSinkTestStep modelItem )
    {
        super( modelItem );

        // Must run first, because it creates the combo and configurationPanel that the following
        // lines use.
        buildLayout();

        DataSink dataSink = modelItem.getDataSink();
        if( dataSink != null )
        {
            // If this type differs from the combo's current selection, Swing fires the item
            // listener, which calls setDataSink and fills configurationPanel; the next line adds
            // the sink component directly, which covers the case where no event fires.
            dataSinkTypeCombo.setSelectedItem( dataSink.getType() );
            configurationPanel.add( dataSink.getComponent(), BorderLayout.CENTER );
        }
        else
        {
            // Any event this fires sees a null selection, and the item listener skips null, so the
            // configuration area stays empty.
            dataSinkTypeCombo.setSelectedItem( null );
        }

        modelItem.addPropertyChangeListener( propertyChangeListener );
        modelItem.addTestPropertyListener( testPropertyListener );
        // Registered on the test case, not the step, because afterStep reports every step of a
        // run; the listener filters for this step.
        modelItem.getTestCase().addTestRunListener( testRunListener );
    }

    private void buildLayout()
    {
        inspectorPanel = JInspectorPanelFactory.build( createSplitPane() );

        JComponentInspector<JComponent> logInspector = new JComponentInspector<JComponent>( createLogPanel(), "Data Log",
                "Read values", true );
        // The reference is reassigned to the inspector that addInspector returns, and that
        // instance is the one activated.
        logInspector = inspectorPanel.addInspector( logInspector );
        // The main split pane gets 70% of the height and the log inspector gets the rest.
        inspectorPanel.setDefaultDividerLocation( 0.7F );
        inspectorPanel.activate( logInspector );

        add( inspectorPanel.getComponent() );
        add( createStatusPanel(), BorderLayout.SOUTH );

        setPreferredSize( new Dimension( 600, 450 ) );
    }

    private Component createStatusPanel()
    {
        JPanel panel = new JPanel( new BorderLayout() );
        panel.setBorder( BorderFactory.createEmptyBorder( 2, 2, 2, 2 ) );

        // A single space rather than an empty string, so the label keeps a text line's height
        // before the first status message.
        statusLabel = new JLabel( " " );
        panel.add( statusLabel, BorderLayout.WEST );

        return panel;
    }

    private JComponent createLogPanel()
    {
        logTableModel = new DataSinkLogTableModel();
        logTable = JTableFactory.getInstance().makeJXTable( logTableModel );
        logTable.setHorizontalScrollEnabled( true );
        logTable.setColumnControlVisible( true );

        return new JScrollPane( logTable );
    }

    private JComponent createSplitPane()
    {
        JSplitPane splitPane = UISupport.createHorizontalSplit( createPropertiesPanel(), createConfigurationPanel() );
        // Fixed 180-pixel width for the property table side.
        splitPane.setDividerLocation( 180 );

        return splitPane;
    }

    private JComponent createPropertiesPanel()
    {
        propertyTable = new PropertyHolderTable( getModelItem() );

        JUndoableTextField textField = new JUndoableTextField( true );
        PropertyExpansionPopupListener.enable( textField, getModelItem() );
        // String cells are edited in an undoable text field with the property-expansion popup for
        // this step, so values can hold expansions.
        propertyTable.getPropertiesTable().setDefaultEditor( String.class, new DefaultCellEditor( textField ) );

        return propertyTable;

    }

    private JComponent createConfigurationPanel()
    {
        configurationPanel = UISupport.addTitledBorder( new JPanel( new BorderLayout() ), "Configuration" );

        JXToolBar toolbar = UISupport.createToolbar();

        toolbar.addRelatedGap();
        runButton = UISupport.createToolbarButton( new TestAction() );
        toolbar.addFixed( runButton );
        toolbar.addFixed( UISupport.createToolbarButton( new ClearLogAction() ) );

        // The options action is looked up by the id "DataSinkOptionsAction" for this step; the
        // text is then cleared so the button shows only its icon.
        optionsButton = UISupport.createToolbarButton( SwingActionDelegate.createDelegate(
                "DataSinkOptionsAction", getModelItem(), null, "/options.gif" ) );
        optionsButton.setText( null );
        toolbar.addFixed( optionsButton );

        toolbar.addUnrelatedGap();

        // The choices are whatever sink types the registry lists.
        dataSinkTypeCombo = new JComboBox<String>( DataSinkRegistry.get().getTypes() );
        dataSinkTypeCombo.addItemListener( new ItemListener()
        {
            @Override
            public void itemStateChanged( ItemEvent e )
            {
                // Reads the combo's current selection rather than the event's item; a null
                // selection leaves the current configuration in place.
                String type = ( String )dataSinkTypeCombo.getSelectedItem();
                if( type != null )
                {
                    DataSink dataSink = getModelItem().setDataSink( type );
                    // The old sink's component is removed before the new one is added, and
                    // revalidate lays out the panel again.
                    configurationPanel.removeAll();
                    configurationPanel.add( dataSink.getComponent(), BorderLayout.CENTER );
                    configurationPanel.revalidate();
                }
            }
        } );
        toolbar.addLabeledFixed( "DataSink:", dataSinkTypeCombo );

        toolbar.addGlue();
        toolbar.addFixed( UISupport.createToolbarButton( new ShowOnlineHelpAction(
                "http://help.example/structure/steps/data/sink/step" ) ) );

        toolbar.setBorder( BorderFactory.createEmptyBorder( 2, 2, 2, 2 ) );
        JPanel panel = new JPanel( new BorderLayout() );
        panel.add( toolbar, BorderLayout.NORTH );
        panel.add( configurationPanel, BorderLayout.CENTER );
        panel.setPreferredSize( new Dimension( 300, 400 ) );
        return panel;

    }

    /**
     * Columns mirror the step's properties in their current order, and each row is a name-to-value
     * map. getValueAt looks a cell up by the current column name, so after a rename, rows logged
     * earlier are read under the new name.
     */
    public class DataSinkLogTableModel extends AbstractTableModel
    {
        private List<StringToStringMap> rows = new ArrayList<StringToStringMap>();

        public int getColumnCount()
        {
            // Column count and names are read live from the step, so the table only sees a change
            // once propertyChanged fires a structure event.
            return getModelItem().getProperties().size();
        }

        @Override
        public String getColumnName( int column )
        {
            return getModelItem().getPropertyNames()[column];
        }

        public synchronized int getRowCount()
        {
            return rows.size();
        }

        public synchronized Object getValueAt( int rowIndex, int columnIndex )
        {
            return rows.get( rowIndex ).get( getColumnName( columnIndex ) );
        }

        public synchronized void clear()
        {
            rows.clear();
            fireTableDataChanged();
        }

        /**
         * Synchronized like clear and the read methods, as a test run adds rows on its own thread.
         */
        public synchronized void addValues( StringToStringMap values )
        {
            rows.add( values );
            // Reports only the appended row; with three rows this is the range 2 to 2.
            fireTableRowsInserted( rows.size() - 1, rows.size() - 1 );
        }

        public void propertyChanged()
        {
            // Makes the table read the column count and names again after the step's properties
            // change.
            fireTableStructureChanged();
        }
    }

    @Override
    public boolean dependsOn( ModelItem modelItem )
    {
        // True for the step itself and for its test case, test suite and project.
        return modelItem == getModelItem()
                || modelItem == getModelItem().getTestCase()
                || modelItem == getModelItem().getTestCase().getTestSuite()
                || modelItem == getModelItem().getTestCase().getTestSuite().getProject();
    }

    @Override
    public boolean onClose( boolean canCancel )
    {
        // Removes the same three listeners that the constructor added, releases the inspector and
        // property table, and then returns the result of release(). canCancel is not consulted.
        getModelItem().removePropertyChangeListener( propertyChangeListener );
        getModelItem().removeTestPropertyListener( testPropertyListener );

        getModelItem().getTestCase().removeTestRunListener( testRunListener );
        configurationPanel.removeAll();
        inspectorPanel.release();
        propertyTable.release();
        return release();
    }

    public class TestAction extends AbstractSwingAction<WsdlDataSinkTestStep>
    {
        public TestAction()
        {
            // An empty name, so the toolbar button shows only the icon and this tooltip.
            super( "", "Writes the current property values to the configured DataSink", "/start.png" );
        }

        public void actionPerformed( ActionEvent event, WsdlDataSinkTestStep dataSinkTestStep )
        {
            // Works on the panel's own step; the step passed in as a parameter is not used.
            WsdlDataSinkTestStep testStep = getModelItem();

            // A mock runner and context let the step prepare, run and finish outside a real test
            // case run.
            MockTestRunner runner = new MockTestRunner( testStep.getTestCase() );
            MockTestRunContext runContext = new MockTestRunContext( runner, testStep );

            try
            {
                // Timing starts before prepare, so the reported time covers prepare, run and
                // finish. For example, 12,700,000 ns becomes 12ms, because integer division
                // truncates.
                long start = System.nanoTime();
                testStep.prepare( runner, runContext );
                WsdlDataSinkTestStep.DataSinkTestStepResult result = ( WsdlDataSinkTestStep.DataSinkTestStepResult )testStep
                        .run( runner, runContext );
                // Only an OK result adds a row. An SQL error becomes an exception shown to the
                // user, and any other error is shown as it is.
                if( result.getStatus() == TestStepResult.TestStepStatus.OK )
                {
                    logTableModel.addValues( result.getValues() );
                }
                else if( result.getError() instanceof SQLException )
                {
                    throw new Exception( "SQL problem occured" );
                }
                else
                {
                    throw ( Exception )result.getError();
                }
                // Reached only on an OK result, since every other status throws before this line.
                testStep.finish( runner, runContext );
                long end = System.nanoTime();

                statusLabel.setText( "Wrote data in " + ( end - start ) / 1000000 + "ms" );
            }
            catch( Exception ex )
            {
                // Every failure, including the wrapped SQL one, is shown in an error dialog, and
                // the status label keeps its previous text.
                UISupport.showErrorMessage( ex );
            }
        }
    }

    private class InternalPropertyChangeListener implements PropertyChangeListener
    {
        public void propertyChange( PropertyChangeEvent evt )
        {
            // Only a change of sink clears the log; other property changes on the step leave the
            // rows in place.
            if( evt.getPropertyName().equals( "dataSink" ) )
            {
                logTableModel.clear();
            }
        }
    }


    /**
     * Adding, removing, renaming or moving a property all change the table's columns, so each one
     * triggers the same structure refresh.
     */
    private class InternalTestPropertyListener extends TestPropertyListenerAdapter
    {
        @Override
        public void propertyAdded( String name )
        {
            logTableModel.propertyChanged();
        }

        @Override
        public void propertyRemoved( String name )
        {
            logTableModel.propertyChanged();
        }

        @Override
        public void propertyRenamed( String oldName, String newName )
        {
            logTableModel.propertyChanged();
        }


        @Override
        public void propertyMoved( String name, int oldIndex, int newIndex )
        {
            logTableModel.propertyChanged();
        }

    }

    private final class InternalTestRunListener extends TestRunListenerAdapter
    {
        @Override
        public void afterStep( TestCaseRunner testRunner, TestCaseRunContext runContext, TestStepResult result )
        {
            // Only results of this panel's step are logged, and only OK results of the data-sink
            // result type. The instanceof check keeps the cast below from failing.
            if( result.getTestStep() == getModelItem() )
            {
                if( result.getStatus() == TestStepResult.TestStepStatus.OK
                        && result instanceof WsdlDataSinkTestStep.DataSinkTestStepResult )
                {
                    logTableModel.addValues( ( ( WsdlDataSinkTestStep.DataSinkTestStepResult )result ).getValues() );
                }
            }
        }
    }

    private class ClearLogAction extends AbstractAction
    {
        public ClearLogAction()
        {
            putValue( Action.SMALL_ICON, UISupport.createImageIcon( "/clear.png" ) );
            putValue( Action.SHORT_DESCRIPTION, "Clears the data log" );
        }

        @Override
        public void actionPerformed( ActionEvent e )
        {
            // Clears only the displayed rows; the sink's data and configuration are not touched.
            logTableModel.clear();
        }
    }
}
