package template;

import org.obvivex.sysresource.resource.WBImageRes;

/**
 * A mirror template (2D or 3D) in the template bars: a name that picks the layout, an icon, and an
 * image (for a 3D template its mask).
 */
public class TemplateRes extends WBImageRes {
}
