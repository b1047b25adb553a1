public class InputHandler extends Control {
}
