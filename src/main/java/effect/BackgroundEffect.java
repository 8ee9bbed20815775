package effect;

/**
 * The background effect type named by org.obvivex.systext.draw.TextDrawer.applyEffects; nothing in the
 * program sets any background settings, so it carries none.
 */
public class BackgroundEffect {
}
