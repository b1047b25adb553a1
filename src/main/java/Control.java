/**
 * Toggle subclass without members of its own; InputHandler extends it.
 */
public class Control extends Toggle {
}
