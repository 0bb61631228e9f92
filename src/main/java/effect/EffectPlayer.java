package effect;

public class EffectPlayer {
}
