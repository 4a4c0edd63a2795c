/*
 * Maps an assertion entry to the icon shown for it. Each constant loads one image from the
 * classpath when the enum is initialized. The static getIcon picks a constant from the entry's
 * assertion status. For group assertions it also checks whether the group combines its children
 * with AND or OR. DISABLED constants reuse the image of the matching UNKNOWN constant.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.GroupAssertion;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.support.UISupport;

import javax.swing.ImageIcon;

public enum AssertionEntryIcon {

    VALID( "/valid_assertion.png" ),
    FAILED( "/failed_assertion.png" ),
    UNKNOWN( "/unknown_assertion.png" ),
    DISABLED( "/unknown_assertion.png" ),
    VALID_GROUP_AND( "/assertions_and_valid.png" ),
    FAILED_GROUP_AND( "/assertions_and_failed.png" ),
    UNKNOWN_GROUP_AND( "/assertions_and_unknown.png" ),
    DISABLED_GROUP_AND( "/assertions_and_unknown.png" ),
    VALID_GROUP_OR( "/assertions_or_valid.png" ),
    FAILED_GROUP_OR( "/assertions_or_failed.png" ),
    UNKNOWN_GROUP_OR( "/assertions_or_unknown.png" ),
    DISABLED_GROUP_OR( "/assertions_or_unknown.png" );

    private ImageIcon icon;

    AssertionEntryIcon( String iconPath )
    {
        // Loaded once per constant at class initialization, so every later call returns the same
        // ImageIcon instance.
        icon = UISupport.createImageIcon( iconPath );
    }

    public ImageIcon getIcon()
    {
        return icon;
    }

    /**
     * Returns null for any status other than VALID, FAILED and UNKNOWN, so callers must cope with
     * a missing icon.
     */
    public static ImageIcon getIcon( AssertionEntry entry )
    {
        WsdlMessageAssertion assertion = entry.getAssertion();
        Assertable.AssertionStatus status = entry.getStatus();
        // Group assertions are chosen in two steps: status first, then the group's boolean
        // operator. For example, a FAILED group using OR gets FAILED_GROUP_OR's image.
        if( assertion instanceof GroupAssertion )
        {
            GroupAssertion ga = ( GroupAssertion )assertion;
            switch( status )
            {
            case FAILED:
                if( ga.getBooleanOperator() == GroupAssertion.BooleanOperator.AND )
                {
                    return FAILED_GROUP_AND.getIcon();
                }
                else if( ga.getBooleanOperator() == GroupAssertion.BooleanOperator.OR )
                {
                    return FAILED_GROUP_OR.getIcon();
                }
            case UNKNOWN:
                if( ga.getBooleanOperator() == GroupAssertion.BooleanOperator.AND )
                {
                    return UNKNOWN_GROUP_AND.getIcon();
                }
                else if( ga.getBooleanOperator() == GroupAssertion.BooleanOperator.OR )
                {
                    return UNKNOWN_GROUP_OR.getIcon();
                }
            case VALID:
                if( ga.getBooleanOperator() == GroupAssertion.BooleanOperator.AND )
                {
                    return VALID_GROUP_AND.getIcon();
                }
                else if( ga.getBooleanOperator() == GroupAssertion.BooleanOperator.OR )
                {
                    return VALID_GROUP_OR.getIcon();
                }
            default: return null;
            }
        }
        else
        {
            // Plain assertions have no operator, so the status alone picks the icon.
            switch( status )
            {
            case VALID: return VALID.getIcon();
            case FAILED: return FAILED.getIcon();
            case UNKNOWN: return UNKNOWN.getIcon();
            default: return null;
            }
        }
    }
}
