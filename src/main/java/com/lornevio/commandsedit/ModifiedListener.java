/*
 * Callback interface; CommandDocument.setModified calls it only when the modified flag really
 * changes.
 */
package com.lornevio.commandsedit;

/**
 * Listener on project modification.
 */
public interface ModifiedListener {
	
	public abstract void onModifiedChanged(boolean modified);
}
