package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Player position, score, lives and animation. Positions are pixels and tiles are 12 pixels, so
 * column 30 lies in tile column 2.
 */
public final class PlayerController {
 
    public int dotsEaten;
    private byte animTicks = 0;
    /**
     * Set by GameWorld: 0 reset pending, 1 powered, 2 normal, 3 just died.
     */
    public int phase;
    public int lives;
    public int score;
    public Sprite actor = null;
    private int stepX, stepY; // desplazamiento horizontal y vertical por paso
    private int speed;
    private long nextMoveTime;

    // Declaramos enteros para los frames donde serán usados luego como identificadores graficos,
    
    private int walkUpFrame, walkDownFrame, walkLeftFrame, walkRightFrame;
    private int deathUpFrame, deathDownFrame, deathLeftFrame, deathRightFrame;

// ********     	
// * Metodo 1 *
// ********     	

    public PlayerController(int lives, Sprite sprite) {
        
        // Pasamos las variables locales de PlayerController a globales de Playercontroller,
        
        this.actor = sprite;
        this.dotsEaten = 0;
        this.lives = lives;
        this.score = 0;
        GameConfig.stageScore = 0;
        
        //Nos devuelve el tiempo actual del sistema en milisegundos:
        
        this.nextMoveTime = System.currentTimeMillis(); 
    }
    
// ********     	
// * Metodo 2 *
// ********  

    public final void eatDot(){
        this.dotsEaten++;
    }    
    
// ********     	
// * Metodo 3 *
// ********  

    // Aqui presentamos los valores en el juego del Player,
    public final void reset(boolean resetDots) {

        // Start position is pixel (12, 180), which is tile (1, 15), facing right at 2 pixels per
        // step.
        this.phase = 0;

        this.stepX = 0;
        this.stepY = 0;

        this.actor.column = 12;
        this.actor.row    = 180;
        this.actor.direction  = Canvas.RIGHT;
        this.speed   = 2;

	// Frame pairs: right 0-1, left 2-3, up 4-5, down 6-7. The second set, 8-15, is shown while
	// phase is 1.
	this.walkUpFrame    = 4;
        this.walkDownFrame  = 6;
        this.walkLeftFrame  = 2;
        this.walkRightFrame = 0;

        this.deathUpFrame    = 12;
        this.deathDownFrame  = 14;
        this.deathLeftFrame  = 10;
        this.deathRightFrame = 8;

        // True only when a new level starts. After a death the eaten count stays, since those
        // tiles are already cleared.
        if(resetDots){
            this.dotsEaten = 0;
        }
    }

// ********     	
// * Metodo 4 *
// ********

    // Actualiza el valor para las vidas en el juego, y lo resta una vida cuando es llamado este Metodo,
    
    public final void loseLife() {
        // No floor; callers treat 0 or less as the end of the game.
        this.lives -= 1;
    }

// ********     	
// * Metodo 5 *
// ********

    // Actualiza el marcador del score en el juego, lo suma conforme a puntos,

    public final void addScore(int points) {
        this.score += points;
    }

// ********     	
// * Metodo 6 *
// ******** 

    // Actualiza el marcador del Score en el juego, lo resta puntos si es llamado,

    public final void spendScore(int points){
        // All or nothing: with a score of 100, spending 150 leaves 100.
        if((this.score - points)>=0){
            this.score -= points;
        }
    }

// ******** 	    
// * Metodo 7 *
// ******** 

    // Actualiza los valores para mover al personaje del Player en el juego, lo mueve en la direccion indicada

    public final void move(int direction){
        // nextMoveTime is set to the current time after each step, so at most one step is taken
        // per millisecond. An unlisted direction reuses the previous step.
        if(System.currentTimeMillis() > this.nextMoveTime){
            switch(direction){

                case Canvas.UP:
                    this.stepX = 0;
                    this.stepY = -this.speed; 
                    break;
		
                case Canvas.LEFT:
                    this.stepX = -this.speed;
                    this.stepY = 0; 
                    break;

                case Canvas.RIGHT:
                    this.stepX = this.speed;
                    this.stepY = 0; 
                    break;

                case Canvas.DOWN:
                    this.stepX = 0;
                    this.stepY = this.speed;
                    break;

                case 0:
                    this.stepX = 0;
                    this.stepY = 0;
                    break;
            }

            // A step that would bring column or row to 0 or below is dropped, so positions stay
            // positive.
            if((this.actor.column + this.stepX) > 0 && (this.actor.row + this.stepY) > 0){ //Moverse dentro del intervalo de "accion" para el Player 
                this.actor.column += this.stepX;
                this.actor.row    += this.stepY;
            }
            nextMoveTime = System.currentTimeMillis(); // Nos devuelve el tiempo actual del sistema en milisegundos
        }
    }

// ********     	
// * Metodo 8 *
// *********** 

    // Consulta el tile vecino del Player en la direccion indicada,

    public final int tileAt(int[][] map, int direction){

        // Returns only 1 or 3, and 3 also for a direction other than the four. The neighbour must
        // lie inside the map, or the indexing throws.
        int resultedTile = 3;
        
        // Son linkeados valores de numeros diferentes en dependiendo de la dirección necesitada para el Player y su lugar en el mapa,

        int tile_size = 12;
        int row_actor = this.actor.row; 
        int column_actor = this.actor.column;
        int tile_row = row_actor/tile_size; // identifica al Player en una fila de los mapas
        int tile_column = column_actor/tile_size; // identifica al Player en una columna de los mapas

        	switch(direction){
		
                case Canvas.UP:
                    resultedTile = map[tile_row-1][tile_column];
                    break;

                case Canvas.LEFT:
                    resultedTile = map[tile_row][tile_column-1];
                    break;

                case Canvas.RIGHT:
                    resultedTile = map[tile_row][tile_column+1];
                    break;

                case Canvas.DOWN:
                    resultedTile = map[tile_row+1][tile_column];
                    break;
            }

        	
   // ENVIAMOS EL VALOR A "resultedTile" DEPENDIENDO A DONDE SE DIRIJA O MANDA EL PLAYER 
   
        if(resultedTile != 1){
            resultedTile = 3;
        }

        return resultedTile;

    }

// ********     	
// * Metodo 9 *
// ********

