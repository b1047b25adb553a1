/**
 * EffectOwner subclass that adds no fields or methods.
 */
public class Effects extends EffectOwner {
}
