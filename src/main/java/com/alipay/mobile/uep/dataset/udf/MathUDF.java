package com.alipay.mobile.uep.dataset.udf;

/**
 * Arithmetic of the dataset expressions (SUM, MINUS, MULTIPLY, DIVIDE, POWER).
 */
public class MathUDF {

    public static double add(double left, double right) {
        return left + right;
    }

    public static double minus(double left, double right) {
        return left - right;
    }

    public static double multiply(double left, double right) {
        return left * right;
    }

    /**
     * Division by zero gives null rather than an infinite value.
     */
    public static Double divide(double left, double right) {
        return right == 0 ? null : left / right;
    }

    public static double pow(Double base, Double exponent) {
        return Math.pow(base, exponent);
    }
}
