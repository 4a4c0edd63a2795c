/*
 * Builds its member assertions once, in the constructor, from the assertion entries in its
 * GroupAssertionConfig, and keeps them in a list in the same order. Each of the three entry points
 * runs every enabled member against the same input, records UNKNOWN for disabled ones, and passes
 * the statuses to check. check asks isSatisfied and either returns a pass text or throws one
 * AssertionException carrying the members' errors. The operator is stored as its enum name in the
 * config and read back on each call, defaulting to AND.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions;

import com.eviware.soapui.config.GroupAssertionConfig;
import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.panels.assertions.AssertionListEntry;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.Assertable.AssertionStatus;
import com.eviware.soapui.model.testsuite.AssertionError;
import com.eviware.soapui.model.testsuite.AssertionException;
import com.eviware.soapui.model.testsuite.RequestAssertion;
import com.eviware.soapui.model.testsuite.ResponseAssertion;
import com.eviware.soapui.support.UISupport;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Combines assertions with AND (all must pass) or OR (one must pass). Its own member
 * assertions live in its configuration; in an assertion test step the members are the
 * entries nested under the group's entry, combined with the same operator.
 */
public class GroupAssertion extends WsdlMessageAssertion implements RequestAssertion, ResponseAssertion {
    public static final String ID = "GroupAssertion";
    public static final String LABEL = "Group";

    public enum BooleanOperator {
        AND, OR
    }

    private final GroupAssertionConfig groupConfig;
    private final List<WsdlMessageAssertion> assertions = new ArrayList<WsdlMessageAssertion>();

    public GroupAssertion(TestAssertionConfig config, Assertable assertable) {
        super(config, assertable, false, true, true, false);
        // The generic configuration is retyped as GroupAssertionConfig, created first when absent,
        // so the operator and the member entries live in one config object.
        groupConfig = (GroupAssertionConfig) (config.getConfiguration() == null ? config.addNewConfiguration()
                : config.getConfiguration()).changeType(GroupAssertionConfig.type);
        for (TestAssertionConfig memberConfig : groupConfig.getAssertionList()) {
            WsdlMessageAssertion member = TestAssertionRegistry.getInstance().buildAssertion(memberConfig, assertable);
            // Entries the registry cannot build are skipped, so the list may be shorter than the
            // config's entry list.
            if (member != null) {
                assertions.add(member);
            }
        }
    }

    public BooleanOperator getBooleanOperator() {
        // Unset means AND; a stored name other than AND or OR makes valueOf throw
        // IllegalArgumentException.
        return groupConfig.getOperator() == null ? BooleanOperator.AND : BooleanOperator.valueOf(groupConfig
                .getOperator());
    }

    public void setBooleanOperator(BooleanOperator operator) {
        BooleanOperator old = getBooleanOperator();
        groupConfig.setOperator(operator.name());
        // Listeners get the generic configuration property, not a property named for the operator.
        notifyPropertyChanged(CONFIGURATION_PROPERTY, old, operator);
    }

    public List<WsdlMessageAssertion> getAssertionList() {
        // The live list is returned, so callers see members added later.
        return assertions;
    }

    public WsdlMessageAssertion addAssertion(String type) {
        TestAssertionConfig memberConfig = groupConfig.addNewAssertion();
        memberConfig.setType(type);
        WsdlMessageAssertion member = TestAssertionRegistry.getInstance().buildAssertion(memberConfig, getAssertable());
        // The member is appended to both the config and the list, keeping their order the same.
        assertions.add(member);
        notifyPropertyChanged(CONFIGURATION_PROPERTY, null, member);
        return member;
    }

    /**
     * Whether member statuses satisfy the operator; disabled members (UNKNOWN) are left out,
     * and a group with no counted member is satisfied.
     */
    public boolean isSatisfied(List<AssertionStatus> statuses) {
        boolean any = false;
        boolean all = true;
        int counted = 0;
        for (AssertionStatus status : statuses) {
            if (status == AssertionStatus.UNKNOWN) {
                continue;
            }
            counted++;
            any |= status == AssertionStatus.VALID;
            all &= status == AssertionStatus.VALID;
        }
        // Example: VALID, FAILED, UNKNOWN gives counted 2, any true, all false, so OR passes and
        // AND fails; an empty or all-UNKNOWN list passes either way.
        return counted == 0 || (getBooleanOperator() == BooleanOperator.AND ? all : any);
    }

    private String check(List<AssertionStatus> statuses) throws AssertionException {
        if (isSatisfied(statuses)) {
            return LABEL + " " + getBooleanOperator() + " passed";
        }
        List<AssertionError> errors = new ArrayList<AssertionError>();
        // Errors are gathered from every member that has any, each prefixed with that member's
        // name.
        for (WsdlMessageAssertion member : assertions) {
            if (member.getErrors() != null) {
                for (AssertionError error : member.getErrors()) {
                    errors.add(new AssertionError("[" + member.getName() + "] " + error.getMessage()));
                }
            }
        }
        if (errors.isEmpty()) {
            // Without member errors, a generic failure keeps the exception from having an empty
            // error list.
            errors.add(new AssertionError(LABEL + " " + getBooleanOperator() + " failed"));
        }
        throw new AssertionException(errors.toArray(new AssertionError[errors.size()]));
    }

    protected String internalAssertResponse(MessageExchange messageExchange, SubmitContext context)
            throws AssertionException {
        List<AssertionStatus> statuses = new ArrayList<AssertionStatus>();
        for (WsdlMessageAssertion member : assertions) {
            // Every enabled member is run even once the outcome is settled, so each gets its own
            // status for this input.
            statuses.add(member.isDisabled() ? AssertionStatus.UNKNOWN : member.assertResponse(messageExchange, context));
        }
        return check(statuses);
    }

    protected String internalAssertRequest(MessageExchange messageExchange, PropertyExpansionContext context)
            throws AssertionException {
        List<AssertionStatus> statuses = new ArrayList<AssertionStatus>();
        for (WsdlMessageAssertion member : assertions) {
            statuses.add(member.isDisabled() ? AssertionStatus.UNKNOWN : member.assertRequest(messageExchange,
                    (SubmitContext) context));
        }
        return check(statuses);
    }

    protected String internalAssertProperty(TestPropertyHolder source, String propertyName,
            MessageExchange messageExchange, SubmitContext context) throws AssertionException {
        List<AssertionStatus> statuses = new ArrayList<AssertionStatus>();
        for (WsdlMessageAssertion member : assertions) {
            // Property checks pass the same source and property name to each member.
            statuses.add(member.isDisabled() ? AssertionStatus.UNKNOWN : member.assertProperty(source, propertyName,
                    messageExchange, context));
        }
        return check(statuses);
    }

    public boolean configure() {
        Object choice = JOptionPane.showInputDialog(UISupport.getMainFrame(), "Boolean operator between assertions",
                LABEL, JOptionPane.QUESTION_MESSAGE, null, BooleanOperator.values(), getBooleanOperator());
        // A null choice means the dialog was cancelled; the operator stays unchanged.
        if (choice == null) {
            return false;
        }
        // The cast holds because the dialog offers only BooleanOperator values.
        setBooleanOperator((BooleanOperator) choice);
        return true;
    }

    public static class Factory extends AbstractTestAssertionFactory {
        public Factory() {
            super(ID, LABEL, GroupAssertion.class);
        }

        public String getCategory() {
            return "Property Content";
        }

        public AssertionListEntry getAssertionListEntry() {
            return new AssertionListEntry(ID, LABEL, "Groups assertions and combines their results with AND or OR.");
        }
    }
}
