/*
 * Shared static game state and text, read and written directly by the game classes: menu labels,
 * screen sizes, stage and level counters, score values, sound and outcome flags, and the help and
 * credit lines.
 */
package unnamed;

public final class GameConfig {
    
    /**
     * Seven labels, matching the item count 7 that Halloween passes to MenuCanvas.
     */
    public static final String[] menuItems=    {"new game","score", "level","sound", "help","about","exit"};
    
    public static int screenHeight=0;
    public static int screenWidth=0;
    public static int halfHeight=0;
    public static int halfWidth=0;
    public static int currentStage=1;  
    
    public static int currentLevel = 1;
    public static int stageScore = 0;
    /**
     * Filled from record 1 at start and refreshed by Halloween.saveRecord.
     */
    public static int recordScore;
    public static boolean musicEnabled=false;
    /**
     * Set by GameWorld when a life is lost and cleared when the player is reset from phase 0;
     * while it is set, ghost contact costs no further life.
     */
    public static boolean deathPending=false;
    public static boolean gameWon=false;
    public static int bestLevel = 1;
    public static byte lineHeight=7;
    public static final byte[] helpUnderlines = {7, 15};
    
    public static final String[] helpText = {
        "you have to dodge",
        "your restless ",
        "enemies,who ",
        "won\u2019t stop",
        "chasing you for",
        "a minute.",
        "",
        "to move our",
        "pacboy, use the",
        "cursor or keys",
        "8, 2, 4, and 6.",
        "press 0 to exit",
        "to main menu.",
        "good luck",
        "",
        "pixelworks"
    };
     
    public static final byte[] creditUnderlines = {2, 5, 8, 11};
    
    public static final String[] creditLines = {
        "directed",
        "pablo ruiz.",
        "",
        "betatester",
        "marta lopez.",
        "",
        "designer",
        "carlos vidal.",
        "",
        "programmer",
        "lucia navarro."
    };
    
}
