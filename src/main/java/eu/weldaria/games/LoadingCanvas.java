/*
 * Draws a full-screen loading screen: a white background, a logo image centered on the canvas, and
 * a progress bar near the bottom whose filled width follows setProgress. Each setProgress call
 * stores a new fill width and asks for a repaint, and paint then redraws everything from the
 * current fields.
 */
package eu.weldaria.games;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LoadingCanvas extends Canvas	
{
    private int borderColor;
    private int fillColor;
    private int barWidth;
    private int barHeight;
    private int progressWidth;
    
    /**
     * Static, so the logo is loaded on the first paint and then shared by every LoadingCanvas.
     */
    private static Image logo = null;
    
    public LoadingCanvas()
    {
        borderColor = 0x101010; 
        fillColor = 0x31A4FF;
        barWidth = 100;
        barHeight = 10;
        progressWidth = 1;

        setFullScreenMode(true);
    }
    
    protected final void paint(Graphics g)
    {
        // centerX and centerY hold the full width and height; only centerX is halved below, so the
        // bar is centered horizontally and its top edge sits 2 * barHeight above the bottom.
        int centerX = getWidth();
        int centerY = getHeight();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());

        if (logo == null) {
        	try {
        		logo = Image.createImage("/games.logo.png");
        	} catch (IOException e) {}
        }
        
        g.drawImage(logo, 
				(getWidth()-logo.getWidth()) / 2, 
				(getHeight()-logo.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);

        g.setColor(fillColor);
        // The fill starts one pixel inside the border and is one pixel shorter; e.g. on a 240x320
        // screen the border is at (70,300) and the fill at (71,301), 9 pixels high.
        g.fillRect(centerX / 2 - barWidth / 2 + 1, centerY - 2 * barHeight + 1, progressWidth, barHeight - 1);
        g.setColor(borderColor);
        g.drawRect(centerX / 2 - barWidth / 2, centerY - 2 * barHeight, barWidth, barHeight);
    }
    
    public final void setProgress(int progress)
    {
        // progress is a percentage of barWidth; e.g. 50 gives a 50-pixel fill with the default
        // width of 100.
        progressWidth = (barWidth * progress) / 100;
        repaint();
    }
}
