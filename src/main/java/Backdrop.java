public class Backdrop extends EffectOwner {
}
