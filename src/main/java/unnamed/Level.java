/*
 * Holds one maze level. load turns a text map from MAPS into the tiles grid, counts the dots and
 * pills the player must eat, and records the cells of the ghosts' homes. draw repaints either the
 * whole maze or only the cells flagged in pathMap, through a single tile sprite that it moves from
 * cell to cell. The static fullRedraw and ready flags are shared by every Level instance, and each
 * draw clears them, so setting either one buys exactly one whole-maze repaint. The constructor
 * loads the tile image before the map; releaseImages drops the image and reloadImages loads it
 * again.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Level {

    /**
     * Static, so it is shared by every Level instance; load sets it and draw clears it after one
     * pass over all cells.
     */
    public static boolean fullRedraw = false; // repintar todo el laberinto (muerte, nivel nuevo)
    public static boolean ready = false;      // el menu ha tapado el laberinto

    public int levelNumber;
    /**
     * The values index the character string in load, so 'g' cells end up stored as 3, the same as
     * an empty cell.
     */
    public int[][] tiles;     // [fila][columna]: 0 punto, 1 muro, 2 pildora, 3 vacio
    public int[][] pathMap;   // 1 donde los sprites han pasado y hay que repintar
    /**
     * Counts dots and pills together, since load adds one for tile 0 and one for tile 2.
     */
    public int dotCount;

    private Sprite tile = new Sprite();
    /**
     * Filled in row-major order from the 'g' cells, so each map may hold at most four of them.
     * load does not clear the array; it overwrites slots from 0.
     */
    private GridPosition[] spawnPoints = new GridPosition[4];

    // '.' punto, '#' muro, 'o' pildora, ' ' vacio, 'g' casa de un fantasma (vacia).
    // 14 columnas x 17 filas de tiles de 12 px.
    private static final String[][] MAPS = {
        { // Nivel 1
          "##############",
          "#o...#..#...o#",
          "#.##.#..#.##.#",
          "#............#",
          "#.##.#gg#.##.#",
          "#....#gg#....#",
          "##.#......#.##",
          "##.#.####.#.##",
          "#............#",
          "#.##.#..#.##.#",
          "#....#..#....#",
          "###.##..##.###",
          "#............#",
          "#.####..####.#",
          "#o....##.....#",
          "#.....##....o#",
          "##############"
        },
        { // Nivel 2
          "##############",
          "#o..........o#",
          "#.###.##.###.#",
          "#.#........#.#",
          "#.#.##gg##.#.#",
          "#......gg....#",
          "#.##.####.##.#",
          "#....#..#....#",
          "####.#..#.####",
          "#............#",
          "#.##.##.##...#",
          "#..#......#..#",
          "##.#.####.#.##",
          "#............#",
          "#o###....###.#",
          "#.....##....o#",
          "##############"
        },
        { // Nivel 3
          "##############",
          "#o...#..#...o#",
          "#.#..#..#..#.#",
          "#.#........#.#",
          "#...##gg##...#",
          "###.#.gg.#.###",
          "#.....##.....#",
          "#.###....###.#",
          "#...#.##.#...#",
          "#.#...##...#.#",
          "#.#.#....#.#.#",
          "#...#.##.#...#",
          "#.....##.....#",
          "#.#.#.#..#.#.#",
          "#o#...#....#.#",
          "#...#...#...o#",
          "##############"
        },
        { // Nivel 4
          "##############",
          "#o.....#....o#",
          "#.###..#.##..#",
          "#.#.........##",
          "#.#.#.gg.##..#",
          "#...#.gg.....#",
          "#.#.#.##.#.#.#",
          "#.#......#.#.#",
          "#.####.###.#.#",
          "#............#",
          "#.#.#.##.#.#.#",
          "#...#.##.#...#",
          "###......#.###",
          "#...#.##.....#",
          "#o#.#.##.###.#",
          "#...........o#",
          "##############"
        },
        { // Nivel 5
          "##############",
          "#o..........o#",
          "#.####..####.#",
          "#.#........#.#",
          "#.#.##gg##.#.#",
          "#...#.gg.#...#",
          "###.#.##.#.###",
          "#.....##.....#",
          "#.###....###.#",
          "#.#...##...#.#",
          "#.#.#.##.#.#.#",
          "#...#....#...#",
          "#.###.##.###.#",
          "#.....##.....#",
          "#o###....###.#",
          "#.....##....o#",
          "##############"
        },
        { // Nivel 6
          "##############",
          "#o...#..#...o#",
          "#.##.#..#.##.#",
          "#............#",
          "##.###gg###.##",
          "#.....gg.....#",
          "#.#.######.#.#",
          "#.#........#.#",
          "#.#.##..##.#.#",
          "#....#..#....#",
          "####.#..#.####",
          "#............#",
          "#.##.####.##.#",
          "#..#......#..#",
          "#o.#.#..#.#..#",
          "#....#..#...o#",
          "##############"
        },
        { // Nivel 7
          "##############",
          "#o.........o.#",
          "#.#.#.##.#.#.#",
          "#.#.#.##.#.#.#",
          "#............#",
          "#.###.gg.###.#",
          "#.....gg.....#",
          "###.#.##.#.###",
          "#...#....#...#",
          "#.#.#.##.#.#.#",
          "#.#...##...#.#",
          "#.###....###.#",
          "#.....##.....#",
          "#.##.#..#.##.#",
          "#o##.#..#.##.#",
          "#............#",
          "##############"
        },
        { // Nivel 8
          "##############",
          "#o....#.....o#",
          "#.##..#.#.##.#",
          "#.#.....#....#",
          "#.#.##gg##.#.#",
          "#.....gg.....#",
          "###.#.##.#.###",
          "#...#....#...#",
          "#.#.###.##.#.#",
          "#.#........#.#",
          "#.#.#.##.#.#.#",
          "#...#.##.#...#",
          "#.###....###.#",
          "#.....##.....#",
          "#o##.#..#.##.#",
          "#...........o#",
          "##############"
        },
        { // Nivel 9
          "##############",
          "#o..#....#..o#",
          "#.#.#.##.#.#.#",
          "#.#...##...#.#",
          "#.###.gg.###.#",
          "#.....gg.....#",
          "#.#.######.#.#",
          "#.#........#.#",
          "#...##..##...#",
          "###.#....#.###",
          "#...#.##.#...#",
          "#.#...##...#.#",
          "#.#.#....#.#.#",
          "#...#.##.#...#",
          "#o###.##.###.#",
          "#...........o#",
          "##############"
        },
        { // Nivel 10
          "##############",
          "#o..........o#",
          "#.##.####.##.#",
          "#............#",
          "#.#.##gg##.#.#",
          "#.#...gg...#.#",
          "#.#.#.##.#.#.#",
          "#...#....#...#",
          "###.#.##.#.###",
          "#.....##.....#",
          "#.###....###.#",
          "#...#.##.#...#",
          "#.#.#.##.#.#.#",
          "#.#........#.#",
          "#o####..####.#",
          "#...........o#",
          "##############"
        }
    };

