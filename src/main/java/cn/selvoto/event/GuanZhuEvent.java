/*
 * Empty class with no fields or methods; only its type carries meaning.
 */
package cn.selvoto.event;

public class GuanZhuEvent {
}
