package com.bosch.dishwasher.app.two.model;

/**
 * The grid that a layout places its cards in: so many columns and rows of cells per screen.
 */
public class CardMatrix {

    private final int _columns;

    private final int _rows;

    public CardMatrix(int columns, int rows) {
        _columns = Math.max(1, columns);
        _rows = Math.max(1, rows);
    }

    public int getColumns() {
        return _columns;
    }

    public int getRows() {
        return _rows;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CardMatrix && ((CardMatrix) o)._columns == _columns && ((CardMatrix) o)._rows == _rows;
    }

    @Override
    public int hashCode() {
        return _columns * 31 + _rows;
    }

    @Override
    public String toString() {
        return _columns + "x" + _rows;
    }
}
