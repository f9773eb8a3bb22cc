/*
 * Runs the game loop on its own thread and connects it with key input and painting. Each pass
 * handles a pending exit or stage clear, updates the world unless suspended, sleeps 40 ms, then
 * repaints synchronously. keyPressed either stores a desired direction in the world or leaves for
 * the menu, saving the remaining power-up time in timeOffset so that resume can restore it. paint
 * draws the world only when the static repaintNeeded flag is set or a death is showing.
 */
package unnamed;

import CalneTro.Halloween;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable {
    private Halloween midlet = null;
    private MenuCanvas 	menu = null ;
    private boolean 	suspended = false; //Game state
    public boolean 	exitRequested = false;
    public boolean 	stageCleared = false;
    public GameWorld	world = null;
    /**
     * 40 ms per pass, so at most about 25 updates a second, plus the time that update and painting
     * take.
     */
    private int sleepTime; //Milliseconds to sleep between frames
    public int level=0;
    private boolean soundOn = true;
    public long timeOffset=0;
    private long nextRepaintTime = 0;
    /**
     * Stays 0, so scheduleRepaint sets repaintNeeded on every pass.
     */
    private int repaintInterval = 0;
    /**
     * Static, so it is shared by every instance; paint clears it after each world render.
     */
    public static boolean repaintNeeded = true;


    public GameCanvas(Halloween midlet, MenuCanvas menu) {
        this.midlet = midlet;
        this.menu = menu;
        setFullScreenMode(true);
        sleepTime = 40;
        createWorld();
    }
    
    
    private void scheduleRepaint() {
        if (System.currentTimeMillis() >= nextRepaintTime) {
            repaintNeeded = true;
            nextRepaintTime = System.currentTimeMillis() + repaintInterval;
        }
    }


    private void createWorld() {
    	
    	world = new GameWorld(midlet, menu, this);
    	level = GameConfig.currentLevel;
        world.startLevel(4, 3, level );
    }



    public final void run() {
    	System.out.println(".........................................RUN...............................................");
        // The loop never ends; exitRequested only releases resources and suspends it.
        while (true) {
            if( exitRequested){
            	System.out.println("......SALGO DE RUN.....");
            	world.level.releaseResources();
            	world.releaseImages();
            	System.gc();
            	world.player.lives=3;
            	exitRequested=false;
            	suspended=true;
            	// continue skips the sleep and repaint for this pass; the next pass runs with
            	// suspended set.
            	continue;
            }   
            scheduleRepaint();
            if( stageCleared){
            	GameConfig.stageScore=world.getScore();
            	// At stage 10 the level does not advance, but the score and stage are still stored
            	// and the menu is still shown.
            	if( world.stage != 10){
                	world.nextLevel();
            		menu.enterPlay();	
            	}
            	GameConfig.currentStage = world.stage;
            	// showScreen always suspends, so world.update stops until resume is called.
            	showScreen(true);
            	stageCleared=false;
            }
            if (!suspended ) world.update();
            try {
            	Thread.sleep(sleepTime);
            } catch (InterruptedException e){}
            repaint();
            serviceRepaints();
        }
    }

    public final void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);
        // Keys are matched on the raw key code first, so digits 2, 4, 6 and 8 steer directly;
        // other keys go through getGameAction.
        switch( keyCode ){
        case KEY_NUM0:
        	// While a death is shown, key 0 does nothing.
        	if( !world.showingDeath ){
        		GameWorld.sound.deallocate( (byte)0 );
        		GameWorld.sound.load("/menu.mid", (byte)0);
        		GameWorld.sound.prefetch( (byte)0 );
        		GameWorld.sound.play( (byte)0 );
        		world.releaseImages();
        		world.level.releaseResources();
        		System.gc();
        		menu.loadMenu();
        		System.out.println(" -> CONTINUE");
        		// Stores how much power-up time was left so that resume can add it to the clock
        		// when play continues.
        		timeOffset = world.powerEndTime-world.nowMillis;     	
        		menu.returnToMenu();
        		this.showScreen(true);
        		return;
        	} 
        	break;
        case KEY_NUM2: world.desiredDirection = UP; return;
        case KEY_NUM4: world.desiredDirection = LEFT; return;
        case KEY_NUM6: world.desiredDirection = RIGHT; return;
        case KEY_NUM8: world.desiredDirection = DOWN; return;
        default:
        	switch (action) {
        	    case UP:
        	    case RIGHT:
        	    case DOWN:
        	    case LEFT:
        	        world.desiredDirection = action;
        	        return;
        	}
        }

    }


    public final void paint(Graphics g) {
    	g.setColor(0,0,0);
    	g.fillRect(GameConfig.screenWidth-8, 0, 8, GameConfig.screenHeight+20);
    	g.fillRect(0, GameConfig.screenHeight-15, GameConfig.screenWidth, 20);
        
        // Reads as (!suspended && repaintNeeded) || showingDeath, so a death animation is drawn
        // even when suspended.
        if (!suspended && repaintNeeded || world.showingDeath){
        	world.render(g);
        	repaintNeeded = false;
        }

    }


    public final void resume() {
    	if(soundOn!=GameConfig.musicEnabled)
    		soundOn = GameConfig.musicEnabled;
    	// Moves the power-up end to now plus the saved remainder, so time spent in the menu does
    	// not count against it.
    	world.powerEndTime = System.currentTimeMillis()+timeOffset;
        suspended = false;
    }


    public final void showScreen(boolean show) {
    	suspended = true;
        if( show ) midlet.showScreen(menu);	

    }


	
}
