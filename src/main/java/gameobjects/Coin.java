package gameobjects;

/**
 * A coin of the player's balance; the panels only name the type.
 */
public class Coin {
}
