package effect;

public class Effect {
}
