package effect;

/**
 * The stroke effect type named by org.obvivex.systext.draw.TextDrawer.applyEffects; nothing in the
 * program sets any stroke settings, so it carries none.
 */
public class StrokeEffect {
}