    // Actualiza el mapa de fondo del nivel,

    public final int eatTile(int[][] map){
            
         int puntitos = 0; // identifica a los puntitos donde hay un cambio en el mapa
         int tile_size = 12;

         int row_actor = this.actor.row;
         int column_actor = this.actor.column;

         int tile_row = (row_actor/tile_size);            //Posicion del Tile en la matriz
         int tile_column = (column_actor/tile_size); //Posicion

        // Tiles 0 and 2 become 3, so they score once. The original value is returned for
        // applyPickup.
        puntitos=map[tile_row][tile_column]; // Obtiene el numero del Tile donde el Pac se situa
        if(puntitos==0 || puntitos==2){
            map[tile_row][tile_column]=3; //Intercambia los Tiles de Puntos o recogida por Tiles libre de comida
        }

        return puntitos;  // retornamos el valor del puntito en el mapa

    }

// ********     	
// * Metodo 10 *
// *********** 

    // Actualiza el fondo del mapa en el juego,

    public final void markVisited(int[][] map) {
        int tile_size = 12;
        int row_actor = this.actor.row; 
        int column_actor = this.actor.column;
        int row = (row_actor/tile_size);
        int column = (column_actor/tile_size); // identifica al Player en un Tile,

        	// Writes 1 to the current tile and the next one right or down. Up and left also mark
        	// the lower or right tile. Example: pixel (30, 40) facing left marks [3][2] and
        	// [3][3].
        	switch(this.actor.direction){
                case Canvas.UP:
                    map[row][column]=1;
                    map[row+1][column]=1;
                    break;
                case Canvas.LEFT:
                    map[row][column]=1;
                    map[row][column+1]=1;
                    break;
                case Canvas.RIGHT:
                    map[row][column]=1;
                    map[row][column+1]=1;
                    break;
                case Canvas.DOWN:
                    map[row][column]=1;
                    map[row+1][column]=1;
                    break;
            }
    }


    
    
// ********     	
// * Metodo 11 *
// *********** 

    // Nos anima los personajes del Player, de muerte, o movimientos,

    public final void animate() {

        // animTicks is shared by all directions. A frame advances every 6 calls, and each pair
        // wraps to its first frame.
        this.animTicks ++;

        // Phases 0 and 3 leave the current frame unchanged.
        if (this.phase == 2){

    // CAMBIOS EN TODAS LAS APARIENCIAS DEL PLAYER EN EL CAMINO QUE TOME EL PACBOT EN EL MAPA DEL JUEGO,

            switch(this.actor.direction){
                case Canvas.UP:
                    this.actor.setFrame(Sprite.tilesToPixels(this.walkUpFrame));if (this.animTicks >= 6){this.animTicks=0;this.walkUpFrame++;}if (this.walkUpFrame > 5) {this.walkUpFrame = 4;} break;
                case Canvas.LEFT:
                    this.actor.setFrame(Sprite.tilesToPixels(this.walkLeftFrame));if (this.animTicks >= 6){this.animTicks=0;this.walkLeftFrame++;}if (this.walkLeftFrame > 3) {this.walkLeftFrame = 2;} break;
                case Canvas.RIGHT:
                    this.actor.setFrame(Sprite.tilesToPixels(this.walkRightFrame));if (this.animTicks >= 6){this.animTicks=0;this.walkRightFrame++;}if (this.walkRightFrame > 1) {this.walkRightFrame = 0;} break;
                case Canvas.DOWN:
                    this.actor.setFrame(Sprite.tilesToPixels(this.walkDownFrame));if (this.animTicks >= 6){this.animTicks=0;this.walkDownFrame++;}if (this.walkDownFrame > 7) {this.walkDownFrame = 6;} break;
            }

        // ANIMACIONES DE MUERTE,
                
        } else if (this.phase == 1) {

            switch(this.actor.direction){
                case Canvas.UP:
                    this.actor.setFrame(Sprite.tilesToPixels(this.deathUpFrame));if (this.animTicks >= 6){this.animTicks=0;this.deathUpFrame++;}if (this.deathUpFrame > 13) {this.deathUpFrame = 12;} break;
                case Canvas.LEFT:
                    this.actor.setFrame(Sprite.tilesToPixels(this.deathLeftFrame));if (this.animTicks >= 6){this.animTicks=0;this.deathLeftFrame++;}if (this.deathLeftFrame > 11) {this.deathLeftFrame = 10;} break;
                case Canvas.RIGHT:
                    this.actor.setFrame(Sprite.tilesToPixels(this.deathRightFrame));if (this.animTicks >= 6){this.animTicks=0;this.deathRightFrame++;}if (this.deathRightFrame > 9) {this.deathRightFrame = 8;} break;
                case Canvas.DOWN:
                    this.actor.setFrame(Sprite.tilesToPixels(this.deathDownFrame));if (this.animTicks >= 6){this.animTicks=0;this.deathDownFrame++;}if (this.deathDownFrame > 15) {this.deathDownFrame = 14;} break;
            }
        }
    }

}
