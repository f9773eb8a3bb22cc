/*
 * Pixel-positioned image that draws one frame cut from a sprite sheet with two rows of frames.
 * column and row, inherited from GridPosition, hold pixels here. A frame is chosen as a horizontal
 * offset, and offsets past the image width wrap into the second row. Tile conversion uses 12
 * pixels per tile.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite extends GridPosition {
	public boolean 	active = false;	// Si debe ser renderizado en el mapa.
	private int 	frameOffset = 0;
	public int 		frameY = 0;
	public int 		clipWidth = 12;
	public int 		clipHeight = 12;
	public Image 	image;
    public int		speed;
 
    
    public Sprite(){
    	speed = 2;
    }
    
    public Sprite( int type ){
    	speed = 2;
    }

    public final int getImageWidth() {
        return image.getWidth();
    }

    public final int getImageHeight() {
        return image.getHeight();
    }

    public final void activate() {
        active = true;
    }

    public final void deactivate() {
        active = false;
    }
    
    public final void setFrame(int clipXOffset) 
    {
        frameOffset = clipXOffset;
        
        // Example: with an 84-pixel-wide image, offset 96 becomes 12 in the lower half. Only one
        // wrap is made, so offsets of twice the width or more stay out of range.
        if( frameOffset >= getImageWidth()){
        	frameOffset -= getImageWidth();
        	frameY = getImageHeight()/2; //La imagen tiene 2 filas de frames
        }
        else frameY = 0;
    }

    public final void loadImage(String fileName) 
    {
        try {
            image = Image.createImage(fileName);
        } catch (IOException e) {
            System.err.println("Can`t load the image " + fileName +": ");
        }
    }

    //Colision Rectangular
    public final boolean collidesWith(Sprite other) {
    	//Los sprite miden 12x12 asique se modifica rango para colision
    	final int LADO_RECT = 6;
        int X1 = column;
        int Y1 = row;
        int X2 = other.column;
        int Y2 = other.row;
        
        // Equivalent to both the x gap and the y gap being under 6 pixels: columns 0 and 5
        // collide, 0 and 6 do not.
        if ( ( X1+12 > X2+LADO_RECT) &&  
             ( Y1+12 > Y2+LADO_RECT) && 
             ( X2+12 > X1+LADO_RECT) && 
             ( Y2+12 > Y1+LADO_RECT) )
            return true;
        return false;
    }

    public final void draw(Graphics g) {
    	// Shifting the origin by the frame offset makes the chosen frame land at column and row.
    	// The clip stays set after drawing; only the translation is undone.
    	g.translate(-frameOffset, -frameY);
        g.setClip( column+frameOffset , row+frameY , clipWidth , clipHeight);
        g.drawImage(image, column, row, Graphics.LEFT|Graphics.TOP);
        g.translate(frameOffset, frameY);
    }
    
    public final void drawAt( Graphics g, int x, int y ) {
        g.drawImage(image, x, y, Graphics.LEFT|Graphics.TOP);
    }

    public static int pixelsToTiles(int pixelPosition) 
    {
        // Integer division rounds toward zero, so pixel 23 is tile 1.
        return pixelPosition / 12 ;
    }
    
    public static int tilesToPixels(int pixelPosition) 
    {
        return pixelPosition * 12 ;
    }
}
