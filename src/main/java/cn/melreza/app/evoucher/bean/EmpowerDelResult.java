package cn.melreza.app.evoucher.bean;

/**
 * function: 实体类
 */
public class EmpowerDelResult {
}
