package org.obvivex.lib.collagelib.resource;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.obvivex.lib.io.FileLocation;
import org.obvivex.sysresource.resource.WBRes;

import java.util.ArrayList;
import java.util.List;

/**
 * One collage template: the photo cells as rectangles in fractions (0..1) of the canvas, in photo
 * order. Its icon is drawn from the cells, so a template needs no icon file.
 */
public class TemplateRes extends WBRes {
    private final List<RectF> cells = new ArrayList<>();
    private FileLocation fileLocation = FileLocation.ASSERT;

    public void addCell(RectF cell) {
        cells.add(cell);
    }

    public List<RectF> getCells() {
        return cells;
    }

    public int getImageCount() {
        return cells.size();
    }

    public FileLocation getFileLocation() {
        return fileLocation;
    }

    public void setFileLocation(FileLocation fileLocation) {
        this.fileLocation = fileLocation;
    }

    /**
     * White cells with a 2 px gap on a grey square, 110 px wide.
     */
    @Override
    public Bitmap getIconBitmap() {
        int size = 110;
        Bitmap icon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        canvas.drawColor(Color.rgb(120, 120, 120));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        for (RectF cell : cells) {
            canvas.drawRect(cell.left * size + 2, cell.top * size + 2, cell.right * size - 2, cell.bottom * size - 2, paint);
        }
        return icon;
    }
}
