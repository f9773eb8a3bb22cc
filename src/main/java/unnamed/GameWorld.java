/*
 * Runs one game session: it owns the player, up to four ghosts and the current level, advances
 * them once per frame in update() and draws them in render(). startLevel must run first, because
 * it creates the sprites, level, player and ghosts that every other method reads. nextLevel reuses
 * these for the next stage and stores a new best stage through the MIDlet. Ghost states 0 to 3
 * choose random, toward-player, pickSafeDirection or pickHomeDirection movement, and the player's
 * phase drives resets, 10 s power-ups and hit pauses.
 */
package unnamed;

import CalneTro.Halloween;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameWorld {
 
    
    private GameCanvas gameCanvas=null;
    private Halloween midlet = null;
    private MenuCanvas menuCanvas=null;
     
    /**
     * Copied from MenuCanvas in startLevel; slot 1 plays the win tune, slot 2 the hit tune and
     * slot 3 the power tune.
     */
    public static SoundPlayer sound;
    
    private Image enemyImage = null;
    private Image playerImage= null;
    
    public Level level = null;
    public PlayerController player = null;
        
    public int stage;          
    public Enemy ghosts[] = new Enemy[4];
    
    public int frameCount=1;
    /**
     * Equals ghostCount minus one; every ghost loop runs up to and including this index.
     */
    private int lastGhostIndex;
    private int ghostTargets[]  = new int[4];
    /**
     * Per-ghost marker: 3 keeps the current direction, while any other value (from getFacingCell
     * on an aligned ghost) lets updateGhostTargets pick a new one.
     */
    private int ghostMoves[] = new int[4];
    /**
     * Holds the result of tileAt, which returns only 1 or 3; a value of 1 blocks movement in
     * requestMove.
     */
    private int tileAhead;
    /**
     * Direction the player asked for; it is applied once the neighbouring tile that way is not 1,
     * or at once when it reverses the current direction.
     */
    public int desiredDirection;
    private GridPosition[] spawnPoints;
    
    private Sprite enemySprites[] = new Sprite[4];
    private Sprite playerSprite= null;
    
    public boolean showingDeath=false;
    private boolean powerActive=false;
    /**
     * Computed at the end of updateGhostStates and acted on during its next call.
     */
    private boolean toggleDue=false;
    
    /**
     * Current time while the player is powered, read by updateGhostAi for blinking; it is only
     * updated in phase 1 and is zeroed by nextLevel.
     */
    public static long nowMillis=0;
    public long powerEndTime;
    private long nextToggleTime;


// ********     	
// * Metodo 1 *
// *********** 

    public GameWorld(Halloween midlet, MenuCanvas menu, GameCanvas game) {
        
        this.gameCanvas = game;
        this.midlet = midlet;
        this.menuCanvas=menu;
        
    }

// ********     	
// * Metodo 2 *
// *********** 
    
    public final void startLevel(int ghostCount, int lives, int mapIndex) {
        
        sound=MenuCanvas.sound;
        
        this.playerSprite=new Sprite(1);
        
        // A failed image load only prints a message and leaves the image null.
        try {
            this.playerImage = Image.createImage("/CalneTro.png");
        } catch (IOException e) {
            System.out.println(" No Cargado PlayerEnemigo.... ");
        }           
        this.playerSprite.image=this.playerImage;
        
        try {
        this.enemyImage = Image.createImage("/Enemy.png");
        } catch (IOException f) {
           System.out.println(" No Cargado SpriteEnemigo.... ");
        }
        
        // ghostCount must be 1 to 4 because the ghost arrays have four slots; for example, 4 gives
        // indices 0 to 3.
        this.lastGhostIndex = ghostCount-1;
        
        for(int i=0;i <= this.lastGhostIndex;i++){
            this.enemySprites[i]=new Sprite(1);
            this.enemySprites[i].image=this.enemyImage;
        }
        
        nextToggleTime =System.currentTimeMillis()+10000;
        
        this.level = new Level(mapIndex);
        this.stage= this.level.levelNumber;
        
        // reset(false) places the player at column 12, row 180, facing right in phase 0, without
        // clearing the dot count.
        this.player = new PlayerController(lives, this.playerSprite);
        this.player.reset(false);
        
        // Spawn point i belongs to ghost i, so the level must supply at least ghostCount points.
        spawnPoints = this.level.getSpawnPoints();
        
        for(int i=0; i <= this.lastGhostIndex;i++){
            this.ghosts[i]=new Enemy(Canvas.DOWN, this.enemySprites[i]);
            this.ghosts[i].spawnAt(spawnPoints[i], this.level.tiles);
            this.ghosts[i].sprite.direction=this.ghosts[i].pickRandomDirection(this.level.tiles, Canvas.DOWN);
    
        }

        assignGhostStates();
        this.desiredDirection = Canvas.RIGHT;
    }

// ********     	
// * Metodo 3 *
// *********** 
    
    public final void reloadImages(){   
        
        System.out.println("....CARGO PERSONAJES...");
        
        try{enemyImage = Image.createImage("/Enemy.png");
        }catch (IOException e) {}
        try{
            this.playerImage = Image.createImage("/CalneTro.png");
        } catch (IOException e) {}
        
        for(int i=0; i <=this.lastGhostIndex;i++){
            this.enemySprites[i].image=this.enemyImage;
        }
        this.playerSprite.image=this.playerImage;
        
    }

// ********     	
// * Metodo 4 *
// *********** 

    public final void releaseImages(){     
        // Only this class's references are cleared; each Sprite keeps the image it was given until
        // reloadImages reassigns one.
        this.playerImage=null;
        this.enemyImage=null;
        
        System.out.println("..LIMPIO PLAYER, ENEMIGO..");

    }

// ********     	
// * Metodo 5 *
// *********** 

    private void assignGhostStates() {

        // Ghosts with index up to lastGhostIndex/2 chase (1) and the rest wander (0). With four
        // ghosts, 3/2 = 1, so ghosts 0 and 1 chase while 2 and 3 wander. Ghosts in state 3 are
        // left unchanged.
        for (int i = 0; i <= this.lastGhostIndex; i++) {
            if (this.ghosts[i].state != 3) {
                this.ghosts[i].state = ((i <= this.lastGhostIndex / 2) ? 1 : 0);
            }
        }
    }
    
// ********     	
// * Metodo 6 *
// *********** 

    public final void nextLevel() {
        
        Level.fullRedraw=true;
        this.stage ++;    
        GameConfig.currentStage=this.stage;
        this.level.load(this.stage);
        // Record 2 holds the best stage, and a higher stage is stored capped at 10; for example,
        // reaching stage 11 stores 10 and also sets this.stage to 10.
        if(this.stage>this.midlet.readRecordInt(this.midlet.recordStore, 2)){
                
                if(this.stage>10){
                    this.stage=10;                }                        
                System.out.println("Grabando...");
                GameConfig.bestLevel=this.stage;
                this.midlet.saveRecord(this.midlet.recordStore, this.stage, 1);
                
                System.out.println("Mapa Grabado: " + this.midlet.readRecordInt(this.midlet.recordStore, 2));
        } 
        // Ghosts return to the new map's spawn points and the player is reset with dotsEaten
        // cleared, so the clear check counts from zero again.
        spawnPoints = this.level.getSpawnPoints();
        
        for(int i=0; i<=this.lastGhostIndex;i++){
            this.ghosts[i].spawnAt(spawnPoints[i], this.level.tiles);
            
        }
        
        assignGhostStates();
        this.player.reset(true);
        nowMillis = 0;
    }
    
// ********     	
// * Metodo 7 *
// *********** 

    public final void render(Graphics g) {

        // The level is drawn first. Each actor then marks its cells in the path map before
        // drawing, and the player is drawn last so it appears on top.
        this.level.draw(g);

        this.ghosts[0].markVisited(this.level.pathMap);
        this.ghosts[1].markVisited(this.level.pathMap);
        this.ghosts[2].markVisited(this.level.pathMap);
        this.ghosts[3].markVisited(this.level.pathMap);
        
        this.ghosts[0].draw(g);
        this.ghosts[1].draw(g);
        this.ghosts[2].draw(g);
        this.ghosts[3].draw(g);
        
        this.player.markVisited(this.level.pathMap);
        this.player.actor.draw(g);

        if (this.showingDeath){
            drawLifeText(g);
        }
    }

// ********     	
// * Metodo 8 *
// ******** 

   private void drawLifeText(Graphics g) {

        String lifeText = "life " + this.player.lives;

        // Centres the text on x = 88, four pixels from the top; a 30-pixel-wide string starts at
        // 88 - 15 = 73.
        int textWidth = FontRenderer.measureText(lifeText.toCharArray());
        menuCanvas.fontBlue.drawText(lifeText, 88 - (textWidth / 2), 4, g);
    }

// ********     	
// * Metodo 9 *
// ******** 

    private void checkEndConditions() {

        // The stage is clear once dotsEaten equals the level's dot count. Stage 10 then ends the
        // game as a win and returns to the menu, while any other stage only sets stageCleared.
        if (this.level.dotCount==this.player.dotsEaten) {
            this.gameCanvas.stageCleared = true;
            if(this.stage==10){
                this.gameCanvas.exitRequested=true;
                menuCanvas.enterTransition();
                this.midlet.showScreen(menuCanvas);
                GameConfig.gameWon=true;
               
                menuCanvas.repaint();
                menuCanvas.serviceRepaints();
                this.midlet.showScreen(menuCanvas);
            } 
            sound.deallocate((byte)1);
            sound.load("/ganar.mid",(byte)1);
            sound.prefetch((byte)1);
            sound.play((byte)1);
            
        }
        // This runs after the clear check, so a frame where both happen leaves gameWon false.
        if (this.player.lives <= 0) {
            this.gameCanvas.exitRequested=true;
            menuCanvas.enterTransition();
            this.midlet.showScreen(menuCanvas);
            GameConfig.gameWon=false;
            menuCanvas.repaint();
            menuCanvas.serviceRepaints();
        }
    }
    
// ********     	
// * Metodo 10 *
// ********

    private void updateMovement() {
        
        // Tiles are eaten only where Level.isAligned accepts the position; eatTile turns 0 and 2
        // into 3 and returns the old value.
        if(Level.isAligned(this.player.actor.column,this.player.actor.row)){
        this.applyPickup(this.player.eatTile(this.level.tiles));
        }
        
	if (this.tileAhead == 1) {
            this.setPlayerDirection(this.desiredDirection);
        }

        if(Level.isAligned(this.player.actor.column,this.player.actor.row)) {
            
            this.tileAhead = this.player.tileAt(this.level.tiles, this.player.actor.direction);

            if (this.tileAhead == 1) {
                    this.requestMove(0);
            }
            
            // A pending turn is taken at a grid point when the desired side is not 1; tileAhead is
            // updated for that side before requestMove tests it.
            if ((this.player.actor.direction != desiredDirection) && (this.player.tileAt(this.level.tiles,desiredDirection) != 1)) {
                this.setPlayerDirection(desiredDirection);
                this.tileAhead = this.player.tileAt(this.level.tiles, desiredDirection);
                this.requestMove(desiredDirection);
            }
            
        } else{
            this.autoTurn();
        }

        // Reset every frame, so only ghosts aligned in this frame get a fresh decision.
        this.ghostMoves[0] = 3;
        this.ghostMoves[1] = 3;
        this.ghostMoves[2] = 3;
        this.ghostMoves[3] = 3;
        
        for(int i=0;i <= this.lastGhostIndex; i++){
            if (this.player.actor.collidesWith(this.ghosts[i].sprite)){
                handleGhostCollision(this.ghosts[i]);
            
            }
            if(Level.isAligned(this.ghosts[i].sprite.column, this.ghosts[i].sprite.row)){
                this.ghostMoves[i]=this.ghosts[i].getFacingCell(this.level.tiles);
            }
        }
    }

// ********     	
// * Metodo 11 *
// ******** 

    private void handleGhostCollision(Enemy ghost){
        
        // A powered player (phase 1) touching a state-2 ghost scores 100 and sends it home as
        // state 3, which also skips the life loss below.
        switch(this.player.phase){
            case 1:
                if(ghost.state==2){
                    this.player.addScore(100);
                    ghost.state=3;
                }
        }
        
        // Otherwise, unless a death is already pending, the player loses a life and 150 points;
        // spendScore skips a deduction that would go below zero, so a score of 120 stays 120.
        if((ghost.state !=3) && (!GameConfig.deathPending)){

            this.player.loseLife();
            this.player.spendScore(150);
            
            for(int i=0; i<=this.lastGhostIndex;i++){

                ghosts[i].spawnAt(spawnPoints[i], level.tiles);
                
            }
            assignGhostStates();
            
            
            GameConfig.deathPending=true;

            if(this.player.lives > 0){
                sound.deallocate((byte)2);
                sound.load("/kill.mid",(byte)2);
                sound.prefetch((byte)2);
                sound.play((byte)2);
               
            } else{
                sound.deallocate((byte)2);
                sound.load("/kill.mid",(byte)2);
                sound.prefetch((byte)2);
                sound.play((byte)2);    
            }
            
            // Phase 3 becomes 0 on the next updateGhostStates call, and phase 0 resets the player
            // on the call after that.
            this.player.phase=3;
            Level.fullRedraw=true;
            int frame=0;
            byte ticks=0;
            
            long deathEnd = System.currentTimeMillis() + 2000;

            this.showingDeath = false;

            if (ghost.state != 3) {
                while(System.currentTimeMillis() < deathEnd){
                
                // Blocks the thread for 2000 ms. A redraw fires after 78 iterations and then every
                // 79, because ticks is set to -1 and incremented to 0. frame changes on every
                // iteration, so the frame drawn (frame*12, which is 0, 12, 24 or 36) depends on
                // timing.
                if(ticks>=78){
                    this.player.actor.setFrame(frame*12);
                    gameCanvas.repaint();
                    gameCanvas.serviceRepaints(); 
                    ticks=-1;
                }
                ticks++;
                frame++;
                if(frame > 3){
                    frame=0;
                }
                this.showingDeath = true;
            }
        }
        this.showingDeath = false;
        } 
    }
 
// ********     	
// * Metodo 12 *
// ********     

    private void setPlayerDirection(int d){
        
        this.player.actor.direction=d;
        
    }
    
// ********     	
// * Metodo 13 *
// ********     

    private void autoTurn() {

        // Off the grid the player may only reverse (UP accepts DOWN, LEFT accepts RIGHT, and so
        // on); perpendicular requests wait for the next grid point.
        switch(this.player.actor.direction){
            case Canvas.UP:
                if (desiredDirection == Canvas.DOWN) {
                    setPlayerDirection(desiredDirection);
                }
                break;

            case Canvas.LEFT:
                if (desiredDirection == Canvas.RIGHT) {
                    setPlayerDirection(desiredDirection);
                }
                break;

            case Canvas.RIGHT:
                if (desiredDirection == Canvas.LEFT) {
                    setPlayerDirection(desiredDirection);
                }
                break;
            case Canvas.DOWN:
                if (desiredDirection == Canvas.UP) {
                    setPlayerDirection(desiredDirection);
                }
                break;
            }

            
        }

// ********     	
// * Metodo 14 *
// ********   

    private void applyPickup(int pickup) {

        // Tile value 2 plays slot 3, sets the player to phase 1 and puts every ghost not in state
        // 3 into state 2, made visible. Values 0 and 4 score 10, and both cases count one dot.
        switch(pickup){
            case 2:
                sound.deallocate((byte)3);
                sound.load("/power.mid",(byte)3);
                sound.prefetch((byte)3);
                sound.play((byte)3);
                this.player.phase=1;
                this.player.eatDot();
                
                for(int i=0;i <= this.lastGhostIndex;i++){
                    if(ghosts[i].state != 3){
                        ghosts[i].state=2;
                        ghosts[i].sprite.activate();
                    }
                }

                
                break;

            case 0: 
            case 4:
                this.player.addScore(10);
                this.player.eatDot();
                break;
        }
    }

// ********     	
// * Metodo 15 *
// ********     

    private void requestMove(int direction) {
	// player.move also steps only once the clock has passed its last move time.
	if (this.tileAhead != 1) {
            this.player.move(direction);
        }
    }
    
// ********     	
// * Metodo 16 *
// ********     

    private void animatePlayer() {

        this.player.animate();
    }

// ********     	
// * Metodo 17 *
// ********     

    private void updateGhostTargets() {

        for(int i = 0; i <= this.lastGhostIndex; i++){

            // Each ghost keeps its direction unless ghostMoves marks it for a decision; its state
            // then picks random (0), toward the player (1), pickSafeDirection (2) or
            // pickHomeDirection (3). A result of 0 falls back to a random direction.
            this.ghostTargets [i] = this.ghosts[i].sprite.direction;
            
            if (ghostMoves[i] != 3){
                
                switch(this.ghosts[i].state){
                    case 0:
                        this.ghostTargets[i]=ghosts[i].pickRandomDirection(level.tiles,ghosts[i].sprite.direction);
                        break;
                    case 1:
                        this.ghostTargets[i]=ghosts[i].pickDirectionToward(this.player.actor.column,player.actor.row,level.tiles);
                        break;
                    case 2:
                        this.ghostTargets[i]=ghosts[i].pickSafeDirection(this.player.actor.column,player.actor.row,level.tiles);
                        break;
                    case 3:
                        this.ghostTargets[i]=ghosts[i].pickHomeDirection(this.level.tiles);
                        break;
                 }
            }
            if (this.ghostTargets[i]==0){
                this.ghostTargets[i]=this.ghosts[i].pickRandomDirection(level.tiles,ghosts[i].sprite.direction);
            }

            ghosts[i].sprite.direction=this.ghostTargets[i];
            ghosts[i].update(this.ghostTargets[i]);
  
        }
    }

// ********     	
// * Metodo 18 *
// ********     

    private void updateGhostAi() {

        for(int i =0; i<=this.lastGhostIndex;i++){

            if(this.ghosts[i].state==2){
                
                // parpadeo durante los ultimos 1800 ms del power-up
                if((nowMillis >= (powerEndTime-1800)) && (nowMillis < powerEndTime)){
                 
                    // In the last 1800 ms of the power-up each state-2 ghost toggles visibility
                    // every frame; with powerEndTime at 50000 it blinks from 48200 through 49999.
                    if(ghosts[i].sprite.active){
                        ghosts[i].sprite.deactivate();
                    } else{
                        ghosts[i].sprite.activate();
                    }
                }
            } else if(!ghosts[i].sprite.active){
                
                ghosts[i].sprite.activate();
                
            }
            
        }
        
    }

    
// ********     	
// * Metodo 20 *
// ********     

    private void updateGhostStates() {

    int i=0;
            // Phase 0 resets the player, moves it to phase 2 and clears deathPending. Phase 1
            // starts a 10 s timer on its first frame and drops to 2 when the timer runs out. Phase
            // 3 moves to 0.
            switch(this.player.phase){
            
                case 0:
                    powerActive=false;
                    this.player.reset(false);
                    this.player.phase=2;
                    GameConfig.deathPending=false;
                    break;
                    
                 case 1:
                    if(!powerActive){
                        
                        // powerActive limits this to once per power phase, so another power tile
                        // eaten during phase 1 does not extend the timer.
                        powerEndTime = System.currentTimeMillis()+10000;
                        powerActive=true;
                    }
                    nowMillis = System.currentTimeMillis();
                    if (nowMillis>powerEndTime){
                       this.player.phase=2;
                       powerActive=false;
                    }
                    break;
                    
                case 3:
                    this.powerActive=false;
                    this.player.phase=0;
                    break;
                }
            
            for(i=0;i<=this.lastGhostIndex;i++){
                
                switch(this.ghosts[i].state){
                    
                    // States 0 and 1 swap when the 10 s toggle fired on the previous call.
                    case 0:
                        Enemy.setMoveDelay(0L);
                        if(toggleDue){
                            this.ghosts[i].state=1;
                        }
                        break;
                    case 1:
                        Enemy.setMoveDelay(0L);
                        if(toggleDue){
                            this.ghosts[i].state=0;
                        }
                        break;
                    // Once the player is no longer powered, assignGhostStates restores the
                    // chase/wander split for every ghost.
                    case 2:
                        if (Level.isAligned(this.ghosts[i].sprite.column,this.ghosts[i].sprite.row)){
                            Enemy.setMoveDelay(40L);
                        }
                        if (this.player.phase !=1){
                            this.assignGhostStates();
                        }
                        break;
                    case 3:
                        Enemy.setMoveDelay(0L);
                        // A returning ghost becomes a wanderer on reaching its spawn column and
                        // row.
                        if((this.ghosts[i].sprite.column==this.ghosts[i].spawnX) && (this.ghosts[i].sprite.row==this.ghosts[i].spawnY)){
                            this.ghosts[i].state=0;
                        }
                        break;

                        
                    }
            }
        
            toggleDue = (System.currentTimeMillis() > nextToggleTime);
            if(toggleDue){
                nextToggleTime = System.currentTimeMillis()+10000;
            }
            
    }
    
// ********     	
// * Metodo 21 *
// ********     
    
    public final int getScore(){
  
        return this.player.score;
       
    }

// ********     	
// * Metodo 22 *
// ********     

    public final void update() {
        
        // End checks run before any movement, the player moves and collides before the ghosts
        // choose their directions, and state transitions come last using this frame's positions.
        this.checkEndConditions();//****** - VERIFICA EL FIN DEL NIVEL - *******
        this.updateMovement();//********* - MUEVE AL PLAYERE -  - COLISIONES - ********
        this.animatePlayer();//******* - ANIMALO - *******
        this.updateGhostAi();//********* ANIMA IAENEMIGO - *******
        this.requestMove(this.player.actor.direction);//****** - MUEVE AL PLAYER EN SU DIRECCION - *******
        this.updateGhostTargets();//******* - ACTUALIZA LOS MAPAS (DIREC) - ********
        this.updateGhostStates();//****** - ACTUALIZA LOS ESTADOS EN EL JUEGO - *******
	
        this.frameCount++;

    }
    
}
