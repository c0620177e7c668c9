/*
 * Holds a raw SQL expression that Query.toSql appends unchanged, with no direction or quoting
 * added.
 */
package app.ui.nowplaying;

/**
 * An ascending sort on a column or expression, for Query.orderBy.
 */
public class Order {
    final String expression;

    private Order(String expression) {
        this.expression = expression;
    }

    public static Order of(String expression) {
        return new Order(expression);
    }
}