// ********     	
// * Metodo 1 *
// *********** 

    public Level(int mapIndex) {
        // The image is loaded first, so the tile sprite has its picture before any draw.
        reloadImages();
        load(mapIndex);
    }

// ********     	
// * Metodo 2 *
// *********** 

    // Carga de nuevo el mapa del nivel, con todos sus puntos,
    public final void load(int stage) {
        // stage is 1-based, so stage 1 reads MAPS[0] and stage 10 reads the last map.
        String[] map = MAPS[stage - 1];
        int homes = 0;
        this.levelNumber = stage;
        // Rows come from the number of strings (17) and columns from the first string's length
        // (14), so every string in a map must be that long.
        this.tiles = new int[map.length][map[0].length()];
        this.pathMap = new int[map.length][map[0].length()];
        this.dotCount = 0;
        for (int r = 0; r < map.length; r++) {
            for (int c = 0; c < map[r].length(); c++) {
                // The position of the character in ".#o g" becomes the tile kind. For example, 'o'
                // gives 2 (pill) and 'g' gives 4, which is never stored.
                int t = ".#o g".indexOf(map[r].charAt(c));
                if (t == 4) {
                    // Each home records its column first, then its row. In level 1, the 2x2 block
                    // at rows 4 to 5 and columns 6 to 7 yields four homes in the order (6,4),
                    // (7,4), (6,5), (7,5).
                    spawnPoints[homes++] = new GridPosition(c, r, 0);
                    t = 3;
                }
                if (t == 0 || t == 2) {
                    this.dotCount++;
                }
                this.tiles[r][c] = t;
            }
        }
        // A new map makes every cell stale, so the next draw must paint them all.
        fullRedraw = true;
    }

// ********     	
// * Metodo 3 *
// *********** 

    public final GridPosition[] getSpawnPoints() {
        return spawnPoints;
    }

// ********     	
// * Metodo 4 *
// *********** 

    public static boolean isAligned(int x, int y) {
        // Tiles are 12 px, so a sprite is on a cell boundary only when both coordinates are
        // multiples of 12. For example, (24, 36) is aligned, but (30, 36) is not.
        return x % 12 == 0 && y % 12 == 0;
    }

// ********     	
// * Metodo 5 *
// *********** 

    // Repinta los tiles marcados en pathMap, o todo el laberinto si hace falta,
    public final void draw(Graphics g) {
        // The flags are read once here because they are cleared only after the loop, so every cell
        // in this pass sees the same decision.
        boolean whole = fullRedraw || ready;
        for (int r = 0; r < tiles.length; r++) {
            for (int c = 0; c < tiles[r].length; c++) {
                if (whole || pathMap[r][c] == 1) {
                    tile.column = Sprite.tilesToPixels(c);
                    tile.row = Sprite.tilesToPixels(r);
                    // The tile kind goes through the same tile-to-pixel conversion as the
                    // position, which picks the matching frame of the tile image.
                    tile.setFrame(Sprite.tilesToPixels(tiles[r][c]));
                    tile.draw(g);
                    // The flag is cleared once the cell is painted, so it is repainted again only
                    // when something marks it anew.
                    pathMap[r][c] = 0;
                }
            }
        }
        fullRedraw = false;
        ready = false;
    }

// ********     	
// * Metodo 6 *
// *********** 

    public final void releaseImages() {
        // Only the image reference is dropped; the tiles, dots and spawn points stay, so
        // reloadImages followed by draw can show the same level again.
        tile.image = null;
        System.out.println("..LIMPIO NIVEL..");
    }

    public final void releaseResources() {
        releaseImages();
    }

    public final void reloadImages() {
        tile.loadImage("/Tiles.png");
    }
}
