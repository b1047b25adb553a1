/**
 * Marker interface with no methods; Layout implements it, and Machine.focus casts it to
 * PlayerLayout.
 */
public interface Focusable {
}
