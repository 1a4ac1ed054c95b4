/*
 * Represents a document entry with an integer sort order plus title, description and detail texts,
 * built from a string parameter list. Sorting, equality and hashing use only the sort order. Two
 * entries with the same order therefore count as equal in sets and maps even when their texts
 * differ.
 */
package com.lornevio.commandsedit;

import java.util.Arrays;
import java.util.List;

/**
 * An entry with an order, a title, a description and a detail.
 */
public final class OrderedEntry extends ProjectItem implements Comparable {

	/**
	 * Create an OrderedEntry with order 0 and empty texts
	 * @param project The project this item belongs to
	 * @return A new OrderedEntry
	 */
	public static OrderedEntry createDefault(CommandDocument project){
		return new OrderedEntry(project, Arrays.asList(new String[]{"0","","",""}), 0);
	}
	
	private int sortOrder;
	private String title;
	private String description;
	private String detail;
	
	OrderedEntry(CommandDocument project, List params, int line){
		super(project, line);
		try {
				// A non-numeric order becomes Integer.MIN_VALUE, so such entries sort before all
				// others.
				sortOrder = Integer.valueOf((String)params.get(0));
		} catch (NumberFormatException e) {
			sortOrder = Integer.MIN_VALUE;
		}
		// params needs at least two entries; a missing description or detail defaults to an empty
		// string.
		title = (String)params.get(1);
		description = params.size()>2 ? (String)params.get(2) : "";
		detail = params.size()>3 ? (String)params.get(3) : "";
	}
	
	/* sorts by order */
	public final int compareTo(Object other){
		// Integer.compare keeps the order correct even with MIN_VALUE, where subtracting the two
		// orders would overflow.
		return Integer.compare(sortOrder, ((OrderedEntry)other).sortOrder);
	}
	/* entries are equal when their order is */
	public final boolean equals(Object other){
		if (this==other) return true;
        if (other == null || getClass() != other.getClass()) return false;
		return (sortOrder == ((OrderedEntry)other).sortOrder);
	}
	public final int hashCode(){
		return sortOrder;
	}

	public final int getSortOrder(){
		return sortOrder;
	}
	
	/**
	 * @return The title of this entry
	 */
	public final String getTitle(){
		return title;
	}
	
	public final String getDescription(){
		return description;
	}
	
	public final String getDetail(){
		return detail;
	}

}
