package com.eviware.soapui.ready.virt.datasource;

import au.com.bytecode.opencsv.CSVReader;
import com.eviware.soapui.config.VirtDataSourceConfig;
import com.eviware.soapui.config.VirtDataSourceRowConfig;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.testsuite.TestPropertyListener;
import com.eviware.soapui.support.AbstractPropertyChangeNotifier;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.types.StringToStringMap;

import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A named table that mock responses read from, one row per served response. Its columns are the
 * properties that bound responses show; its rows are kept in the project or, when a file is set,
 * read from that CSV file each time the mock service starts.
 */
public class VirtDataSource extends AbstractPropertyChangeNotifier {

	public static final String NAME_PROPERTY = "VirtDataSource@name";

	private final List<TestPropertyListener> listeners = new CopyOnWriteArrayList<TestPropertyListener>();
	private final List<String> columns = new ArrayList<String>();
	private final List<String[]> rows = new ArrayList<String[]>();
	private String name;
	private String file;
	private List<String[]> runRows;
	private int nextRow;

	public VirtDataSource(String name) {
		this.name = name;
	}

	public VirtDataSource(VirtDataSourceConfig config) {
		this(config.getName());
		file = config.getFile();
		columns.addAll(config.getColumnList());
		for (VirtDataSourceRowConfig row : config.getRowList()) {
			rows.add(row.getValueList().toArray(new String[0]));
		}
	}

	public void saveConfig(VirtDataSourceConfig config) {
		config.setName(name);
		if (file != null) {
			config.setFile(file);
		}
		config.setColumnArray(columns.toArray(new String[columns.size()]));
		for (String[] row : rows) {
			config.addNewRow().setValueArray(row);
		}
	}

	public String getName() {
		return name;
	}

	/**
	 * Bound responses follow the rename through the "VirtDataSource@name" event.
	 */
	public void setName(String name) {
		String oldName = this.name;
		this.name = name;
		notifyPropertyChanged(NAME_PROPERTY, oldName, name);
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String[] getColumnNames() {
		return columns.toArray(new String[columns.size()]);
	}

	public void addColumn(String column) {
		columns.add(column);
		for (TestPropertyListener listener : listeners) {
			listener.propertyAdded(column);
		}
	}

	public void removeColumn(String column) {
		int index = columns.indexOf(column);
		if (index < 0) {
			return;
		}
		columns.remove(index);
		for (int i = 0; i < rows.size(); i++) {
			List<String> row = new ArrayList<String>(Arrays.asList(rows.get(i)));
			if (index < row.size()) {
				row.remove(index);
			}
			rows.set(i, row.toArray(new String[row.size()]));
		}
		for (TestPropertyListener listener : listeners) {
			listener.propertyRemoved(column);
		}
	}

	public void renameColumn(String oldName, String newName) {
		int index = columns.indexOf(oldName);
		if (index < 0) {
			return;
		}
		columns.set(index, newName);
		for (TestPropertyListener listener : listeners) {
			listener.propertyRenamed(oldName, newName);
		}
	}

	/**
	 * Values are taken in column order.
	 */
	public void addRow(String... values) {
		rows.add(values);
	}

	public int getRowCount() {
		return rows.size();
	}

	public void addTestPropertyListener(TestPropertyListener listener) {
		listeners.add(listener);
	}

	public void removeTestPropertyListener(TestPropertyListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Starts a run at the first row; a file data source reads its rows now, with the file name
	 * expanded in the run context.
	 */
	public synchronized void prepare(PropertyExpansionContext context) throws IOException {
		nextRow = 0;
		if (!StringUtils.hasContent(file)) {
			runRows = rows;
			return;
		}
		CSVReader reader = new CSVReader(new FileReader(PropertyExpander.expandProperties(context, file)));
		try {
			runRows = reader.readAll();
		} finally {
			reader.close();
		}
	}

	public synchronized void finish() {
		runRows = null;
		nextRow = 0;
	}

	/**
	 * The values of the next row by column name, starting again at the first row after the last.
	 * Outside a run the project's rows are used; with no rows the map is empty.
	 */
	public synchronized StringToStringMap nextRow() {
		List<String[]> source = runRows == null ? rows : runRows;
		StringToStringMap values = new StringToStringMap();
		if (source.isEmpty()) {
			return values;
		}
		String[] row = source.get(nextRow % source.size());
		nextRow = (nextRow + 1) % source.size();
		for (int i = 0; i < columns.size() && i < row.length; i++) {
			values.put(columns.get(i), row[i]);
		}
		return values;
	}
}
