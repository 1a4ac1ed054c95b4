/*
 * Swing action that expands the selected step of the selected route against the selected event and
 * hands the resulting words to the frame for playback.
 */
package com.lornevio.commandsedit;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * An action to play the selected Step.
 */
final class PlayAction extends AbstractAction {

    private CEMainFrame frame;

    PlayAction(CEMainFrame frame) {
        this.frame = frame;
        this.putValue(Action.NAME, "Play");
        this.putValue(Action.SHORT_DESCRIPTION, this.getValue(Action.NAME));
        this.putValue(Action.DISPLAYED_MNEMONIC_INDEX_KEY, Integer.valueOf(1));
        this.putValue(Action.SMALL_ICON, CEMainFrame.playIcon);
        this.setEnabled(false);
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        // Check that there is a selected row.
        Route selectedTemplate = (Route) this.frame.templateList.getSelectedValue();
        if (selectedTemplate != null) {
            int selectedRow = this.frame.commandTable.getSelectedRow();
            if (selectedRow >= 0) {
                Step playableStep = (Step) selectedTemplate.getSteps().get(selectedRow);
                // The event may be null; %* and numbered placeholders then expand to nothing.
                CommandEvent event = (CommandEvent) this.frame.eventList.getSelectedValue();
                try {
                    // The action is disabled during playback and re-enabled in finally, even if
                    // expanding or playing throws, so it never stays disabled.
                    this.setEnabled(false);
                    // frame.distance picks the distance entry, and %X and %exit words show the
                    // ordinal of frame.exitNumber, both as set in ConfigurationAction.
                    this.frame.play(playableStep.expand(event, this.frame.distance, this.frame.exitNumber));
                } finally {
                    this.setEnabled(true);
                }
            }
        }
    }

}
