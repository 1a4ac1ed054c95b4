/*
 * Handles drops onto the frame by opening the first file of a dropped file list as a document; the
 * other drag callbacks do nothing.
 */
package com.lornevio.commandsedit;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.util.List;

/**
 * Drop Listener.
 * Opens the first file of a dropped file list as a document.
 */
final class FileDropListener implements DropTargetListener {

    private CEMainFrame frame;

    FileDropListener(CEMainFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void dragEnter(DropTargetDragEvent dtde) {
    }

    @Override
    public final void dragOver(DropTargetDragEvent dtde) {
    }

    @Override
    public final void dropActionChanged(DropTargetDragEvent dtde) {
    }

    @Override
    public final void dragExit(DropTargetEvent dte) {
    }

    @Override
    public final void drop(DropTargetDropEvent dtde) {
        try {
            Transferable tr = dtde.getTransferable();
            DataFlavor[] flavors = tr.getTransferDataFlavors();

            // The first flavor that is a Java file list is used, and the drop is accepted before
            // its data is read.
            for (DataFlavor flavor : flavors) {
                if (flavor.isFlavorJavaFileListType()) {
                    dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
                    // Get the file list data
                    List fileList = (List) tr.getTransferData(flavor);
                    // Only the first entry is opened, and only if it is a File. An empty list
                    // opens nothing but still completes the drop as successful.
                    if (fileList.size() > 0 && (fileList.get(0) instanceof File)) {
                        this.frame.open((File) fileList.get(0));
                    }
                    dtde.dropComplete(true);
                    return;
                }
            }
            // When none of the offered flavors is a file list, the drop is logged as severe and
            // rejected.
            CEMainFrame.logger.severe("Drop failed: " + dtde);
            dtde.rejectDrop();
        }
        catch (Exception e) {
            e.printStackTrace();
            dtde.rejectDrop();
        }
    }

}
