/*
 * Loads collage templates from the asset JSON with fastjson and checks their geometry. For 1 to 20
 * photos, each listed name needs an icon resource and a mask template with one cell per photo, and
 * the cell areas must add up to the 3060 by 3060 canvas. On the first two-photo template it then
 * sets frame widths and checks the cell rectangles, the shared divider's touch point, its drag
 * limits and the cells after moving it.
 */
package com.bramerel.suit.collage.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Rect;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSON;
import com.bramerel.suit.collage.util.ResUtil;
import com.bramerel.suit.collage.widget.template.FileUtil;
import com.bramerel.suit.collage.widget.template.NewTemplateInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CollageTemplateTest {

    private static List<NewTemplateInfo> load(Context ctx, String file, Class<NewTemplateInfo> c) throws Exception {
        // Reads a whole asset under template/ as text and parses it as a JSON array of the given
        // class.
        return JSON.parseArray(FileUtil.readFile(ctx.getAssets().open("template/" + file)), c);
    }

    /** Every reachable photo count has templates whose cells tile the whole canvas, and icons. */
    @Test
    public void everyPhotoCountHasTilingTemplatesWithIcons() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        for (int n = 1; n <= 20; n++) {
            List<String> names = JSON.parseArray(FileUtil.readFile(ctx.getAssets().open("template/template_name_group_" + n + ".json")), String.class);
            List<NewTemplateInfo> infos = load(ctx, "template_mask_group_" + n + ".json", NewTemplateInfo.class);
            // Two to four photos must offer at least two templates, every other count at least
            // one.
            assertTrue(names.size() >= (n >= 2 && n <= 4 ? 2 : 1));
            for (String name : names) {
                // The test takes -1 as no icon resource for the name.
                assertNotEquals(name, -1, ResUtil.getResIdByFieldName(name));
                // Names match the mask file case-insensitively; a name with no mask fails here
                // through get().
                NewTemplateInfo info = infos.stream().filter(i -> i.getName().equalsIgnoreCase(name)).findFirst().get();
                LibTemplateRes res = info.getTemplateRes();
                assertEquals(n, res.getCollageInfo().size());
                long area = 0;
                for (LibCollageInfo cell : res.getCollageInfo()) {
                    Rect r = cell.GetRect(1);
                    area += (long) r.width() * r.height();
                }
                assertEquals(3060L * 3060L, area);
            }
        }
    }

    /** Outer width insets canvas edges, inner width shared edges; a divider drag stays inside its cells. */
    @Test
    public void insetsAndDividerDrag() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        LibTemplateRes res = load(ctx, "template_mask_group_2.json", NewTemplateInfo.class).get(0).getTemplateRes();
        LibCollageInfo left = res.getCollageInfo().get(0);
        LibCollageInfo right = res.getCollageInfo().get(1);
        for (LibCollageInfo c : res.getCollageInfo()) {
            c.setOutFrameWidth(20);
            c.setInnerFrameWidth(10);
        }
        // The left cell is inset 20 from the canvas edges, and its right edge is the shared edge
        // 1530 less the inner width 10, so 1520. At 0.5 only the bottom changes, to 3060 * 0.5 -
        // 20 = 1510.
        assertEquals(new Rect(20, 20, 1520, 3040), left.GetRect(1));
        assertEquals(new Rect(20, 20, 1520, 1510), left.GetRect(0.5f));

        List<LibCollageInfo.LibCollageTouchPoint> tps = left.getTouchCollagePoints();
        assertEquals(1, tps.size());
        LibCollageInfo.LibCollageTouchPoint tp = tps.get(0);
        assertEquals(0, tp.getTouchState());
        // The single divider's touch point sits on the shared edge, at half of 3060.
        assertEquals(1530, tp.getTouchPoint().x);
        left.getPointArea(tp.gethLineMode(), 0, tp);
        assertEquals(-1530, tp.getAreaMinValue());
        right.getPointArea(tp.gethLineMode(), 0, tp);
        assertEquals(1530, tp.getAreaMaxValue());

        for (LibCollageInfo c : res.getCollageInfo()) {
            // A move of 300 puts the shared edge at 1830: the left cell ends at 1830 - 10 = 1820
            // and the right starts at 1830 + 10 = 1840.
            c.createNewPoint(tp.gethLineMode(), 0, 300);
        }
        assertEquals(1820, left.GetRect(1).right);
        assertEquals(1840, right.GetRect(1).left);
        assertFalse(left.getPath(1, 1, 20, 20, 1).isEmpty());
    }
}
