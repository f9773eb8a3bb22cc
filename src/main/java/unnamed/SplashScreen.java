/*
 * Full-screen canvas that shows a logo centred on white for about 3 s. run() does this waiting on
 * a separate thread, then clears loading and sets finished. These are the two volatile flags that
 * Halloween.startApp polls from its own thread.
 */
package unnamed;

import CalneTro.Halloween;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends Canvas implements Runnable{
    
    private Image logo = null;
    private long timer = 0;
    
    public volatile boolean loading = true;     
    public volatile boolean finished = false;

// ********     	
// * Metodo 1 *
// *********** 

    public SplashScreen(Halloween midlet){
		
	setFullScreenMode(true);

        System.out.println("Cargo Logo1");
       
        loadImage("/Pas2.png");
    }

// ********     	
// * Metodo 2 *
// *********** 

    private void loadImage (String filename){
        try {
            // On failure, logo stays null and only a message is printed.
            logo = Image.createImage(filename);
        } catch (IOException error) {
            System.err.print("Las imagenes del menu no se cargan bien");
        }
    }
	
// ********     	
// * Metodo 3 *
// *********** 
	
    private void pause(int milis){
        // Busy-waits until the deadline, repainting continuously instead of sleeping.
        timer = System.currentTimeMillis()+milis;
        while (System.currentTimeMillis()<timer){
            this.repaint();
            this.serviceRepaints();
        }
    }

// ********     	
// * Metodo 4 *
// *********** 
	
    public final void paint(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        // Anchor 3 is HCENTER | VCENTER, so the image is centred on the middle of the screen.
        g.drawImage(logo,this.getWidth()/2,this.getHeight()/2,3);
    }
	
// ********     	
// * Metodo 5 *
// *********** 
	
    public final void run (){
        pause(3000);
        // loading is cleared before finished is set, so the polling loop sees both flags in that
        // order.
        this.loading=false;
        finish();
    }

// ********     	
// * Metodo 6 *
// *********** 
	
    private void finish(){
        this.finished = true;
    }
 
}
