/*
 * Holds a document item that carries only a fixed name, with the project and index passed on to
 * ProjectItem.
 */
package com.lornevio.commandsedit;

/**
 * An item that only has a name.
 */
public final class NamedItem extends ProjectItem {

	private String name;
	
	NamedItem(CommandDocument project, String name, int line){
		super(project, line);
		this.name = name;
	}
	
	public final String getName(){
		return name;
	}
	
}
