/*
 * Holds a project's requirements as WsdlRequirement wrappers, kept in the same order as the
 * requirement entries in the project config, and reports additions and removals to listeners under
 * REQUIREMENTS_PROPERTY. Files ending in .csv are imported with opencsv, and other files are split
 * line by line. Export writes comma-separated rows of seven columns: id, name, description,
 * status, test case names joined by ###, link label and link pairs joined by ###, and details with
 * line breaks written as <br/>. Import matches rows to existing requirements by id and updates
 * them in place.
 */
package com.eviware.soapui.impl.wsdl.project;

import au.com.bytecode.opencsv.CSVReader;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.RequirementConfig;
import com.eviware.soapui.config.RequirementsTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.support.PropertyChangeNotifier;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.types.StringList;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class WsdlProjectRequirements implements PropertyChangeNotifier {
    public static final String REQUIREMENTS_PROPERTY = WsdlProjectRequirements.class.getName() + "@requirements";
    private final WsdlProject project;
    /**
     * Index i of this list wraps entry i of requirementsConfig's list, and add, clone and remove
     * keep the two in step.
     */
    private List<WsdlRequirement> requirements = new ArrayList<WsdlRequirement>();
    private RequirementsTypeConfig requirementsConfig;
    private PropertyChangeSupport propertyChangeSupport;
    private static final Logger logger = Logger.getLogger(WsdlProjectRequirements.class);

    public WsdlProjectRequirements( WsdlProject project ) {
        this.project = project;
        // Creates the requirements element when the project config lacks one, so
        // requirementsConfig is never null afterwards.
        if( !project.getConfig().isSetRequirements() ) {
            project.getConfig().addNewRequirements();
        }

        requirementsConfig = project.getConfig().getRequirements();

        for( RequirementConfig requirementConfig : requirementsConfig.getRequirementList() ) {
            requirements.add( new WsdlRequirement( requirementConfig, this ) );
        }

        propertyChangeSupport = new PropertyChangeSupport( this );
    }

    public WsdlProject getProject() {
        return project;
    }

    public int getRequirementCount() {
        return requirements.size();
    }

    public WsdlRequirement getRequirementAt( int c ) {
        return requirements.get( c );
    }

    /**
     * Appends a new config entry and its wrapper, then sets the id. The id is not checked against
     * existing ones, and getRequirementById returns the first match. Listeners get an event whose
     * old value is null and whose new value is the requirement.
     */
    public WsdlRequirement addRequirement( String id, WsdlTestCase testCase ) {
        WsdlRequirement requirement = new WsdlRequirement( requirementsConfig.addNewRequirement(), this );
        requirements.add( requirement );
        requirement.setId( id );

        if( testCase != null )
            requirement.addTestCase( testCase );

        propertyChangeSupport.firePropertyChange( REQUIREMENTS_PROPERTY, null, requirement );

        return requirement;
    }

    @Override
    public void addPropertyChangeListener( String name, PropertyChangeListener listener )
    {
        propertyChangeSupport.addPropertyChangeListener( name, listener );
    }

    @Override
    public void addPropertyChangeListener( PropertyChangeListener listener ) {
        propertyChangeSupport.addPropertyChangeListener( listener );
    }

    @Override
    public void removePropertyChangeListener( PropertyChangeListener listener ) {
        propertyChangeSupport.removePropertyChangeListener( listener );
    }

    @Override
    public void removePropertyChangeListener( String name, PropertyChangeListener listener ) {
        propertyChangeSupport.removePropertyChangeListener( name, listener );
    }

    /**
     * req must be held here, or indexOf returns -1 and remove throws IndexOutOfBoundsException.
     * The index is taken before the list removal so the same position can be removed from the
     * config. Listeners are told, and the requirement is released, before the config entry goes.
     */
    public void removeRequirement( WsdlRequirement req ) {
        int ix = requirements.indexOf( req );
        requirements.remove( ix );
        propertyChangeSupport.firePropertyChange( REQUIREMENTS_PROPERTY, req, null );
        req.release();
        requirementsConfig.removeRequirement( ix );
    }

    public int getIndexOfRequirement( WsdlRequirement requirement ) {
        return requirements.indexOf( requirement );
    }

    public List<WsdlRequirement> getRequirementsList() {
        return Collections.unmodifiableList( requirements );
    }

    /**
     * Picks the parser by a case-insensitive .csv suffix, and otherwise reads one line per row
     * with comma separators and double-quote quoting. Returns the number of rows imported; failed
     * rows are logged and skipped.
     */
    public int importRequirements( File file ) throws IOException {
        if( file.getName().toLowerCase().endsWith( ".csv" ) )
            return importCsvRequirements( file );

        // read columns
        BufferedReader reader = new BufferedReader( new FileReader( file ) );
        try {
            String line = reader.readLine();

            int cnt = 0;
            while( line != null ) {
                StringList cols = StringUtils.readSeparatedRow( line, ',', '"' );

                if( importRequirementRow( cols ) )
                    cnt++;
                else
                    logger.error( "Failed to read columns from line [" + line + "]" );

                line = reader.readLine();
            }

            return cnt;
        } finally {
            reader.close();
        }
    }

    private int importCsvRequirements( File file ) throws IOException {
        CSVReader reader = new CSVReader( new FileReader( file ) );
        try {
            String[] data;
            int cnt = 0;
            while( ( data = reader.readNext() ) != null ) {
                StringList cols = new StringList( data );
                if( importRequirementRow( cols ) )
                    cnt++;
                else
                    logger.error( "Failed to import requirement from values [" + cols.toString() + "]" );
            }

            return cnt;
        } finally {
            reader.close();
        }
    }

    /**
     * A row needs at least four columns: id, name, description and status. An existing id updates
     * that requirement; otherwise a new one is added before the fields are set, so a later failure
     * leaves it in place while the method returns false.
     */
    private boolean importRequirementRow( StringList cols ) {
        if( cols != null && cols.size() >= 4 ) {
            try {
                String id = cols.get( 0 );
                WsdlRequirement rq = getRequirementById( id );
                if( rq == null )
                    rq = addRequirement( id, null );

                rq.setName( cols.get( 1 ) );
                rq.setDescription( cols.get( 2 ) );
                rq.setStatus( cols.get( 3 ) );

                if( cols.size() > 4 ) {
                    // Names not found in any suite are skipped, as are test cases already on the
                    // requirement.
                    String[] testCaseNames = cols.get( 4 ).split( "###" );
                    for( String testCaseName : testCaseNames ) {
                        WsdlTestCase testCase = findTestCase( testCaseName );
                        if( testCase != null && !rq.hasTestCase( testCase ) )
                            rq.addTestCase( testCase );
                    }
                }

                if( cols.size() > 5 ) {
                    // map already added links
                    Map<String, Integer> linkMap = new HashMap<String, Integer>();
                    for( int c = 0; c < rq.getLinkCount(); c++ ) {
                        linkMap.put( rq.getLinkLabelAt( c ), c );
                    }

                    // Column six alternates label and link. For "Spec###a###Doc###b" the pairs are
                    // (Spec, a) and (Doc, b). A label already on the requirement gets its link
                    // replaced at its index, and a new label is added. The loop stops at length -
                    // 1, so in "Spec###a###X" the lone X is ignored.
                    String[] links = cols.get( 5 ).split( "###" );
                    for( int c = 0; c < links.length - 1; c += 2 ) {
                        String label = links[c];
                        String link = links[c + 1];
                        Integer ix = linkMap.get( label );
                        if( ix != null ) {
                            rq.setLinkAt( link, ix );
                        }
                        else {
                            rq.addLink( label, link );
                        }
                    }
                }

                if( cols.size() > 6 ) {
                    String details = cols.get( 6 );
                    // Reverses the export's encoding of line breaks as <br/>.
                    rq.setDetails( details.replaceAll( "<br/>", "\n" ) );
                }

                return true;
            }
            catch( Throwable e ) {
                SoapUI.logError( e );
                return false;
            }
        }

        return false;
    }

    /**
     * Searches suites in project order and returns the first test case with that name, or null, so
     * a name used in several suites always resolves to the first.
     */
    private WsdlTestCase findTestCase( String testCaseName ) {
        for( TestSuite testSuite : project.getTestSuiteList() ) {
            TestCase testCase = testSuite.getTestCaseByName( testCaseName );
            if( testCase != null )
                return (WsdlTestCase) testCase;
        }

        return null;
    }

    /**
     * A linear search that returns the first requirement whose id equals id, or null.
     */
    public WsdlRequirement getRequirementById( String id ) {
        for( WsdlRequirement req : requirements ) {
            if( req.getId().equals( id ) )
                return req;
        }

        return null;
    }

    /**
     * Writes one row per requirement in list order and returns how many were written. A
     * requirement with links Spec to a and Doc to b gives the column "Spec###a###Doc###b", which
     * importRequirementRow splits back into pairs.
     */
    public int exportRequirements( File file ) throws IOException {
        FileWriter writer = new FileWriter( file );
        for( WsdlRequirement requirement : requirements ) {
            StringList requirementList = new StringList();
            requirementList.add( requirement.getId() );
            requirementList.add( requirement.getName() );
            requirementList.add( requirement.getDescription() );
            requirementList.add( requirement.getStatus() );
            StringBuffer tcCol = new StringBuffer();
            for( int c = 0; c < requirement.getTestCaseCount(); c++ ) {
                if( c > 0 )
                    tcCol.append( "###" );
                tcCol.append( requirement.getTestCaseAt( c ).getName() );
            }
            requirementList.add( tcCol.toString() );

            StringBuffer linkCol = new StringBuffer();
            for( int c = 0; c < requirement.getLinkCount(); c++ ) {
                if( c > 0 )
                    linkCol.append( "###" );
                linkCol.append( requirement.getLinkLabelAt( c ) );
                linkCol.append( "###" );
                linkCol.append( requirement.getLinkAt( c ) );
            }
            requirementList.add( linkCol.toString() );

            String details = requirement.getDetails();
            // Null details become an empty column.
            requirementList.add( details == null ? "" : details.replaceAll( "\n", "<br/>" ) );

            StringUtils.createSeparatedRow( writer, requirementList, ',', '"' ).write( '\n' );
        }

        writer.close();
        return requirements.size();
    }

    /**
     * Copies the whole config of requirement into a new appended entry. The name argument becomes
     * the clone's id, while all other fields keep the copied values. Listeners get an add event,
     * as in addRequirement.
     */
    public WsdlRequirement cloneRequirement( WsdlRequirement requirement, String name ) {
        RequirementConfig config = requirementsConfig.addNewRequirement();
        config.set( requirement.getConfig().copy() );
        config.setId( name );
        WsdlRequirement clone = new WsdlRequirement( config, this );
        requirements.add( clone );

        clone.setId( name );
        propertyChangeSupport.firePropertyChange( REQUIREMENTS_PROPERTY, null, clone );

        return clone;
    }
}
