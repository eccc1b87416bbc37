package gameobjects;

/**
 * A point of the player's balance; the panels only name the type.
 */
public class Point {
}
