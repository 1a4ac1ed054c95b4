/*
 * Draws a bold, padded label on an opaque light-blue background and outlines it with a one-pixel
 * blue rectangle after normal label painting.
 */
package com.lornevio.commandsedit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public final class HeaderLabel extends JLabel {
	private static Color borderColor = new Color(100, 160, 210);
	
	public HeaderLabel(){
		super();
		setBorder(BorderFactory.createEmptyBorder(4,8,4,8));
		setBackground(new Color(180, 210, 230));
		setForeground(new Color(60, 120, 190));		
		setOpaque(true);
		setFont(getFont().deriveFont(Font.BOLD));	
	}
	
	public final void paintComponent(Graphics g){
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D)g;
		g2.setColor(borderColor);
		// Width-1 and height-1 keep the right and bottom edges of the rectangle inside the
		// component's bounds.
		g2.drawRect(0, 0, getWidth()-1, getHeight()-1);
	}
}
