package effect;

/**
 * The shadow effect type named by org.obvivex.systext.draw.TextDrawer.applyEffects; nothing in the
 * program sets any shadow settings, so it carries none.
 */
public class ShadowEffect {
}
