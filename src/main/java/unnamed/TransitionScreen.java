/*
 * Draws a single transition screen: configure stores the texts and their rows and loads the
 * background and font, and draw paints black, the centred background, then each text centred
 * horizontally. draw releases the image and font when it finishes, so configure must run again
 * before every further draw.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TransitionScreen {

	private Image background;
	private String imagePath;
	private FontRenderer font=null;
	private String title,subtitle,footer;
	private String caption=" ";
	private int titleY,subtitleY,footerY,captionY=0;
	private int textWidth;
	 
	public TransitionScreen(String imagePath){
		this.imagePath=imagePath;
	}
	
	public final void configure(String title, int titleY, String subtitle, int subtitleY,
						String footer, int footerY, String caption, int captionY){
		this.title=title;this.subtitle=subtitle; this.footer=footer; this.caption=caption;
		this.titleY=titleY; this.subtitleY=subtitleY; this.footerY=footerY; this.captionY=captionY;
		loadResources();
	}
	
	private void loadResources() {
		try { 
			this.background = Image.createImage(imagePath);
		} catch (IOException ex) { 
		}
		font = new FontRenderer("/FuenteAzul.png");
		System.out.println("CARGO TRANSICION");
	}

	

	
	public final void draw(Graphics g) {
		g.setColor(0,0,0);
		g.fillRect( 0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		g.drawImage( background, GameConfig.halfWidth, GameConfig.halfHeight,Graphics.HCENTER | Graphics.VCENTER );
		
		textWidth=FontRenderer.measureText(title.toCharArray());
		// Centres text at halfWidth minus half its measured width; a 30-pixel title with halfWidth
		// 88 starts at x 73.
		font.drawText( title , GameConfig.halfWidth-textWidth/2 , titleY , g);
		// != compares references, so only a string that is the same object as the literal " " is
		// skipped; an equal string built at runtime is still drawn.
		if( subtitle != " " ){
			textWidth=FontRenderer.measureText(subtitle.toCharArray());
			font.drawText( subtitle , GameConfig.halfWidth-textWidth/2 , subtitleY , g);
		}
		if( footer != " " ){
			textWidth=FontRenderer.measureText(footer.toCharArray());
			font.drawText( footer , GameConfig.halfWidth-textWidth/2 , footerY , g);			
		}
		textWidth=FontRenderer.measureText(caption.toCharArray());
		font.drawText( caption , GameConfig.halfWidth-textWidth/2 , captionY , g);	
		
		// Drops the image and font right after one draw.
		releaseResources();
	}
	
	private void releaseResources() {
        background=null;
		font=null;
		System.out.println("LIBERO TRANSICION");
        System.gc();
	}
}
