/*
 * Moves one 12-pixel enemy sprite over a tile grid whose cells hold 1 for a blocked tile. update
 * shifts the sprite by its speed in a given direction, but only once the shared move delay has
 * passed, and then picks the animation frame from state. The pick methods read the four
 * neighbouring tiles of the sprite's current tile and return a Canvas direction constant, or 0
 * when no candidate is open. Those candidates lead toward a point, away from it, toward the spawn
 * point spawnAt recorded, or at random without reversing. markVisited writes 1s into the same map
 * that these pickers treat as blocked.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class Enemy {
	
	/** Estados del enemigo (frames animacion)*/
	public int state;
	/**
	 * Static, so every enemy shares one delay; setMoveDelay affects each enemy from its next
	 * rescheduled move onward.
	 */
	private static long moveDelay = 0;
	/**
	 * Absolute time in milliseconds before which update will not move the sprite.
	 */
	private long nextMoveTime;
	public Sprite sprite; 
	/**
	 * Pixel position saved by spawnAt; pickHomeDirection steers back toward it.
	 */
	public int spawnX , spawnY;
	/**
	 * Cycles between 4 and 5 while state is 3.
	 */
	private int animFrame;
	
    public Enemy( int direction, Sprite sprite ) {

        this.sprite = sprite;
        // The first move is allowed only after one full delay from construction.
        this.nextMoveTime = System.currentTimeMillis()+moveDelay;        
        this.sprite.speed = 2;
        this.sprite.clipWidth = 12;
        this.sprite.clipHeight = 12;
        this.state = 0;
        this.sprite.direction = direction;
        this.animFrame=4;
        
        this.sprite.activate();
        
    }


    /**
     * Tiles become pixels at 12 per tile, so tile (3, 5) gives column 36 and row 60.
     */
    public final void spawnAt( GridPosition position , int[][] map ) {
        sprite.column = Sprite.tilesToPixels( position.column );
        sprite.row = Sprite.tilesToPixels( position.row );
        this.spawnX = sprite.column;
        this.spawnY = sprite.row;
        // Passing RIGHT as the last direction removes LEFT from the candidates, so a freshly
        // spawned enemy never starts out moving left.
        sprite.direction = pickRandomDirection( map,Canvas.RIGHT );
        state = 0;
    }
    
    public static void setMoveDelay( long mSecs){
    	moveDelay = mSecs;
    }

    //Actualizar
    private void moveRight() {
    	// Frames sit 12 pixels apart in the sheet: 0 for right, 1 for left, 2 for up and 3 for
    	// down.
    	sprite.setFrame( Sprite.tilesToPixels(0) );
        sprite.column += sprite.speed;
    }
    private void moveLeft() {
    	sprite.setFrame( Sprite.tilesToPixels(1) );
        sprite.column -= sprite.speed;
    }
    private void moveDown() {
    	sprite.setFrame( Sprite.tilesToPixels(3) );
        sprite.row += sprite.speed;
    }
    private void moveUp() {
    	sprite.setFrame( Sprite.tilesToPixels(2) );
        sprite.row -= sprite.speed;
    }
    public final void update(int dir){
    	long currentTime = System.currentTimeMillis();
    	// The test is strictly greater, so a call in the same millisecond as nextMoveTime does not
    	// move the sprite.
    	if (currentTime > nextMoveTime){
	    	switch(dir){
	    	case Canvas.RIGHT:
	        	moveRight();break;
	    	case Canvas.LEFT:
	    		moveLeft();break;
	    	case Canvas.UP:
	    		moveUp();break;
	    	case Canvas.DOWN:
	    		moveDown();break;
	    	}
	        // The delay is counted from after the move. A dir that matches no case moves nothing
	        // but still pushes the next move back.
	        nextMoveTime = System.currentTimeMillis() + moveDelay;
    	}   
        // This runs after any movement, so in states 2 and 3 the frame chosen here replaces the
        // direction frame.
        if( state == 3 ){	//Enemy dead Animation
        	sprite.setFrame( Sprite.tilesToPixels(animFrame) ) ;
        	animFrame++;
        	if( animFrame > 5 ) animFrame = 4;
        	// Returning here keeps state 3 from falling into the state 2 frame.
        	return;
        }else if( state == 2 ){
        	sprite.setFrame( Sprite.tilesToPixels( 6 ) );
        }
    }  
    
    //Marca en el mapa la casilla actual y la siguiente
    public final void markVisited(int[][] map)
    {
    	// Neighbouring cells are indexed without bounds checks, so the sprite must not stand on
    	// the map's last row or column. Indexing is map[row][column].
    	int c = Sprite.pixelsToTiles(sprite.column);
        int r = Sprite.pixelsToTiles(sprite.row);
        // Both horizontal cases mark column c+1 and both vertical cases mark row r+1; any other
        // direction leaves the map unchanged.
        switch( sprite.direction )
        {
            case Canvas.RIGHT: 
            	map[r][c] = 1;
            	map[r][c+1] = 1;
            	return;
            case Canvas.LEFT:
            	map[r][c] = 1;
            	map[r][c+1] = 1;
            	return;
            case Canvas.UP: 
            	map[r][c] = 1;
            	map[r+1][c] = 1;
            	return;
            case Canvas.DOWN: 
            	map[r][c] = 1;
            	map[r+1][c] = 1;
            	return;
            default: return;
        }
    }
    
    /**
     * dx and dy are the sprite minus the target, so a negative dx offers LEFT, which leads away
     * from the target. For example, a sprite at column 24 with the target at 60 gives dx = -36,
     * which offers LEFT if that tile is open.
     */
    private int pickDirection( int dx ,int dy,int[][] map){
    	int[] directions = { -1, -1, -1 , -1} ;
        int[] allowedDirections = { Canvas.LEFT, Canvas.RIGHT, Canvas.UP, Canvas.DOWN };
        int currentTileRow = Sprite.pixelsToTiles(sprite.row);
        int currentTileColumn = Sprite.pixelsToTiles(sprite.column);
        int j=0;
        
        
        if (dx < 0 && map[currentTileRow][currentTileColumn-1] != 1)
        	directions[0] = Canvas.LEFT;
        if (dx > 0 && map[currentTileRow][currentTileColumn+1] != 1)
        	directions[1] = Canvas.RIGHT;
        if (dy > 0 && map[currentTileRow+1][currentTileColumn] != 1)
        	directions[2] = Canvas.DOWN;
        if (dy < 0 && map[currentTileRow-1][currentTileColumn] != 1)
        	directions[3] = Canvas.UP;

        // Compacts the chosen directions into the front of allowedDirections, and j counts them;
        // entries past j are stale.
        for (int i = 0; i <= 3; i++)
            if (directions[i] != -1)
                allowedDirections[j++] = directions[i];

        // 0 matches none of the Canvas direction cases in update, so the enemy stands still.
        if (j == 0) return 0;
        else if (j == 1) return allowedDirections[0];
        else return allowedDirections[Math.abs(new Random().nextInt() % j)];

    }
    
    /**
     * Returns 1 when the tile ahead holds 1, and 4 otherwise, including when the direction is none
     * of the four.
     */
    public final int getFacingCell(int[][] map){
    	int result=3;
    	int walls=0;
    	int c = Sprite.pixelsToTiles(sprite.column);
        int r = Sprite.pixelsToTiles(sprite.row);
    	switch(sprite.direction){
    	case Canvas.LEFT:
    		result = map[r][c-1];
    		if (result == 1) walls++;
    		break;
    	case Canvas.UP:
    		result = map[r-1][c];
    		if (result == 1) walls++;
    		break;
        case Canvas.RIGHT:
        	result = map[r][c+1];
        	if (result == 1) walls++;
        	break;
        case Canvas.DOWN:
        	result = map[r+1][c]; 
        	if (result == 1) walls++;
        	break;
        }
    	if( walls < 1 ) result = 4;
    	return result;
    }
    
    //Mover aleatoriamente
    public final int pickRandomDirection( int[][] map , int lastDir){
    	// Any open side may be chosen except the reverse of lastDir. With lastDir RIGHT and all
    	// sides open, the candidates are RIGHT, UP and DOWN.
    	int[] directions = { -1, -1, -1 , -1} ;
        int[] allowedDirections = { Canvas.LEFT, Canvas.RIGHT, Canvas.UP, Canvas.DOWN };
        int currentTileRow = Sprite.pixelsToTiles(sprite.row);
        int currentTileColumn = Sprite.pixelsToTiles(sprite.column);
        int j=0;
        
        //Se verifica matriz que no sea igual a 1 más ultima direccion dada y opuesta evitando que gire 180º.
    	if (map[currentTileRow][currentTileColumn+1] != 1 && lastDir != Canvas.LEFT) //Right
    		directions[0] = Canvas.RIGHT;
    	if (map[currentTileRow][currentTileColumn-1] != 1 && lastDir != Canvas.RIGHT) //Left
    		directions[1] = Canvas.LEFT;
    	if (map[currentTileRow-1][currentTileColumn] != 1 && lastDir != Canvas.DOWN) //Up
        	directions[2] = Canvas.UP;
    	if (map[currentTileRow+1][currentTileColumn] != 1 && lastDir != Canvas.UP) //Down
        	directions[3] = Canvas.DOWN;
        

        for (int i = 0; i <= 3; i++)
            if (directions[i] != -1)
                allowedDirections[j++] = directions[i];

        if (j == 0) return 0;
        // Math.abs of a remainder by j yields an index from 0 to j-1; with j equal to 1 this is
        // always 0.
        return allowedDirections[Math.abs(new Random().nextInt() % j)];

    }
    
    
    /**
     * Here a negative dx offers RIGHT, so the result moves toward the target, and reversing the
     * current direction is never offered.
     */
    private int pickNewDirection( int dx ,int dy,int[][] map){
    	int[] directions = { -1, -1, -1 , -1} ;
        int[] allowedDirections = { Canvas.LEFT, Canvas.RIGHT, Canvas.UP, Canvas.DOWN };
        int dirActual = this.sprite.direction;
        int currentTileRow = Sprite.pixelsToTiles(sprite.row);
        int currentTileColumn = Sprite.pixelsToTiles(sprite.column);
        int j=0;
        
        // Example: sprite at (24, 36) with target (60, 36) gives dx = -36 and dy = 0. Only RIGHT
        // can be offered, and only if that tile is open and the enemy is not moving LEFT.
        if (dx < 0 && map[currentTileRow][currentTileColumn+1] != 1 && dirActual != Canvas.LEFT)
            directions[0] = Canvas.RIGHT; //RIGHT
        if (dx > 0 && map[currentTileRow][currentTileColumn-1] != 1 && dirActual != Canvas.RIGHT)
            directions[1] = Canvas.LEFT; //LEFT
        if (dy > 0 && map[currentTileRow-1][currentTileColumn] != 1 && dirActual != Canvas.DOWN)
            directions[2] = Canvas.UP; //UP
        if (dy < 0 && map[currentTileRow+1][currentTileColumn] != 1 && dirActual != Canvas.UP)
            directions[3] = Canvas.DOWN; //DOWN

    	//Si la distancia X o Y es cero se pone como -1 para que no se agregue al array de direcciones posibles.
        if( dx == 0 ) directions[0] = directions[1] = -1;
        if( dy == 0 ) directions[2] = directions[3] = -1;

        for (int i = 0; i <= 3; i++)
            if (directions[i] != -1)
                allowedDirections[j++] = directions[i];

        if (j == 0) return 0;
        else if (j == 1) return allowedDirections[0];
        else return allowedDirections[Math.abs(new Random().nextInt() % j)];

    }
    
    //Elegir direccion de spawn
    public final int pickHomeDirection(int[][] map){
    	// Only meaningful after spawnAt has set spawnX and spawnY; before that they are 0.
    	return pickNewDirection((sprite.column - spawnX),( sprite.row-spawnY),map);
    }
    
    /**
     * x and y are pixel coordinates, the same units as sprite.column and sprite.row.
     */
    public final int pickDirectionToward( int x , int y ,int[][] map){
    	return pickNewDirection((sprite.column - x),( sprite.row-y),map);
    }
    
    /**
     * Chooses among directions that increase the distance to (x, y), and it may reverse the
     * current direction.
     */
    public final int pickSafeDirection(int  x, int y ,int[][] map){
    	return pickDirection((sprite.column - x),( sprite.row-y),map);
    }

    public final void draw(Graphics g) {
    	// Inactive sprites are skipped, so deactivate hides an enemy without removing it.
    	if( sprite.active )
    		sprite.draw(g);
    }

}
