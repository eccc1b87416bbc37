package gameobjects;

/**
 * The outline a game object is drawn in.
 */
public enum Shape {
    RECTANGLE
}
