/*
 * Hands out process-wide ints; the synchronized nextId returns the counter and then increments it.
 */
package app.ids;

/**
 * 应用层ID生成器，此ID生成器从一个较大的值开始自增。
 */
public class IdGenerator {
    public static int counter = 100000000; // 1亿，使用一个较大的值作为开始

    public static synchronized int nextId() {
        return counter++;
    }
}
