/*
 * Lets the user draw an unlock pattern on a 3x3 dot grid and reports it to an OnPatternListener.
 * Touch points go from onTouchEvent to addCellAt, which uses cellAt to map each point to a Cell.
 * addCellAt appends the cell to pattern and marks it in selected, and onDraw paints from those
 * same two structures. A press always starts over through clearPattern, and the pattern is
 * reported only when the finger lifts. Read getPassword before the next press, because that press
 * clears the pattern.
 */
package com.galtenex.uastaptokenent.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots: the finger joins dots into a pattern, reported when it lifts.
 */
public class LockPatternView extends View {

    /** One dot of the grid. */
    public static class Cell {
        public final int row;
        public final int column;

        public Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /** 0 to 8, row by row. */
        public int getIndex() {
            // Row-major numbering: row 1, column 2 gives 1 * 3 + 2 = 5.
            return row * 3 + column;
        }
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern, LockPatternView view);
    }

    private final List<Cell> pattern = new ArrayList<>();
    /**
     * Indexed [row][column] and kept in step with pattern, so a repeat check costs no list scan.
     */
    private final boolean[][] selected = new boolean[3][3];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(Color.GRAY);
        linePaint.setColor(0xFF1565C0);
        linePaint.setStrokeWidth(8);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    /** The pattern's dot indices as digits, e.g. "0125". */
    public String getPassword() {
        StringBuilder password = new StringBuilder();
        for (Cell cell : pattern) {
            password.append(cell.getIndex());
        }
        return password.toString();
    }

    public void clearPattern() {
        // Both structures must be cleared together, or a cleared dot would still be refused by
        // addCellAt.
        pattern.clear();
        for (boolean[] row : selected) {
            java.util.Arrays.fill(row, false);
        }
        if (listener != null) {
            listener.onPatternCleared();
        }
        invalidate();
    }

    private Cell cellAt(float x, float y) {
        float cellWidth = getWidth() / 3f;
        float cellHeight = getHeight() / 3f;
        // Truncation picks the cell: in a 300 px wide view each cell is 100 wide, so x = 250 is
        // column 2, while x = 320 gives 3 and is rejected.
        int column = (int) (x / cellWidth);
        int row = (int) (y / cellHeight);
        if (column < 0 || column > 2 || row < 0 || row > 2) {
            return null;
        }
        // Only the inner part of a cell counts as its dot.
        float dx = Math.abs(x - (column + 0.5f) * cellWidth);
        float dy = Math.abs(y - (row + 0.5f) * cellHeight);
        // With cells 100 wide, column 2's centre is at 250 and a touch must lie within 33.3 of it:
        // 220 counts, 210 does not.
        if (dx > cellWidth / 3 || dy > cellHeight / 3) {
            return null;
        }
        return new Cell(row, column);
    }

    private void addCellAt(float x, float y) {
        Cell cell = cellAt(x, y);
        // A dot joins only once; crossing it again adds nothing and fires no callback.
        if (cell != null && !selected[cell.row][cell.column]) {
            selected[cell.row][cell.column] = true;
            pattern.add(cell);
            if (listener != null) {
                // The listener gets a copy, so changing that list does not touch the view's
                // pattern.
                listener.onPatternCellAdded(new ArrayList<>(pattern));
            }
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                if (listener != null) {
                    listener.onPatternStart();
                }
                addCellAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                // Batched positions between move events are checked too, so a fast swipe cannot
                // skip a dot.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addCellAt(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addCellAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                addCellAt(event.getX(), event.getY());
                // A stroke that touched no dot is not reported; a drawn pattern stays shown until
                // the next press.
                if (!pattern.isEmpty() && listener != null) {
                    listener.onPatternDetected(new ArrayList<>(pattern), this);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 3f;
        float cellHeight = getHeight() / 3f;
        // Radius is a sixth of the smaller cell side: 100 x 120 cells give about 16.7 px.
        float radius = Math.min(cellWidth, cellHeight) / 6;
        // Lines are drawn before dots so the dots cover the line ends; segment i joins cell i-1 to
        // cell i.
        for (int i = 1; i < pattern.size(); i++) {
            Cell from = pattern.get(i - 1);
            Cell to = pattern.get(i);
            canvas.drawLine((from.column + 0.5f) * cellWidth, (from.row + 0.5f) * cellHeight,
                    (to.column + 0.5f) * cellWidth, (to.row + 0.5f) * cellHeight, linePaint);
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                dotPaint.setColor(selected[row][column] ? 0xFF1565C0 : Color.GRAY);
                canvas.drawCircle((column + 0.5f) * cellWidth, (row + 0.5f) * cellHeight, radius, dotPaint);
            }
        }
    }
}
