/*
 * The game's screens; GameWorld starts in MENU and the renderer draws according to the state.
 */
package gameworld;

public enum GameState {
    MENU, TUTORIAL, RUNNING
}
