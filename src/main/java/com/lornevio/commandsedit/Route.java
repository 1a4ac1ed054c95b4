/*
 * Groups an ordered list of steps under a name and description, and can be bound to one
 * CommandEvent, found through the project's events. The editing methods change the steps list in
 * place and call markModified so the project records the change; removing a step also recollects
 * the project's variables. findTarget caches the bound event once it has been found.
 */
package com.lornevio.commandsedit;

import java.util.ArrayList;
import java.util.List;

/**
 * A logical group of sub-commands which can be assigned to an event.
 */
public final class Route extends ProjectItem {

    private String name;
    private String description;
    private CommandEvent target;
    /**
     * Set by findTarget once a bound event is found; while it is false, each findTarget call
     * searches again.
     */
    boolean resolved;

    /**
     * Returned directly by getSteps, so callers such as the table model index it and change it by
     * position.
     */
    private List steps = new ArrayList();

    public static Route create(CommandDocument owner, String name) {
        return new Route(owner, name, 0);
    }

    private Route(CommandDocument owner, String name, int line) {
        super(owner, line);
        this.name = name;
        this.description = "";
    }

    /**
     * Parses a row whose first column has the route name as its second space-separated word, so
     * "template home" gives "home" and a single word gives an empty name. The description is
     * cols.get(3).
     */
    Route(CommandDocument owner, List cols, int line) {
        this(owner, "", line);

        String[] words = ((String) cols.get(0)).split(" ");
        this.name = words.length > 1 ? words[1] : "";
        this.description = (String) cols.get(3);
    }

    public void addStep(Step step) {
        this.steps.add(step);
    }

    public String getName() {
        return this.name;
    }

    public String getDescription() {
        return this.description;
    }

    public List getSteps() {
        return this.steps;
    }

    @Override
    public String toString() {
        return this.name;
    }

    public CommandEvent findTarget() {
        if (!this.resolved) {
            this.target = null;
            // The first event whose bound equals this route wins; when none matches, target is
            // null and resolved stays false.
            for (CommandEvent evt : (List<CommandEvent>) this.getProject().getEvents()) {
                if (this.equals(evt.bound)) {
                    this.target = evt;
                    this.resolved = true;
                    break;
                }
            }
        }
        // Once resolved, the cached event is returned without checking whether its binding has
        // changed since, until resolved is reset.
        return this.target;
    }

    /**
     * Remove step and recollect the variables of the project.
     *
     * @param index Step index.
     * @return Removed step.
     */
    public Step removeStep(int index) {
        Step s = (Step) this.steps.remove(index);
        // After the removal, the project's variables are collected again, and then the change is
        // marked.
        this.getProject().collectVariables(false);
        this.markModified();
        return s;
    }

    /**
     * @param index Index for insertion; if negative, the step is appended.
     * @return The index of insertion.
     */
    public int insertStep(int index) {
        if (index < 0) {
            // A negative index, for example -1 with 4 steps, appends the new step at index 4.
            index = this.steps.size();
        }
        this.steps.add(index, Step.create(this.getProject()));
        this.markModified();
        return index;
    }

    public int moveStepUp(int index) {
        // Removing the step first and reinserting it at index - 1 swaps it with its predecessor,
        // so moving index 2 puts it at 1 and returns 1.
        this.steps.add(index - 1, this.steps.remove(index));
        this.markModified();
        return index - 1;
    }

    public int moveStepDown(int index) {
        // Mirror of moveStepUp: a step at index 1 moves to 2, and 2 is returned.
        this.steps.add(index + 1, this.steps.remove(index));
        this.markModified();
        return index + 1;
    }

    /**
     * Set the name of this route, as checked by the project.
     *
     * @param name The name to set.
     */
    public void setName(String name) {
        // The project may return a changed name, or null, which leaves the name as it is.
        name = this.getProject().checkTemplateName(name);
        if (name != null && !this.name.equals(name)) {
            this.name = name;
            this.markModified();
        }
    }

}
