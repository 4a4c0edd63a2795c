// Stand-in for the platform's JDBC helper: loads the driver and opens the expanded connection string.
package com.eviware.soapui.support.jdbc;

import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.regex.Matcher;

public class JdbcUtils {
    public static Connection initConnection(PropertyExpansionContext context, String driver, String connectionString,
                                            String password) throws SQLException, ClassNotFoundException {
        Class.forName(PropertyExpander.expandProperties(context, driver).trim());
        String connStr = connectionString.replaceFirst("PASS_VALUE", Matcher.quoteReplacement(password == null ? "" : password));
        return DriverManager.getConnection(PropertyExpander.expandProperties(context, connStr).trim());
    }
}
