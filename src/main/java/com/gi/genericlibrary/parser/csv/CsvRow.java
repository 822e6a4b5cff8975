package com.gi.genericlibrary.parser.csv;

import java.util.ArrayList;
import java.util.List;

/**
 * One delimited text line, split into columns whose indexes start at 0.
 */
public class CsvRow {
	
	/******************************************************************************/
	/** ATRIBUTOS								***********************************/
	/******************************************************************************/
	List<CsvColumn> listColumns;
	
	
	/******************************************************************************/
	/** CONSTRUCTORES							***********************************/
	/******************************************************************************/
	public CsvRow(String line, String delimiter) {
		super();
		
		processLine(line, delimiter);
	}
	

	/******************************************************************************/
	/** METHODS									***********************************/
	/******************************************************************************/
	private void processLine(String line, String delimiter) {
		String[] columns;
		
		listColumns = new ArrayList<CsvColumn>();
		
		// A null or empty line leaves an empty column list, never null.
		if (line != null && line.length() > 0) {
			// The delimiter is a regular expression for String.split. The limit -1 keeps trailing
			// empty fields, so "a,b," gives three columns and the last is "". Only a trailing line
			// break is removed, so an empty first or last column stays even when the delimiter is a tab.
			columns = line.replaceAll("[\\r\\n]+$", "").split(delimiter,-1);
			
			for (int i=0;i<columns.length;i++) {
				String column = columns[i];
				
				listColumns.add(new CsvColumn(i, column));
			}
		}
	}
	
	
	/******************************************************************************/
	/** GETTERS Y SETTERS						***********************************/
	/******************************************************************************/
	public List<CsvColumn> getListColumns() {
		return listColumns;
	}


	public void setListColumns(List<CsvColumn> listColumns) {
		this.listColumns = listColumns;
	}


	/******************************************************************************/
	/** METHODS									***********************************/
	/******************************************************************************/
	public String getValueColumn(int column) {
		// column is a list index; an index out of range throws IndexOutOfBoundsException.
		return listColumns.get(column).getValue();
	}
}
