/*
 * Reads a whole stream as UTF-8 text in the constructor, turning each line into a CsvRow split on
 * the given delimiter and keeping the rows in input order for getListCsvRows.
 */
package com.gi.genericlibrary.parser.csv;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads every line of a delimited text into a CsvRow.
 */
public class CsvReader {
	
	/******************************************************************************/
	/** ATRIBUTOS								***********************************/
	/******************************************************************************/
	List<CsvRow> listCsvRows;
	
	
	/******************************************************************************/
	/** CONSTRUCTORES							***********************************/
	/******************************************************************************/
	public CsvReader(InputStream is, String delimiter) throws IOException {
		super();
		
		listCsvRows = new ArrayList<CsvRow>();
		
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		
		try {
			String line;
			// readLine strips the line terminator, so CsvRow never sees the newline; empty input
			// leaves the list empty.
			while ((line = reader.readLine()) != null) {
				listCsvRows.add(new CsvRow(line, delimiter));
			}
		} finally {
			// Runs even if a CsvRow throws, and closing the BufferedReader also closes the
			// caller's stream.
			reader.close();
		}
	}
	
	
	/******************************************************************************/
	/** GETTERS Y SETTERS						***********************************/
	/******************************************************************************/
	public List<CsvRow> getListCsvRows() {
		// Returns the list the constructor filled, not a copy.
		return listCsvRows;
	}
}
