/*
 * Declares an empty class with no fields or methods.
 */
package cn.selvoto.bean;

public class TeachingBean {
}
