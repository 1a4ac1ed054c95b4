/*
 * Models a named event that can call a route target with space-separated arguments. It is built
 * either empty through create or from a parameter list holding the name, a call line and an order.
 * Argument text is stored as a token list and rebuilt by joining with single spaces. Changes to
 * the text or to the bound route call markModified.
 */
package com.lornevio.commandsedit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An event that can call a route with a list of arguments.
 */
public final class CommandEvent extends ProjectItem {

	/**
	 * Create a CommandEvent without a call
	 * @param project The project this item belongs to
	 * @param name The name of the event
	 * @return A new CommandEvent
	 */
	public static CommandEvent create(CommandDocument project, String name) {
		return new CommandEvent(project, name, 0);
	}
	
	private String name;
	
	/**
	 * Route name taken from the second token of a 'call' line; it stays null when the line has
	 * none.
	 */
	String callTarget;
	
	Route bound;
	private List arguments;
	private int order;
	
	private CommandEvent(CommandDocument project, String name, int line) {
		super(project, line);
		this.name = name;
		arguments = new ArrayList<String>();
		// -1 when no order is given
		order = -1;
	}

	CommandEvent(CommandDocument project, List itemParameters, int line){
		
		this(project, (String)itemParameters.get(0), line);

		// if a call is specified, parse that
		String[] call;
		// Only a line with at least two tokens is parsed. For 'call foo a b' the target is 'foo'
		// and the arguments are [a, b]; a one-token line is ignored without a warning.
		if ((call=((String)itemParameters.get(1)).trim().split(" ")).length>1){
			if ("call".equals(call[0])){
				callTarget=call[1];
				arguments.addAll(Arrays.asList(call).subList(2, call.length));
			} else {
				CEMainFrame.logger.warning(
						String.format("Event '%s' missing 'call' statement.",
						name));
			}
		}
		
		// event order
		if (((String)itemParameters.get(2)).length()>0)
			try {
				// A non-numeric order is swallowed, leaving the -1 set by the chained constructor.
				order = Integer.valueOf((String)itemParameters.get(2));
			} catch (NumberFormatException e){}

		
	}

	
	/**
	 * The name of this event.
	 * @return The name of this event
	 */
	public final String getName(){
		return name;
	}
	
	public final void setBound(Route bound){
		if (this.bound != bound){
			// The previous and the new route both have resolved cleared, since the binding of each
			// one changes.
			if (this.bound!=null) this.bound.resolved=false;
			if (bound!=null) bound.resolved=false;
			this.bound=bound;
			markModified();
		}
	}

	/**
	 * Returns the live list, so changes made through it do not call markModified.
	 */
	public final List getArguments(){
		return arguments;
	}
	public final String getArgumentsText(){
		StringBuilder sb = new StringBuilder();
		for (int i=0; i<arguments.size(); ++i){
			if (i>0) sb.append(" ");
			sb.append(arguments.get(i));
		}
		return sb.toString();
	}
	/**
	 * For text ' x y ' the trimmed split gives [x, y]. An empty string gives a single empty
	 * argument, and runs of spaces produce empty entries.
	 */
	public final void setArgumentsText(String text){
		if (!getArgumentsText().equals(text)){
			arguments.clear();
			arguments.addAll(Arrays.asList(text.trim().split(" ")));
			markModified();
		}
	}
	
	public final int getOrder(){
		return order;
	}
	
	public final String toString(){
		return name;
	}

}
