package com.miribex.lib.puzzle;

import android.content.Context;

import org.obvivex.lib.io.FileLocation;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A template read from PuzzleInfo.xml: a width and height in its own units and the cells
 * (pieces) laid out in them. A puzzle whose file could not be parsed is invalid and has no cells.
 * The path and location tell where the files the cells name (their masks) are found.
 */
public class Puzzle {
    private int width;
    private int height;
    private final List<PhotoPuzzlePiece> pieces = new ArrayList<PhotoPuzzlePiece>();
    private boolean invalid;
    private String puzzlePath = "";
    private FileLocation fileLocation = FileLocation.ASSERT;

    Puzzle(int width, int height) {
        this.width = width;
        this.height = height;
    }

    static Puzzle invalidPuzzle() {
        Puzzle p = new Puzzle(0, 0);
        p.invalid = true;
        return p;
    }

    void addPiece(PhotoPuzzlePiece piece) {
        pieces.add(piece);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public List<PhotoPuzzlePiece> getImageLayouts() {
        return pieces;
    }

    /** True when the file could not be parsed. */
    public boolean isInvalid() {
        return invalid;
    }

    public String getPuzzlePath() {
        return puzzlePath;
    }

    /** The folder of PuzzleInfo.xml with its trailing separator, e.g. "fragment/m1/". */
    public void setPuzzlePath(String puzzlePath) {
        this.puzzlePath = puzzlePath == null ? "" : puzzlePath;
    }

    public FileLocation getFileLocation() {
        return fileLocation;
    }

    public void setFileLocation(FileLocation fileLocation) {
        this.fileLocation = fileLocation;
    }

    /** Opens a file of this puzzle's folder, from the assets or from storage. */
    public InputStream openFile(Context context, String name) throws IOException {
        if (fileLocation == FileLocation.SDCARD) {
            return new FileInputStream(new File(puzzlePath + name));
        }
        return context.getAssets().open(puzzlePath + name);
    }
}
