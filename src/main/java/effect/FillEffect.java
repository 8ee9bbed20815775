package effect;

/**
 * The fill effect type named by org.obvivex.systext.draw.TextDrawer.applyEffects; nothing in the
 * program sets any fill settings, so it carries none.
 */
public class FillEffect {
}
