package effect;

/**
 * The layer effect type named by org.obvivex.systext.draw.TextDrawer.applyEffects; nothing in the
 * program sets any layer settings, so it carries none.
 */
public class LayerEffect {
}
