/*
 * Handles text changes from TextDocumentListener by writing the new text as the arguments of the
 * selected event; when no event is selected, nothing changes.
 */
package com.lornevio.commandsedit;

final class TargetRenamer extends TextDocumentListener {

    private CEMainFrame frame;

    TargetRenamer(CEMainFrame frame) {
        super(frame);
        this.frame = frame;
    }

    @Override
    public final void onTextChanged(String text) {
        CommandEvent target = (CommandEvent) this.frame.eventList.getSelectedValue();
        if (target != null) {
            target.setArgumentsText(text);
        }
    }

}
