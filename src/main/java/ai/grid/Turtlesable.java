/*
 * Marks types that report and set their level in the turtle tree.
 */
package ai.grid;

public interface Turtlesable {
    /**
     * Turtles level
     */
    int getLevels();
    int setLevels(int levels);
}
