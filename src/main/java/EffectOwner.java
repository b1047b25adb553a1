/**
 * Owner of sound effects: Machine.schedule sets it as each started cue's owner, and
 * Machine.effectOwner returns the app's.
 */
public class EffectOwner {
}
